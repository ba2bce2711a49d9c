/*
 * Binds a list of CalorieIntakeRecord entries to rows of a history list, inflating one item layout
 * per row and reusing rows through a ViewHolder kept in the view tag. Each row shows the record's
 * date three ways: the locale date, the day-of-month number, and the weekday and month
 * upper-cased. It also shows the desired, total and balance values, either as stored or multiplied
 * by 4.184, depending on the isCalories flag that setCalories can change. Count and items are read
 * straight from the list passed to the constructor, so changes to that list appear on the next
 * redraw.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalorieIntakeAdapter extends ArrayAdapter<CalorieIntakeRecord> {
    private ArrayList<CalorieIntakeRecord> array;
    private Context mContext;
    private Boolean isCalories;
    private ViewHolder holder;

    public CalorieIntakeAdapter(Context context, ArrayList<CalorieIntakeRecord> array, boolean isCalories) {
        // Resource id 0 is passed because getView inflates its own layout; the superclass's own
        // item storage stays empty, which is why getCount and getItem are overridden to read the
        // array field instead.
        super(context, 0);
        this.mContext = context;
        this.array = array;
        this.isCalories = isCalories;
    }

    @Override
    public int getCount() {
        return this.array.size();
    }

    /**
     * Only changes the flag; rows already on screen keep their old units until getView runs again,
     * for example after notifyDataSetChanged.
     */
    public void setCalories(boolean isCalories) {
        this.isCalories = isCalories;
    }

    @Override
    public CalorieIntakeRecord getItem(int position) {
        return this.array.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalorieIntakeRecord item = this.array.get(position);

        // A null convertView means no recycled row, so the layout is inflated and its six
        // TextViews are looked up once and cached; a recycled row gets its cached holder back from
        // the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wcw_calorie_intake_history_item, null);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.itemDate);
            holder.desire = (TextView) convertView.findViewById(R.id.desired);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.balance = (TextView) convertView.findViewById(R.id.balance);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            holder.dateNumber = (TextView) convertView.findViewById(R.id.dateNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.date.setText(java.text.DateFormat.getDateInstance().format(item.date.getTime()));

        holder.dateNumber.setText(String.valueOf(item.date.get(Calendar.DAY_OF_MONTH)));

        // The pattern gives the abbreviated weekday and month, so a record on a Monday in March
        // formats as "Mon, Mar" in an English locale and is shown as "MON, MAR".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM", Locale.getDefault());

        String text = sdf.format(item.date.getTime());

        holder.dateText.setText(text.toUpperCase(Locale.getDefault()));

        // Values are stored in Cal; kJ display converts with 1 Cal = 4.184 kJ
        if (isCalories) {
            // String.format without a locale uses the device default, so the decimal separator
            // follows device settings while two decimals are always shown.
            holder.desire.setText(String.format("%.2f ", item.calorie) + mContext.getString(R.string.wcw_Cal));
            holder.total.setText(String.format("%.2f ", item.total_calorie) + mContext.getString(R.string.wcw_Cal));
            holder.balance.setText(String.format("%.2f ", item.balance) + mContext.getString(R.string.wcw_Cal));
        } else {
            // Worked number: a stored value of 2000 shows as "8368.00 " followed by the kJ string.
            holder.desire.setText(String.format("%.2f ", item.calorie * 4.184) + mContext.getString(R.string.wcw_kJ));
            holder.total.setText(String.format("%.2f ", item.total_calorie * 4.184) + mContext.getString(R.string.wcw_kJ));
            holder.balance.setText(String.format("%.2f ", item.balance * 4.184) + mContext.getString(R.string.wcw_kJ));
        }


        return convertView;
    }

    static class ViewHolder {
        TextView date;
        TextView desire;
        TextView total;
        TextView balance;
        TextView dateText;
        TextView dateNumber;
    }
}
