/*
 * Binds a list of appointments to history rows, each showing a formatted last date and the
 * appointment's text form. The list passed in is kept by reference and read directly for the
 * count, the items and row binding. getView inflates a row only when no recycled view is offered
 * and reuses its cached views through the row's tag afterwards.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<Appointment> {
	private final Context mContext;
	private final ArrayList<Appointment> array;

	private ViewHolder holder;

	public HistoryAdapter(Context context, ArrayList<Appointment> objects) {
	    // No items are handed to the superclass, so the overrides below answer from the held list
	    // instead.
	    super(context, 0);
	    mContext = context;
	    array = objects;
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
		Appointment current = array.get(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			convertView = inflater.inflate(R.layout.ha_history_item, null);
			holder = new ViewHolder();
			holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
			holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
			holder.alpha = convertView.findViewById(R.id.selectedAlpha);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
      
		holder.itemDate.setText(com.norrolor.android.common.Utils.getNameDateString(current.getLastDate()));
		holder.itemType.setText( current.toString() );
		// Hidden on every bind, so a recycled row never keeps a visible selectedAlpha view.
		holder.alpha.setVisibility(View.GONE);
		return convertView;
	}
	
	static class ViewHolder {
	    TextView itemDate;
	    TextView itemType;
	    View alpha;
	}
}
