/*
 * Shows each CalorieRecord from the list passed to the constructor as one history row: its date,
 * the maintenance figure and the desired figure. The figures are shown in calories or in
 * kilojoules, chosen by a flag that setCalories can change later. The list is held by reference,
 * so changes made to it by the caller show up in later getCount, getItem and getView calls. Rows
 * are recycled through a ViewHolder kept in each view's tag. The colour of the desired figure
 * shows how it compares with the maintenance figure.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class CalorieAdapter extends ArrayAdapter<CalorieRecord> {

    private Context mContext;
    private ArrayList<CalorieRecord> array;
    private Boolean isCalories;

    /**
     * Scratch field reused by every getView call, so it only points at the row being bound in the
     * current call.
     */
    private ViewHolder holder;

    public CalorieAdapter(Context c, ArrayList<CalorieRecord> array, boolean isCalories) {
        // Passing 0 gives the superclass no layout and leaves its own list empty, which is why
        // getCount and getItem are overridden to read from the array field instead.
        super(c, 0);
        this.mContext = c;
        this.array = array;
        this.isCalories = isCalories;
    }

    public int getCount() {
        return this.array.size();
    }

    /**
     * Only changes what later getView calls produce; rows already on screen keep their old unit
     * until they are bound again.
     */
    public void setCalories(boolean flag) {
        this.isCalories = flag;
    }

    public CalorieRecord getItem(int i) {
        return this.array.get(i);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CalorieRecord rec = this.array.get(position);
        if (convertView == null) {
            // A fresh row is inflated only when there is no recycled view, and its four TextViews
            // are looked up once and cached in the tag.
            convertView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.wcw_calorie_history_item, null);
            this.holder = new ViewHolder();
            this.holder.date = (TextView) convertView.findViewById(R.id.itemDate);
            this.holder.maintainValue = (TextView) convertView.findViewById(R.id.itemMaintain);
            this.holder.gainLossString = (TextView) convertView.findViewById(R.id.itemGainLossString);
            this.holder.gainLossValue = (TextView) convertView.findViewById(R.id.itemGainLossValue);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        // Uses the default locale's date style and drops the time of day.
        this.holder.date.setText(DateFormat.getDateInstance().format(rec.date.getTime()));
        if (this.isCalories) {
            this.holder.maintainValue.setText(String.format("%.2f ", Double.valueOf(rec.calorie)) + this.mContext.getString(R.string.wcw_cal_day));
            this.holder.gainLossValue.setText(String.format("%.2f ", Double.valueOf(rec.desireCalorie)) + this.mContext.getString(R.string.wcw_cal_day));
        } else {
            // 1 kcal = 4.184 kJ
            this.holder.maintainValue.setText(String.format("%.2f ", Double.valueOf(rec.calorie * 4.184d)) + this.mContext.getString(R.string.wcw_kJ_per_day));
            // Both figures are scaled by the same factor, so 2000 kcal/day is shown as 8368.00
            // with the kJ-per-day suffix.
            this.holder.gainLossValue.setText(String.format("%.2f ", Double.valueOf(rec.desireCalorie * 4.184d)) + this.mContext.getString(R.string.wcw_kJ_per_day));
        }
        // The comparison uses the raw stored values, whatever unit is shown: equal is black,
        // maintenance above desired is red, and maintenance below desired is green with the
        // to-gain label. For example, 2000 against 1500 gives red.
        if (rec.calorie == rec.desireCalorie) {
            this.holder.gainLossString.setText(this.mContext.getString(R.string.wcw_desired));
            this.holder.gainLossValue.setTextColor(Color.parseColor("#000000"));
        } else if (rec.calorie > rec.desireCalorie) {
            this.holder.gainLossString.setText(this.mContext.getString(R.string.wcw_desired));
            this.holder.gainLossValue.setTextColor(Color.parseColor("#ef3030"));
        } else {
            this.holder.gainLossString.setText(this.mContext.getString(R.string.wcw_to_gain));
            this.holder.gainLossValue.setTextColor(Color.parseColor("#29b236"));
        }
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView date;
        TextView gainLossString;
        TextView gainLossValue;
        TextView maintainValue;

        ViewHolder() {
        }
    }
}
