/*
 * Shows a list of Note objects as hs_note_item rows, each with its date and text. Counts and items
 * come straight from the caller's list, so edits to that list appear after notifyDataSetChanged.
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

public class NoteAdapter extends ArrayAdapter<Note> {
	
	private ArrayList<Note> array;
	
	/**
	 * Holder for the row currently being bound; it only means something during the current getView
	 * call.
	 */
	private ViewHolder holder;
	
    private Context mContext;
	
	/**
	 * Resource id 0 goes to the superclass because getView inflates rows itself. The list is kept
	 * by reference.
	 */
	public NoteAdapter(Context context, ArrayList<Note> recordsList) {
		super(context, 0);
        mContext = context;
        this.array = recordsList;
    }

	@Override
	public int getCount() {
		return array.size();
	}
	
	@Override
	public Note getItem(int position) {
		return array.get(position);
	}
	
	/**
	 * New rows are inflated and get a ViewHolder stored as their tag, and recycled rows reuse it.
	 * The selection overlay is hidden on every bind so a reused row never carries it over.
	 * item.date must not be null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Note item = array.get(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With a null parent, the root layout parameters from the XML are not applied.
			convertView = inflater.inflate(R.layout.hs_note_item, null);

			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.itemDate);
			holder.type = (TextView) convertView.findViewById(R.id.itemType);
			holder.alpha = convertView.findViewById(R.id.selectedAlpha);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.alpha.setVisibility(View.GONE);

		holder.date.setText(Util.getDateString(item.date.getTime()));
		holder.type.setText(item.str);

		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView type;
		View alpha;
	}

}
