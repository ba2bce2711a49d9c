/*
 * Feeds a list of appointments into summary rows, one per item, and attaches a contact menu to
 * each row. Rows are inflated once and then reused through a ViewHolder stored as the view's tag.
 * The contact button builds call, message and email actions from whichever of the two phones and
 * the email are set. The chosen entry goes to the dialer, an SMS view or an email chooser, picked
 * by matching its label text.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AppointmentAdapter extends ArrayAdapter<Appointment> {

	/**
	 * Read directly by getCount, getItem and getView; kept by reference, not copied.
	 */
	private final ArrayList<Appointment> array;
	private final Context mContext;
	private ViewHolder holder;

	static class ViewHolder {
		ImageView contact;
		TextView disciple;
		View tableLayout;
		TextView name;
		TextView lastDate;
		TextView nextDate;
	}

	public AppointmentAdapter(Context context, ArrayList<Appointment> array) {
		// No list is passed up, so the overrides below supply the count and items, and getView
		// inflates its own layout instead of using resource 0.
		super(context, 0);
		this.mContext = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Appointment getItem(int position) {
		return array.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Appointment item = array.get(position);

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.summary_item, null);

			holder = new ViewHolder();

			holder.disciple = (TextView) convertView
					.findViewById(R.id.summaryDisciple);
			holder.name = (TextView) convertView
					.findViewById(R.id.summaryName);
			holder.lastDate = (TextView) convertView
					.findViewById(R.id.summarylastDate);
			holder.nextDate = (TextView) convertView
					.findViewById(R.id.summaryNextDate);
			holder.contact = (ImageView) convertView
					.findViewById(R.id.contactBtn);
			holder.tableLayout = convertView
					.findViewById(R.id.tableLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Pharmacist and insurance rows hide the date table, and INVISIBLE keeps its space in the
		// layout. The else branch is needed because a recycled row may still carry the hidden
		// state.
		if (item.disciple.equals(HAUtils.DISCIPLE.PHAMACIST) || item.disciple.equals(HAUtils.DISCIPLE.INSURANCE)) {
			holder.tableLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.tableLayout.setVisibility(View.VISIBLE);
		}
		holder.disciple.setText(item.toString());
		holder.name.setText(item.name);
		
		Calendar cal = item.getLastDate();
		// A missing date shows as a dash.
		String text = cal == null ? "-" : com.norrolor.android.common.Utils.getShortDateString(cal);
		holder.lastDate.setText(text);
		
		cal = item.getNextAppointment();
		text = cal == null ? "-" : com.norrolor.android.common.Utils.getShortDateString(cal);
		holder.nextDate.setText(text);
		
		// A new listener is set on every bind so a recycled button acts on the current item.
		holder.contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final ArrayList<String> entries = new ArrayList<String>();

				// When all three are empty, only a toast is shown and no dialog opens.
				if (TextUtils.isEmpty(item.tel1) && TextUtils.isEmpty(item.tel2) && TextUtils.isEmpty(item.email)) {
					Toast.makeText(mContext, R.string.no_contact, Toast.LENGTH_SHORT).show();
				} else {
					// Each phone yields a call and a message entry, each prefixed with its label.
					// Example: tel1 and email set with tel2 empty gives three entries: call,
					// message, email.
					if (!TextUtils.isEmpty(item.tel1)) {
						entries.add(mContext.getResources().getString(R.string.call) + (item.tel1));
						entries.add(mContext.getResources().getString(R.string.message) + (item.tel1));
					}
					if (!TextUtils.isEmpty(item.tel2)) {
						entries.add(mContext.getResources().getString(R.string.call) + (item.tel2));
						entries.add(mContext.getResources().getString(R.string.message) + (item.tel2));
					}
					if (!TextUtils.isEmpty(item.email)) {
						entries.add(mContext.getResources().getString(R.string.wcw_email) + (item.email));
					}
					CharSequence[] items = new CharSequence[entries.size()];
					items = entries.toArray(items);

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(getContext().getString(R.string.make_selection));
					builder.setItems(items, new DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes entries directly, since the dialog items were copied
							// from that same list in order.
							String str = entries.get(which);
							// Takes everything after the first space, the end of the label.
							String content = str.substring(str.indexOf(" ") + 1, str.length());
							// The call label is tested first, then the message label; anything
							// else is treated as email.
							if (str.contains(mContext.getResources().getString(R.string.call))) {
								Uri number = Uri.parse("tel:" + content);
								Intent i = new Intent(Intent.ACTION_DIAL, number);
								getContext().startActivity(i);
								
							} else if (str.contains(mContext.getResources().getString(R.string.message))){
								Intent smsIntent = new Intent(Intent.ACTION_VIEW);
								smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
								smsIntent.setType("vnd.android-dir/mms-sms");
								smsIntent.setData(Uri.parse("sms:" + content));
								getContext().startActivity(smsIntent);
							}
							else {
								// The mailto URI is built with Uri.fromParts, which encodes the
								// address; the chooser lets the user pick the app.
								Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", content, null));

								getContext().startActivity(Intent.createChooser(emailIntent, getContext().getString(R.string.send_email)));
							}
						}
					});
					// Cancel only closes the dialog.
					builder.setNegativeButton(R.string.cancel, null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		return convertView;
	}
}
