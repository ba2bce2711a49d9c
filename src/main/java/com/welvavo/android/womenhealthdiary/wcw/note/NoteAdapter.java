/*
 * Backs the notes list with a caller-supplied list of Note objects, showing each one's date and
 * text in a wcw_ha_note_item row. getCount and getItem read that list directly, and getView reuses
 * recycled rows through a tag-held ViewHolder.
 */
package com.welvavo.android.womenhealthdiary.wcw.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.ArrayList;

public class NoteAdapter extends ArrayAdapter<Note> {

	private ViewHolder holder;
	private final Context mContext;
	private final ArrayList<Note> array;

	public NoteAdapter(Context context,	ArrayList<Note> array) {
		// No list is handed to the superclass; the overridden getCount and getItem read the field
		// instead, so the caller's list is the only source of rows.
		super(context, 0);
		mContext = context;
		this.array = array;
		
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Note getItem(int position) {
		return array.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Note item = array.get(position);

	
		// A new row is inflated only when none is recycled; recycled rows carry their ViewHolder
		// as a tag, which saves repeated findViewById calls.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.wcw_ha_note_item, null);
	
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.itemDate);
			holder.type = (TextView) convertView.findViewById(R.id.itemType);
			holder.alpha = convertView.findViewById(R.id.selectedAlpha);
			convertView.setTag(holder);
		} else {
	
			holder = (ViewHolder) convertView.getTag();
		}

		// The selection overlay is hidden on every row, including recycled ones.
		holder.alpha.setVisibility(View.GONE);
		holder.date.setText(TimeUtil.getDateString(item.date.getTime()));
		holder.type.setText(item.str);
		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView type;
		View alpha;
	}
}
