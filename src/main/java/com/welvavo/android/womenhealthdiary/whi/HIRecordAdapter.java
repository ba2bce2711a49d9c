/*
 * Adapter that shows each HIVaccineSummary's name in a record_item row. It holds its own list and
 * overrides getCount and getItem to read from it. A recycled row reuses the ViewHolder kept in its
 * tag.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class HIRecordAdapter extends ArrayAdapter<HIVaccineSummary> {

	/**
	 * Overwritten on every getView call, so it only means the holder of the row being bound at
	 * that moment.
	 */
	private ViewHolder holder;
	private final ArrayList<HIVaccineSummary> array;
	private final Context mContext;

	public HIRecordAdapter(Context context, ArrayList<HIVaccineSummary> array) {
		// No objects go to the base class, so its own storage stays empty and count and items come
		// only from array.
		super(context, 0);
		this.mContext = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public HIVaccineSummary getItem(int position) {
		return array.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HIVaccineSummary item = array.get(position);

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.record_item, null);
			holder = new ViewHolder();
			holder.disciple = (TextView) convertView.findViewById(R.id.summaryDisciple);

			convertView.setTag(holder);
		} else {

			// A recycled row already carries its holder, so findViewById is skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.disciple.setText(item.name);

		return convertView;
	}

	static class ViewHolder {
		TextView disciple;
	}

}
