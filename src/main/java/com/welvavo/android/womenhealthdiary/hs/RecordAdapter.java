/*
 * Shows a caller-supplied list of Record objects as history rows built from the hs_history_item
 * layout. getCount and getItem read the given ArrayList directly, not the ArrayAdapter's own
 * storage. getView reuses rows through a ViewHolder stored as the view's tag. It hides every
 * optional section, sets the date and a title chosen from the record's type, and then reveals only
 * the reading sections whose fields hold non-blank text.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class RecordAdapter extends ArrayAdapter<Record> {

	private ArrayList<Record> array;
	private Context mContext;

	public RecordAdapter(Context context, ArrayList<Record> array) {
		// The base class gets no items, so its own storage stays empty and every count and lookup
		// must go through array.
		super(context, 0);
		mContext = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Record getItem(int position) {
		return array.get(position);
	}

	/**
	 * Reassigned on every getView call, either freshly built or read from the row's tag, so it
	 * only ever refers to the row being bound right now.
	 */
	private ViewHolder holder;

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated; the
	 * four plain View fields are section containers shown or hidden as a unit, and the TextViews
	 * hold single values.
	 */
	static class ViewHolder {
		TextView date;
		TextView type;
		View alpha;

		View fastingBloodSuger;
		View glucoseToleranceTests;
		View haemoglobinTest;
		View fastingSerumLipids;

		TextView glucose1;
		TextView glucose2;
		TextView postGlucose1;
		TextView postGlucose2;
		TextView haemoglobin;

		TextView totalCho;
		TextView hdlCho;
		TextView ldlCho;
		TextView tri;
		TextView vldlCho;
		TextView ratioCho;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Record item = array.get(position);
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views looked up once; otherwise the holder set as the tag at creation is reused.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.hs_history_item, null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.itemDate);
			holder.type = (TextView) convertView.findViewById(R.id.itemType);
			holder.alpha = convertView.findViewById(R.id.selectedAlpha);

			holder.fastingBloodSuger = convertView
					.findViewById(R.id.fastingBloodSugar);
			holder.glucoseToleranceTests = convertView
					.findViewById(R.id.glucoseToleranceTests);
			holder.haemoglobinTest = convertView
					.findViewById(R.id.haemoglobin);

			holder.glucose1 = (TextView) convertView
					.findViewById(R.id.glucose1);

			holder.glucose2 = (TextView) convertView
					.findViewById(R.id.glucose2);
			holder.postGlucose1 = (TextView) convertView
					.findViewById(R.id.postGlucose1);
			holder.postGlucose2 = (TextView) convertView
					.findViewById(R.id.postGlucose2);
			holder.haemoglobin = (TextView) convertView
					.findViewById(R.id.haemoglobinValue);

			holder.fastingSerumLipids = convertView
					.findViewById(R.id.fastingSerumLipids);
			holder.totalCho = (TextView) convertView.findViewById(R.id.totalCho);
			holder.hdlCho = (TextView) convertView.findViewById(R.id.hdlCho);
			holder.ldlCho = (TextView) convertView.findViewById(R.id.ldlCho);
			holder.tri = (TextView) convertView.findViewById(R.id.tri);
			holder.vldlCho = (TextView) convertView.findViewById(R.id.vldlCho);
			holder.ratioCho = (TextView) convertView.findViewById(R.id.ratioCho);
			// The tag is what lets the else branch recover this holder when the row is recycled
			// for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // A recycled row may still show sections from an earlier record, so every section is
        // hidden first and re-shown below only when this record has data for it.
        holder.alpha.setVisibility(View.GONE);
        holder.fastingBloodSuger.setVisibility(View.GONE);
		holder.glucoseToleranceTests.setVisibility(View.GONE);
		holder.haemoglobinTest.setVisibility(View.GONE);
		holder.fastingSerumLipids.setVisibility(View.GONE);
		holder.date.setText(Util.getDateString(item.date.getTime()));
		
		
		// UC1 to UC4 take their title from the name saved in preferences, and every other option
		// uses its own string().
		HSUtils.HS_OPTION requestOption = HSUtils.HS_OPTION.toOption(item.type);

		String title = null;

		switch (requestOption) {
		case UC1:
		case UC2:
		case UC3:
		case UC4:
			title = SharedPreferencesHelper.getRecordName(mContext, requestOption);
			break;			
		default:
			title = requestOption.string();
			break;
		}
		holder.type.setText(title);  

		// For BPM, a non-blank str replaces the title with the blood_pressure label, the trimmed
		// reading and the mmHg unit, so a str of " 120/80 " yields the label, then "120/80", then
		// the unit; str must be non-null for BPM records.
		if (requestOption == HSUtils.HS_OPTION.BPM && item.str.trim().length() > 0) {
			String type = getContext().getString(R.string.blood_pressure);
			holder.type.setText(type + item.str.trim() + getContext().getString(R.string.mmHg));
		}else if (requestOption == HSUtils.HS_OPTION.SLE) {
			// Each SLE section is shown only if its own fields hold non-blank text. The tolerance
			// section appears when any one of its three values is filled and then shows all three,
			// with blank ones as empty text. All five fields are trimmed, so none may be null.
			if (item.fastingGlucose1.trim().length() > 0) {
				holder.fastingBloodSuger.setVisibility(View.VISIBLE);
				holder.glucose1.setText(item.fastingGlucose1.trim());
			}
			if (item.fastingGlucose2.trim().length() > 0 ||
					item.postGlucose1.trim().length() > 0 ||
					item.postGlucose2.trim().length() > 0) {
				holder.glucoseToleranceTests.setVisibility(View.VISIBLE);
				holder.glucose2.setText(item.fastingGlucose2.trim());
				holder.postGlucose1.setText(item.postGlucose1.trim());
				holder.postGlucose2.setText(item.postGlucose2.trim());				
			}
			if (item.haemoglobin.trim().length() > 0) {
				holder.haemoglobinTest.setVisibility(View.VISIBLE);
				holder.haemoglobin.setText(item.haemoglobin.trim());
			}
			
		}else if (requestOption == HSUtils.HS_OPTION.FSL) {
			
			// FSL always replaces the title set above with its option string plus the
			// blood_cholesterol suffix. The lipid section appears if any of the six values is
			// non-blank and then shows all six, each of which must be non-null.
			holder.type.setText(requestOption.string() + getContext().getString(R.string.blood_cholesterol));
			if (item.totalCholesterol.trim().length() > 0 ||
					item.hdlCholesterol.trim().length() > 0 ||
					item.ldlCholesterol.trim().length() > 0 ||
					item.trigCholesterol.trim().length() > 0 ||
					item.vldlCholesterol.trim().length() > 0 ||
					item.ratioCholesterol.trim().length() > 0) {
				holder.fastingSerumLipids .setVisibility(View.VISIBLE);
				holder.totalCho.setText(item.totalCholesterol.trim());
				holder.hdlCho.setText(item.hdlCholesterol.trim());
				holder.ldlCho.setText(item.ldlCholesterol.trim());
				holder.tri.setText(item.trigCholesterol.trim());
				holder.vldlCho.setText(item.vldlCholesterol.trim());
				holder.ratioCho.setText(item.ratioCholesterol.trim());
			}
		}
		return convertView;
	}
}
