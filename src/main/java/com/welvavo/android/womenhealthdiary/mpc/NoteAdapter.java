/*
 * Shows diary notes in a list. The adapter wraps a caller-owned ArrayList of Note instead of
 * ArrayAdapter's own storage, and getView fills each row with the note's formatted date and its
 * text. Each row caches its two TextViews in a ViewHolder tag, so a reused row skips the
 * findViewById lookups.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class NoteAdapter extends ArrayAdapter<Note> {

    private Context mContext;
    private ViewHolder holder;
    private ArrayList<Note> array;

    public NoteAdapter(Context context, ArrayList<Note> list) {
        // Passing 0 as the resource works because getView inflates its own layout. The
        // superclass's internal list stays empty, so getCount and getItem read from array instead.
        super(context, 0);
        mContext = context;
        array = list;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    public void removeItem(int index) {
        // Removes the note from the list the caller also holds, so the caller's list shrinks too;
        // the adapter itself is not notified here.
        array.remove(index);
    }

    @Override
    public Note getItem(int position) {
        return array.get(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        Note item = array.get(position);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.mpc_note_item, null);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.itemDate);
            holder.type = (TextView) convertView.findViewById(R.id.itemType);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.date.setText(HomeActivity.getNameDateString(item.date));
        holder.type.setText(item.str);

        return convertView;
    }

    static class ViewHolder {
        TextView date;
        TextView type;
    }

}
