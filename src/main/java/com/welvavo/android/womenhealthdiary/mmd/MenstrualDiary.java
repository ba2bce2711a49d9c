/*
 * Keeps one process-wide list of past periods, rebuilt from the database by updateHistory. From
 * that list it derives the average cycle length, the ovulation day, the fertile window and the
 * next period start. Readers treat index 0 as the latest period. Every reader except
 * getNextMenstrualDay throws IllegalArgumentException if updateHistory has not run yet;
 * getNextMenstrualDay loads the history itself.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.content.Context;
import android.database.Cursor;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MenstrualDiary {
	private static MenstrualDiary object = null;
	private static DatabaseHelper helper;
	/**
	 * Null until updateHistory first runs, and empty when no bleeding days are recorded.
	 */
	ArrayList<Period> historyList = null;
	
	private MenstrualDiary() {
	}
	
	public static MenstrualDiary getInstance() {
		if (object == null) {
			object = new MenstrualDiary();
		}		
		return object;
	}
	
	public Calendar getFertileDay() {
		if (historyList == null) {
			throw new IllegalArgumentException("updateHistory() must be called once before getHistory");
		}
		
		Calendar date = null;

		if (historyList.size() > 0) {
			Date startDate = historyList.get(0).getStartDate();
			date = Calendar.getInstance();
			date.setTime(startDate);
			// With an average below 14 days the day would fall before the period start, so null is
			// returned. A start on the 1st with an average of 28 gives the 15th.
			if (getAverageInterval() < 14) {
				date = null;
			} else {
				date.add(Calendar.DAY_OF_MONTH, getAverageInterval() - 14);
			}
		}
		
		return date;
	}
	
	public int getAverageInterval() {
		if (historyList == null) {
			throw new IllegalArgumentException("updateHistory() must be called once before getHistory");
		}

		int interval = 0;
		if (historyList.size() > 0) {
			// No periods give 0 and one period gives the default 28. With more periods, the newest
			// interval is blended with up to two older ones by repeated halving: intervals 30, 26,
			// 28 give (30+26)/2 = 28, then (28+28)/2 = 28. The oldest period's interval is 0, so
			// each extra interval is used only once the list is one longer.
			interval = 28;
			if (historyList.size() > 1) {
				interval = historyList.get(0).getInterval();
				if (historyList.size() > 2)
					interval = (interval + historyList.get(1).getInterval()) / 2;
				if (historyList.size() > 3)
					interval = (interval + historyList.get(2).getInterval()) / 2;
			}
		}
		
		return interval;
	}
	
	public Calendar getNextMenstrualDay(Context ctx) {
		Calendar cal = Calendar.getInstance();
		Date date = null;
		int interval = 0;

		if (historyList == null) {
			updateHistory(ctx);
			if (historyList == null) {
				throw new IllegalArgumentException("updateHistory() must be called once before getHistory");
			}
		}
		
		if (historyList.size() > 0) {
			date = historyList.get(0).getStartDate();
			cal.setTime(date);
			interval = this.getAverageInterval();
		}
		
		if (date != null) {
			cal.add(Calendar.DAY_OF_MONTH, interval);
		} else {
			cal = null;
		}
		
		return cal;
	}
	
	public Calendar getFertilePeriodStartDay() {
		Calendar date = getFertileDay();
		Calendar startDate;
		if (date == null) {
			startDate = null;
		} else {
			startDate = (Calendar)date.clone();
			startDate.add(Calendar.DATE, -3);
		}
		return startDate;
	}
	
	/**
	 * Both bounds are exclusive instants, one day wider than the displayed window, so the test
	 * covers about three days before through two days after the ovulation day.
	 */
	public boolean withinFertilePeriod(Calendar value) {
		boolean retVal = false;
		Calendar date = getFertileDay();
		if (date != null) {
			Calendar startDate = (Calendar)date.clone();
			startDate.add(Calendar.DATE, -4);
			Calendar endDate = (Calendar)date.clone();
			endDate.add(Calendar.DATE, 3);
			if (value.after(startDate) && value.before(endDate))
				retVal = true;
		}
		return retVal;
	}
	
	public ArrayList<Period> getAllHistory() {
		if (historyList == null) {
			throw new IllegalArgumentException("updateHistory() must be called once before getHistory");
		}
		return historyList;
	}
	
	public Date getLastMentrualDate() {
		if (historyList == null) {
			throw new IllegalArgumentException("updateHistory() must be called once before getHistory");
		}

		if (historyList.size() > 0) {
			return historyList.get(0).getStartDate();
		}
		return null;
	}
	
	public int getLastMentrualDuration() {
		if (historyList == null) {
			throw new IllegalArgumentException("updateHistory() must be called once before getHistory");
		}

		if (historyList.size() > 0) {
			return historyList.get(0).getDuration();
		}
		return 0;
	}
		
	public void updateHistory(Context ctx) {
		helper = new DatabaseHelper(ctx);
		
		Cursor cursor = helper.getHistory();
		cursor.moveToFirst();

		Date date;
		boolean newEntry = true;
		Date prevEntryDate = null;

		Calendar prevEntryCalendar = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		
		historyList = new ArrayList<Period>();
		
		Period entry = null;
		
		// Consecutive bleeding rows form one period. The first row of a run becomes its end date
		// and the last row its start date. A gap of more than one day between rows closes the
		// current run, and rows with any other status are skipped without breaking a run.
		while (!cursor.isAfterLast()) {
			int status;

			date = new Date(cursor.getLong(cursor.getColumnIndex("date")));

			calendar.setTime(date);

			status = cursor.getInt(cursor.getColumnIndex("status"));

			switch (status) {
			case Constants.STATUS_SPOTTING:
			case Constants.STATUS_LIGHT:
			case Constants.STATUS_MODERATE:
			case Constants.STATUS_HEAVY:
				if (entry != null) {
					int dayDiff = (int) Utils.daysBetween(calendar,
							prevEntryCalendar);

					if (dayDiff > 1) {
						entry.setStartDate(prevEntryDate);
						historyList.add(entry);
						newEntry = true;
					}
				}

				if (newEntry) {
					entry = new Period();
					entry.setEndDate(date);
					newEntry = false;
				}

				prevEntryDate = new Date(cursor.getLong(cursor
						.getColumnIndex("date")));
				prevEntryCalendar.setTime(prevEntryDate);

				if (cursor.isLast()) {
					entry.setStartDate(prevEntryDate);
					historyList.add(entry);
				}

				break;
			default:
				break;
			}

			cursor.moveToNext();
		}

		// Adds the final run when the last cursor row was not a bleeding row, because then the add
		// inside the loop did not fire. The identity check keeps the run from being added twice.
		if (entry != null && (historyList.isEmpty() || historyList.get(historyList.size() - 1) != entry)) {
			entry.setStartDate(prevEntryDate);
			historyList.add(entry);
		}

		helper.close();
		cursor.close();
		
		// Calculate duration and intervals
		for (int i = 0; i < historyList.size(); i++) {
			Period p = historyList.get(i);
			// Adding one counts both the start day and the end day. Each interval is measured from
			// the next older period's start, and the oldest period gets 0.
			p.setDuration((int)(Utils.daysBetween(p.getStartDate(), p.getEndDate()) + 1));
			if (i != historyList.size() - 1) {
				p.setInterval((int) Utils.daysBetween(historyList.get(i+1).getStartDate(), p.getStartDate()));
			} else {
				p.setInterval(0);
			}
		}
		
		// Runs only after the list and its intervals are complete.
		AlarmUtil.setupMMDAlarms(ctx);
	}
}
