/*
 * Binds a list of BMI entries to history rows, showing the date, height, weight and a rounded BMI
 * with its category. Stored values are inches and pounds; the isImperial flag changes only how
 * height and weight are displayed, with conversion to metres and kilograms done through
 * BMICalculatorFragment helpers.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class BMIAdapter extends ArrayAdapter<BMI> {

    private Context mContext;
    private ArrayList<BMI> array;
    private ViewHolder holder;
    private Boolean isImperial;

    public BMIAdapter(Context context, ArrayList<BMI> array, boolean isImperial) {
        // Passes no items to the superclass; getCount and getItem are overridden to read the list
        // held here.
        super(context, 0);
        this.mContext = context;
        this.array = array;
        this.isImperial = isImperial;
    }

    public int getCount() {
        return array.size();
    }

    /**
     * Affects only rows bound after the call; rows already drawn keep their old units.
     */
    public void setImperial(boolean imperial){
        this.isImperial = imperial;
    }

    public BMI getItem(int position) {
        return array.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BMI item = array.get(position);
        // Each row is inflated once and later reuses the ViewHolder stored in its tag, so
        // findViewById runs only on inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wcw_bmi_history_item, null);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.itemDate);
            holder.weight = (TextView) convertView.findViewById(R.id.itemWeight);
            holder.height = (TextView) convertView.findViewById(R.id.itemHeight);
            holder.bmi = (TextView) convertView.findViewById(R.id.itemBMI);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.date.setText(DateFormat.getDateInstance().format(item.date.getTime()));

        if (isImperial) {
            // For 70.5 inches, feet is 5 and inches is 10.5, shown with the ft and ins strings.
            int feet = (int) (item.height / 12);
            int feetInInches = feet * 12;
            double inches = item.height - feetInInches;
            inches = Math.round(inches * 1000) / 1000.0;
            holder.height.setText(String.valueOf(feet) + getContext().getString(R.string.ft) + String.valueOf(inches) + getContext().getString(R.string.ins));
            double pounds = item.weight * 1000;
            pounds = Math.round(pounds);
            pounds /= 1000;

            holder.weight.setText(String.valueOf(pounds) + getContext().getString(R.string.lbs));
            double bmi = Math.round(BMICalculatorFragment.getImperialBMI(item.weight, item.height) * 10) / 10.0;
            holder.bmi.setText(String.format("%.1f", bmi) + " - " + BMICalculatorFragment.getCategory(getContext(), bmi));
        } else {

            // Height becomes centimetres rounded to one decimal; a conversion result of 1.778 m
            // gives 177.8, so m is 1 and cm is 77.8.
            double centiMeters = Math.round(BMICalculatorFragment.convertInches2Meters(item.height) * 100 * 10) / 10.0;
            int m = (int) (centiMeters / 100);
            // The cast applies before the division, so this is integer division giving whole
            // metres.
            double wholeMeters = (int) centiMeters / 100;
            double wholeMetersInCm = wholeMeters * 100;
            double cm = centiMeters - wholeMetersInCm;
            // An exact metre value such as 200.0 cm shows only 2 with the metre suffix.
            if (cm == 0)
                holder.height.setText(String.valueOf(m) + getContext().getString(R.string.wcw_m));
            else
                holder.height.setText(String.valueOf(m) + getContext().getString(R.string.wcw_m) +
                        String.format("%.1f", cm) + getContext().getString(R.string.wcw_cm));

            // Kilograms are rounded to four decimals here but displayed with two.
            double kg_rounded = BMICalculatorFragment.convertPounds2Kg(item.weight) * 10000;
            kg_rounded = Math.round(kg_rounded);
            kg_rounded /= 10000;
            holder.weight.setText(String.format("%.2f", kg_rounded) + getContext().getString(R.string.wcw_kg));
            // Both branches compute BMI from the stored inches and pounds, so the figure does not
            // depend on the units shown; it is rounded to one decimal before its category is
            // looked up.
            double bmi = Math.round(BMICalculatorFragment.getImperialBMI(item.weight, item.height) * 10) / 10.0;
            holder.bmi.setText(String.format("%.1f", bmi) + " - " + BMICalculatorFragment.getCategory(mContext, bmi));
        }
        return convertView;
    }


    static class ViewHolder {

        TextView date, weight, height, bmi;

    }

}
