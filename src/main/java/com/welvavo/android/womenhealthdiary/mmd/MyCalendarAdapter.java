/*
 * Paints each day cell of the month calendar. The base adapter builds the cell, then this adapter
 * marks it for ovulation, bleeding intensity, pain and other bleeding notes, reading each day's
 * statuses from the database. The ovulation background is set first, so a recorded bleeding status
 * replaces it. Each styled cell opens its own DatabaseHelper and closes it before returning.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolor.android.common.CalendarAdapter;
import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.SharedPreferencesHelper;

import java.util.Calendar;

public class MyCalendarAdapter extends CalendarAdapter {
	private Context mContext;
	private MenstrualDiary diary;

	public MyCalendarAdapter(Context c, Calendar monthCalendar) {
		super(c, monthCalendar);
		mContext = c;
		diary = MenstrualDiary.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		Calendar date = (Calendar)v.getTag();
		// Cells with no Calendar tag, and the selected cell, keep the base adapter's styling.
		if ((date != null) && (!v.isSelected())) {
			boolean showOvulation = SharedPreferencesHelper.getShowOvulation(mContext);
			if (showOvulation) {
				// The ovulation day gets one background and the rest of the window a lighter one.
				// Both calls throw unless the diary history has already been loaded.
				Calendar dt = diary.getFertileDay();
				if ((dt != null) && (isDateSame(dt, date))) {
					v.setBackgroundResource(R.drawable.calendar_fertile1_background);
				} else {
					if (diary.withinFertilePeriod(date))
						v.setBackgroundResource(R.drawable.calendar_fertile2_background);
				}
			}
			
			DatabaseHelper db = new DatabaseHelper(
					mContext);
			
			int status = db.getPeriodStatus(date);
			TextView tx = (TextView)v.findViewById(R.id.date);
			// Any bleeding level overrides the fertile background and turns the day number white;
			// other statuses leave the cell unchanged.
			switch (status) {
			case Constants.STATUS_SPOTTING:
				v.setBackgroundResource(R.drawable.calendar_spotting_background);
				tx.setTextColor(Color.WHITE);
				break;
			case Constants.STATUS_LIGHT:
				v.setBackgroundResource(R.drawable.calendar_light_background);
				tx.setTextColor(Color.WHITE);
				break;
			case Constants.STATUS_MODERATE:
				v.setBackgroundResource(R.drawable.calendar_moderate_background);
				tx.setTextColor(Color.WHITE);
				break;
			case Constants.STATUS_HEAVY:
				v.setBackgroundResource(R.drawable.calendar_heavy_background);
				tx.setTextColor(Color.WHITE);
				break;
			default:
				break;
			}
			
			int painStatus = db.getPainStatus(date);
			TextView pain = (TextView)v.findViewById(R.id.topText);
			// The pain marker grows with severity: size 7 for mild, 8 for moderate, and 8 in bold
			// for severe, each converted through Utils.toPixel.
			switch (painStatus) {
			case Constants.STATUS_NONE:
				// Cleared explicitly because a recycled convertView may still show another day's
				// marker.
				pain.setText("");
				break;
			case Constants.STATUS_PAIN_MILD:
				pain.setText("P");
				pain.setTextSize(Utils.toPixel(mContext, 7));
				pain.setTypeface(null, Typeface.NORMAL);
				pain.setTextColor(Color.RED);
				break;
			case Constants.STATUS_PAIN_MODERATE:
				pain.setText("P");
				pain.setTextSize(Utils.toPixel(mContext, 8));
				pain.setTypeface(null, Typeface.NORMAL);
				pain.setTextColor(Color.RED);
				break;
			case Constants.STATUS_PAIN_SEVERE:
				pain.setText("P");
				pain.setTextSize(Utils.toPixel(mContext, 8));
				pain.setTypeface(null, Typeface.BOLD);
				pain.setTextColor(Color.RED);
				break;
			case Constants.STATUS_PAIN_PS:
				pain.setText("PS");
				pain.setTextSize(Utils.toPixel(mContext, 8));
				pain.setTypeface(null, Typeface.NORMAL);
				pain.setTextColor(Color.RED);
				break;
			default:
				break;
			}
			
			// Bleeding notes use the same approach with fixed size-7 text.
			int bleedingStatus = db.getBleedStatus(date);
			TextView bleed = (TextView)v.findViewById(R.id.bottomText);
			switch (bleedingStatus) {
			case Constants.STATUS_NONE:
				bleed.setText("");
				break;
			case Constants.STATUS_BLEEDING_IMB:
				bleed.setText("IMB");
				bleed.setTextSize(Utils.toPixel(mContext, 7));
				bleed.setTypeface(null, Typeface.NORMAL);
				bleed.setTextColor(Color.RED);
				break;
			case Constants.STATUS_BLEEDING_PCB:
				bleed.setText("PCB");
				bleed.setTextSize(Utils.toPixel(mContext, 7));
				bleed.setTypeface(null, Typeface.NORMAL);
				bleed.setTextColor(Color.RED);
				break;
			default:
				break;
			}
			
			db.close();
		}

		return v;
	}
}
