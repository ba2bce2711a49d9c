/*
 * Renders one summary row per HIVaccineSummary. The name's color reflects required and vaccinated
 * state and due dates, and the detail rows are shown or hidden per vaccine. Recycled rows keep
 * their ViewHolder in the view tag. Every bind resets each visibility, text and color it touches,
 * so a reused row carries no stale state. A date of 0 means no date throughout.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter for vaccine summaries
 * 
 *
 */
public class HIVaccineAdapter extends ArrayAdapter<HIVaccineSummary> {

	private final Context mContext;

	/**
	 * The list actually shown. The ArrayAdapter superclass gets no items, so getCount and getItem
	 * read this list instead.
	 */
	private final ArrayList<HIVaccineSummary> array;

	/**
	 * One field shared across calls, reassigned at the start of each getView before use.
	 */
	private ViewHolder holder;

	public HIVaccineAdapter(Context context, ArrayList<HIVaccineSummary> array) {
		super(context, 0);
		mContext = context;
		this.array = array;
	}

	public int getCount() {
		return array.size();
	}

	public HIVaccineSummary getItem(int position) {
		return array.get(position);
	}

	static class ViewHolder {
		TextView name;
		TextView require;
		TextView vaccinated;
		TextView lastDate;
		TextView nextDate;
		ImageView required;
		ImageView vacinatedImg;
		View innerSeperator;

		View vaccinatedRoot;
		View lastDateRoot;
		View nextDateRoot;

		View recordRoot;
		View noRecord;
		
		TextView dateVaccineText;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final HIVaccineSummary item = array.get(position);

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hi_summary_item, null);

			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.summaryTitle);
			holder.require = (TextView) convertView.findViewById(R.id.requiredText);
			holder.vaccinated = (TextView) convertView.findViewById(R.id.vacinatedText);
			holder.lastDate = (TextView) convertView.findViewById(R.id.lastText);
			holder.nextDate = (TextView) convertView.findViewById(R.id.nextText);
			holder.required = (ImageView) convertView.findViewById(R.id.requiredImage);
			holder.vacinatedImg = (ImageView) convertView.findViewById(R.id.vacinatedImage);

			holder.innerSeperator = convertView.findViewById(R.id.seperatorInner);
			holder.vaccinatedRoot = convertView.findViewById(R.id.vacinatedRoot);
			holder.lastDateRoot = convertView.findViewById(R.id.lastRoot);
			holder.nextDateRoot = convertView.findViewById(R.id.nextRoot);

			holder.noRecord = convertView.findViewById(R.id.noRecord);
			holder.recordRoot = convertView.findViewById(R.id.record);
			
			holder.dateVaccineText = (TextView)  convertView.findViewById(R.id.date_vaccination_text);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(item.getName());

		// A new entry shows only the noRecord view. Otherwise the record view is filled.
		if (!item.isNew) {
			holder.noRecord.setVisibility(View.GONE);
			holder.recordRoot.setVisibility(View.VISIBLE);

			// Name color: not required gives #808080; required with no last date gives #e74c3c; a
			// next date already passed gives #e74c3c; otherwise vaccinated gives #27ae60 and not
			// vaccinated gives black. For example, if a required, vaccinated entry's nextDate is
			// before now, the name is #e74c3c even though it is vaccinated.
			if (!item.isRequired) {
				holder.name.setTextColor(Color.parseColor("#808080"));
			} else {
				if ((item.lastDate == 0)) {
					holder.name.setTextColor(Color.parseColor("#e74c3c"));
				} else {
					if (item.nextDate != 0) {
						long now = Calendar.getInstance().getTimeInMillis();
						if (now > item.nextDate) {
							holder.name.setTextColor(Color.parseColor("#e74c3c"));
						} else {
							if (item.isVaccinated) {
								holder.name.setTextColor(Color.parseColor("#27ae60"));
							} else {
								holder.name.setTextColor(Color.BLACK);
							}
						}
					} else {
						if (item.isVaccinated) {
							holder.name.setTextColor(Color.parseColor("#27ae60"));
						} else {
							holder.name.setTextColor(Color.BLACK);
						}
					}
				}
			}

			if (item.isRequired) {
				holder.required.setImageResource(R.drawable.whi_required_icon);
				holder.require.setText(R.string.mpc_yes);
				holder.require.setTextColor(Color.parseColor("#29ABE2"));
				holder.innerSeperator.setVisibility(View.VISIBLE);

				holder.vaccinatedRoot.setVisibility(View.VISIBLE);
				holder.lastDateRoot.setVisibility(View.VISIBLE);
				holder.nextDateRoot.setVisibility(View.VISIBLE);

				// The last date is shown only when the entry is vaccinated and has a date;
				// otherwise '-'.
				if (item.isVaccinated && item.lastDate != 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(item.lastDate);
					String str = SimpleDateFormat.getDateInstance().format(cal.getTime());
					holder.lastDate.setText(str);
				} else {
					holder.lastDate.setText("-");
				}

				// If a booster is required, the next date comes from nextDate when vaccinated and
				// set, then from boosterDate, else '-'. Without a booster, a fixed not-required
				// string is shown.
				if (item.isBoosterRequired) {
					if (item.isVaccinated && item.nextDate != 0) {
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(item.nextDate);
						String str = SimpleDateFormat.getDateInstance().format(cal.getTime());
						holder.nextDate.setText(str);
					} else {

						if (item.boosterDate != 0) {
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(item.boosterDate);
							String str = SimpleDateFormat.getDateInstance().format(cal.getTime());
							holder.nextDate.setText(str);
						} else {

							holder.nextDate.setText("-");
						}
					}
				} else {
					holder.nextDate.setText(R.string.booster_not_required);
				}

				if (item.isVaccinated) {
					holder.vaccinated.setText(R.string.mpc_yes);
					holder.vacinatedImg.setImageResource(R.drawable.whi_vaccine_icon);
					holder.vaccinated.setTextColor(Color.parseColor("#81c125"));
				} else {
					holder.vaccinated.setText(R.string.mpc_no);
					holder.vacinatedImg.setImageResource(R.drawable.no_vaccine_icon);
					holder.vaccinated.setTextColor(Color.parseColor("#b3b3b3"));
				}

			} else {
				holder.required.setImageResource(R.drawable.whi_not_required_icon);
				holder.require.setText(R.string.mpc_no);
				holder.require.setTextColor(Color.parseColor("#b3b3b3"));

				holder.innerSeperator.setVisibility(View.GONE);
				holder.vaccinatedRoot.setVisibility(View.GONE);
				holder.lastDateRoot.setVisibility(View.GONE);
				holder.nextDateRoot.setVisibility(View.GONE);
			}
			
			// Runs after the required branch and hides the next-date row for these five vaccines
			// even when required. Its lack of breaks is harmless, since every case ends at the
			// same single statement.
			switch (item.vaccine) {
			case MEASLES:
			case VARRICELLA:
			case HUMAN:
			case HEPATITISA:
			case HEPATITISB:
				holder.nextDateRoot.setVisibility(View.GONE);
			}

			// These four vaccines label the date as completion; MEASLES and all others use the
			// general vaccination-date label.
			switch (item.vaccine) {

			case VARRICELLA:
			case HUMAN:
			case HEPATITISA:
			case HEPATITISB : {
				holder.dateVaccineText.setText(R.string.date_completed_vacc);
				break;
			}
			default: {
				holder.dateVaccineText.setText(R.string.summary_date_vacc);
			}
			}

		} else {
			// The name color is reset to black because a recycled row may carry a color set for
			// another entry.
			holder.name.setTextColor(Color.BLACK);

			holder.noRecord.setVisibility(View.VISIBLE);
			holder.recordRoot.setVisibility(View.GONE);
		}
		return convertView;
	}

}
