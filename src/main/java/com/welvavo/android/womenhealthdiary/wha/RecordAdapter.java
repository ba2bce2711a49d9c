/*
 * Shows appointments as single-line rows holding only each appointment's name. The caller's list
 * is held by reference and serves count, item lookup and binding. getView inflates the record row
 * once per new view and reuses the cached text view from the row's tag when a recycled view is
 * passed in.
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

public class RecordAdapter extends ArrayAdapter<Appointment> {
	
	private final Context mContext;
    private final ArrayList<Appointment> array;

    private ViewHolder holder;

    public RecordAdapter(Context context, ArrayList<Appointment> objects) {
        // Zero is passed as the row resource and no items go to the superclass; getView inflates
        // its own layout and the overrides read the held list.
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
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.record_item, null);
            holder = new ViewHolder();
            holder.disciple = (TextView) convertView
                    .findViewById(R.id.summaryDisciple);

            convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.disciple.setText(current.name);
        return convertView;
    }

    static class ViewHolder {
        TextView disciple;
    }
}
