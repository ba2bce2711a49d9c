/*
 * Lists vaccination history entries. Each row shows the entry's lastDate in the default locale's
 * date format and its display name. Rows are recycled through a ViewHolder kept in the view tag,
 * and the selection overlay is always hidden.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for vaccination history
 * 
 * 
 */
public class HistoryAdapter extends ArrayAdapter<HIVaccineSummary> {

    private final Context mContext;

    /**
     * Items come from this list; the ArrayAdapter superclass is given none, so getCount and
     * getItem are overridden to read it.
     */
    private final ArrayList<HIVaccineSummary> array;

    private ViewHolder holder;

    public HistoryAdapter(Context context, ArrayList<HIVaccineSummary> array) {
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
        TextView itemDate;
        TextView itemType;
        View alpha;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final HIVaccineSummary item = array.get(position);

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ha_history_item, null);

            holder = new ViewHolder();

            holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
            holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
            holder.alpha = convertView.findViewById(R.id.selectedAlpha);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // lastDate is taken as epoch milliseconds, so a value of 0 formats as the epoch day rather
        // than a blank.
        Date d = new Date(item.lastDate);
        String dateStr = SimpleDateFormat.getDateInstance().format(d);
        holder.itemDate.setText(dateStr);

        // Uses HIVaccineSummary.toString, which returns the stored display name.
        holder.itemType.setText(item.toString());

        // Hidden on every bind, so a recycled row never shows the overlay.
        holder.alpha.setVisibility(View.GONE);

        return convertView;
    }


}
