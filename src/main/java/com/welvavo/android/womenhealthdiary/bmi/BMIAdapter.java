/*
 * Feeds saved BMI records to a list and renders each row in imperial or metric units from values
 * stored as inches and pounds. getView inflates the row layout only when no recycled view is given
 * and keeps its TextViews in a ViewHolder tag. It then formats the date, height, weight and a
 * rounded BMI with its category, using the static helpers of BMICalculateActivity. setImperial
 * switches the unit used by rows bound afterwards.
 */
package com.welvavo.android.womenhealthdiary.bmi;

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
	static class ViewHolder {
		TextView date, height, weight ,bmi; 
	    View alpha;
	}
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call.
	 */
	private ViewHolder holder;
	private Context mContext;
	private ArrayList<BMI> array; 
	private Boolean isImperial;

	public BMIAdapter(Context context, ArrayList<BMI> array, boolean isImperial) {
		// The superclass gets no list; the count and items come from the array field through the
		// overrides below.
		super(context, 0);
		mContext = context;
		this.array = array;
		this.isImperial = isImperial;
	}

	@Override
	public int getCount() {
		return array.size();
	}
	
	public void setImperial(boolean value) {
		isImperial = value;
	}
	
	@Override
	public BMI getItem(int position) {
		return array.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BMI item = array.get(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bmi_history_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.itemDate);
			holder.weight = (TextView) convertView.findViewById(R.id.itemWeight);
			holder.height = (TextView) convertView.findViewById(R.id.itemHeight);
			holder.bmi = (TextView) convertView.findViewById(R.id.itemBMI);
			holder.alpha = convertView.findViewById(R.id.selectedAlpha);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The selection overlay is hidden on every bind, so a recycled row never keeps it.
		holder.alpha.setVisibility(View.GONE);
		holder.date.setText(DateFormat.getDateInstance().format(item.date.getTime()));
		if (isImperial) {
			/******** Unit Conversion ********/
			int feet = (int) (item.height/12);
			double inches = ((double) Math.round((item.height%12)*1000))/1000;
			holder.height.setText(String.valueOf(feet)+getContext().getString(R.string.wcw_feet) 
					+ String.valueOf(inches) + getContext().getString(R.string.wcw_inches));
			
			double pounds = item.weight * 1000;
			pounds = Math.round(pounds);
			pounds = pounds / 1000;
			
			holder.weight.setText(String.valueOf(pounds)+getContext().getString(R.string.wcw_pounds));
			/******** BMI Part ********/
			double bmi = (double)Math.round(BMICalculateActivity.getImperialBMI(item.weight,item.height)*10)/10;
			holder.bmi.setText(String.format("%.1f", bmi) + " = " + BMICalculateActivity.getCategory(bmi));
		}
		else {
			/******** Unit Conversion ********/
			double centiMeters = (double) Math.round(BMICalculateActivity.convertInches2Meters(item.height)*100*10)/10; //round to one decimal places
			int m = (int) (centiMeters / 100);
			double cm = centiMeters % 100;
			if (cm == 0)
				holder.height.setText(String.valueOf(m)+getContext().getString(R.string.wcw_m));
			else 
				holder.height.setText(String.valueOf(m)+getContext().getString(R.string.wcw_m) 
						+ String.format("%.1f",cm) + getContext().getString(R.string.wcw_cm));
			
			
			// Example: 150 pounds * 0.4536 = 68.04 kg, rounded to four decimals and then shown
			// with two.
			double kg_rounded =     BMICalculateActivity.convertPounds2Kg(item.weight) * 10000;
			kg_rounded = Math.round(kg_rounded);
			kg_rounded = kg_rounded / 10000;
			
			holder.weight.setText(String.format("%.2f",kg_rounded)+getContext().getString(R.string.wcw_kg));
			/******** BMI Part ********/
			double bmi = (double)Math.round(BMICalculateActivity.getImperialBMI(item.weight,item.height)*10)/10;
			holder.bmi.setText(String.format("%.1f", bmi) + " = " + BMICalculateActivity.getCategory(bmi));
			
		}
		return convertView;
	}
}
