/*
 * Schedules reminder alarms for ten tracked options (SBE, PS, MAM, BPM, SLE, FSL and UC1 to UC4)
 * through AlarmManager, each as a main alarm plus, when there is time, one a day earlier, both
 * sent to AlarmReceiver. The enums map a stored integer code to a string resource and an interval
 * in days. Each setupHS...Alarms method reads that code and a one-time date from
 * SharedPreferencesHelper and the last record date from DatabaseHelper, then turns them into alarm
 * times at 09:00. Every setup method first cancels both alarms for its option, so calling it again
 * after a change in settings or records replaces the schedule instead of adding to it.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.hs.HSUtils.HS_OPTION;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static members; callers never need an instance and pass a Context to each setup
 * method.
 */
public class AlarmUtil {
	/**
	 * Request codes for each option's main alarm, used both as the PendingIntent request code and
	 * as the "requestCode" extra. Android tells broadcast PendingIntents for the same receiver
	 * apart by request code, not by extras, so every code here and below must differ from every
	 * other one; UC3 and UC4 sit at 20 and 21, past the range 12 to 19 held by the earlier-alarm
	 * codes.
	 */
	public static int HS_SBE_ALARMS_CODE = 4;
	public static int HS_PS_ALARMS_CODE = 5;
	public static int HS_MAM_ALARMS_CODE = 6;
	public static int HS_BPM_ALARMS_CODE = 7;
	public static int HS_SLE_ALARMS_CODE = 8;
	public static int HS_FSL_ALARMS_CODE = 9;
	public static int HS_UC1_ALARMS_CODE = 10;
	public static int HS_UC2_ALARMS_CODE = 11;
	public static int HS_UC3_ALARMS_CODE = 20;
	public static int HS_UC4_ALARMS_CODE = 21;

	// prev alarm code, when the receiver gets this alarm, it sends out one day
	// prior notification.
	public static int HS_PREV_SBE_ALARMS_CODE = 12;
	/**
	 * Each PREV code pairs with the main code of the same option; together the twenty values fill
	 * 4 to 23 with no repeats.
	 */
	public static int HS_PREV_PS_ALARMS_CODE = 13;
	public static int HS_PREV_MAM_ALARMS_CODE = 14;
	public static int HS_PREV_BPM_ALARMS_CODE = 15;
	public static int HS_PREV_SLE_ALARMS_CODE = 16;
	public static int HS_PREV_FSL_ALARMS_CODE = 17;
	public static int HS_PREV_UC1_ALARMS_CODE = 18;
	public static int HS_PREV_UC2_ALARMS_CODE = 19;
	/**
	 * For UC3 and UC4 the earlier code is the main code plus 2 (20 to 22, 21 to 23), while for the
	 * other eight options it is the main code plus 8.
	 */
	public static int HS_PREV_UC3_ALARMS_CODE = 22;
	public static int HS_PREV_UC4_ALARMS_CODE = 23;

	/**
	 * Choices for SBE: value is the code that SharedPreferencesHelper.getReminderBasis returns,
	 * str is a string resource id for display, and days is the gap added to the last record date.
	 * NO_REMINDER has 0 days, which setupHSSBEAlarms treats as the cue to use the one-time
	 * reminder date instead.
	 */
	public enum HS_SBE_REMINDER_OPTION {
		NO_REMINDER(0, R.string.wcw_Off, 0), ONE_WEEK(1,
				R.string.wcw_one_week, 7), ONE_MONTH(2, R.string.wcw_one_month,
				30), THREE_MONTHS(3, R.string.wcw_three_months, 90);

		/**
		 * Persisted code; toOption reverses it.
		 */
		private final int value;
		/**
		 * String resource id, resolved only in string(Context).
		 */
		private final int str;
		/**
		 * A fixed count of days, not calendar months: ONE_MONTH adds 30 days, so from 31 January
		 * it lands on 2 March in a non-leap year.
		 */
		private final int days;

		private HS_SBE_REMINDER_OPTION(int optionValue, int optionStr,
				int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		/**
		 * Resolves the label through the Context's resources on each call, so the text follows
		 * that Context's configuration.
		 */
		public String string(Context context) {
			return context.getResources()
					.getString(str);
		}

		/**
		 * Zero only for NO_REMINDER; the setup methods choose between their two scheduling
		 * branches on this zero.
		 */
		public int getDays() {
			return days;
		}

		/**
		 * Linear search over values(). A code that matches no entry, such as 7 or -1, falls back
		 * to ONE_MONTH (30 days), so an unknown stored code still produces a reminder instead of
		 * turning it off.
		 */
		public static HS_SBE_REMINDER_OPTION toOption(int code) {
			for (HS_SBE_REMINDER_OPTION option : HS_SBE_REMINDER_OPTION.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return ONE_MONTH;
		}
	}

	/**
	 * Same shape as the SBE enum, with yearly intervals and codes 0 to 4. The days are multiples
	 * of 365, so leap days are not counted: each February 29 crossed makes the alarm fall one
	 * calendar day before the anniversary.
	 */
	public enum HS_PS_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), ONE_YEAR(1, R.string.wcw_one_year, 365), TWO_YEARS(
				2, R.string.two_years, 730), THREE_YEARS(3,
				R.string.three_years, 1095), FIVE_YEARS(4, R.string.five_years,
				1825);

		private final int value;
		private final int str;
		private final int days;

		private HS_PS_REMINDER_OPTION(int optionValue, int optionStr, int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getResources()
					.getString(str);
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unknown codes map to TWO_YEARS (730 days).
		 */
		public static HS_PS_REMINDER_OPTION toOption(int code) {
			for (HS_PS_REMINDER_OPTION option : HS_PS_REMINDER_OPTION.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return TWO_YEARS;
		}
	}

	/**
	 * MAM choices stop at three years and have no five-year entry, so code 4, which means
	 * FIVE_YEARS for PS, falls back to TWO_YEARS here.
	 */
	public enum HS_MAM_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), ONE_YEAR(1, R.string.wcw_one_year, 365), TWO_YEARS(
				2, R.string.two_years, 730), THREE_YEARS(3,
				R.string.three_years, 1095);

		private final int value;
		private final int str;
		private final int days;

		private HS_MAM_REMINDER_OPTION(int optionValue, int optionStr, int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getResources()
					.getString(str);
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unknown codes, including 4, map to TWO_YEARS.
		 */
		public static HS_MAM_REMINDER_OPTION toOption(int code) {
			for (HS_MAM_REMINDER_OPTION option : HS_MAM_REMINDER_OPTION
					.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return TWO_YEARS;
		}
	}

	/**
	 * Shared by the BPM and SLE setup methods, so both read their stored code against this one
	 * table; codes 0 to 5 run from weekly to yearly.
	 */
	public enum HS_BPM_SLE_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), ONE_WEEK(1, R.string.weekly, 7), ONE_MONTH(
				2, R.string.monthly, 30), THREE_MONTH(3,
				R.string.three_monthly, 90), SIX_MONTH(4, R.string.six_monthly,
				180), ONE_YEAR(5, R.string.yearly, 365);

		private final int value;
		private final int str;
		private final int days;

		private HS_BPM_SLE_REMINDER_OPTION(int optionValue, int optionStr,
				int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getResources()
					.getString(str);
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unknown codes map to ONE_YEAR (365 days).
		 */
		public static HS_BPM_SLE_REMINDER_OPTION toOption(int code) {
			for (HS_BPM_SLE_REMINDER_OPTION option : HS_BPM_SLE_REMINDER_OPTION
					.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return ONE_YEAR;
		}
	}

	/**
	 * Codes here are numbered differently: 1 means three months, while in
	 * HS_BPM_SLE_REMINDER_OPTION 1 means one week, so a stored code only has meaning together with
	 * the enum its option uses.
	 */
	public enum HS_FSL_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), THREE_MONTH(1, R.string.three_monthly, 90), SIX_MONTH(
				2, R.string.six_monthly, 180), ONE_YEAR(3, R.string.yearly, 365);

		private final int value;
		private final int str;
		private final int days;

		private HS_FSL_REMINDER_OPTION(int optionValue, int optionStr, int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getResources()
					.getString(str);
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unknown codes map to ONE_YEAR.
		 */
		public static HS_FSL_REMINDER_OPTION toOption(int code) {
			for (HS_FSL_REMINDER_OPTION option : HS_FSL_REMINDER_OPTION
					.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return ONE_YEAR;
		}
	}

	/**
	 * Used by all four UC setup methods; the widest table, with codes 0 to 8 running from one week
	 * to five years.
	 */
	public enum HS_MPA_DA_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), ONE_WEEK(1, R.string.wcw_one_week, 7), ONE_MONTH(
				2, R.string.wcw_one_month, 30), THREE_MONTHS(3,
				R.string.wcw_three_months, 90), SIX_MONTHS(4,
				R.string.wcw_six_months, 180), ONE_YEAR(5, R.string.wcw_one_year,
				365), TWO_YEARS(6, R.string.two_years, 730), THREE_YEARS(7,
				R.string.three_years, 1095), FIVE_YEARS(8, R.string.five_years,
				1825);

		private final int value;
		private final int str;
		private final int days;

		private HS_MPA_DA_REMINDER_OPTION(int optionValue, int optionStr, int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getResources()
					.getString(str);
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unknown codes map to SIX_MONTHS (180 days).
		 */
		public static HS_MPA_DA_REMINDER_OPTION toOption(int code) {
			for (HS_MPA_DA_REMINDER_OPTION option : HS_MPA_DA_REMINDER_OPTION
					.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return SIX_MONTHS;
		}
	}

	/**
	 * Unlike the other enums, labels are fixed English literals rather than resource ids, so
	 * string() needs no Context and returns the same text whatever the device language.
	 */
	public enum REMINDER_OPTION {
		OFF(0, "Off", 0), ONE_WEEK(1, "One Week", 7), ONE_MONTH(2, "One Month",
				30), THREE_MONTHS(3, "Three Months", 90), SIX_MONTHS(4,
				"Six Months", 180);

		private final int value;
		private final String str;
		private final int days;

		private REMINDER_OPTION(int optionValue, String optionStr, int days) {
			this.value = optionValue;
			this.str = optionStr;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string() {
			return str;
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unknown codes map to ONE_MONTH.
		 */
		public static REMINDER_OPTION toOption(int code) {
			for (REMINDER_OPTION option : REMINDER_OPTION.values()) {
				if (option.value() == code) {
					return option;
				}
			}
			return ONE_MONTH;
		}
	}

	/**
	 * Rebuilds both SBE alarms from current state. Both PendingIntents are cancelled before
	 * anything is read, so when the reminder is off, the alert flag is false or the computed time
	 * has passed, the method ends with no SBE alarm scheduled. The interval picks the case: a
	 * non-zero interval with at least one record sets the alarm for the last record date plus that
	 * many days; a zero interval with a non-zero stored date sets it for that date. Both cases
	 * fire at 09:00.
	 */
	public static void setupHSSBEAlarms(Context context) {
		HS_OPTION option = HS_OPTION.SBE;
		int alarmId = HS_SBE_ALARMS_CODE;
		int prevAlarmId = HS_PREV_SBE_ALARMS_CODE;

		// Fetched once and used for every cancel and set call below.
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		// With FLAG_UPDATE_CURRENT, getBroadcast returns the PendingIntent that matches this
		// receiver and request code if one exists and replaces its extras, so the cancel that
		// follows acts on whatever an earlier call scheduled.
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		// Opened here and closed at the end; the method has no return statement in between.
		DatabaseHelper db = new DatabaseHelper(context);
		// Reads the interval choice and the one-time date together; a recordDate of 0 means no
		// one-time date and turns off the second branch.
		HS_SBE_REMINDER_OPTION reminderoption = HS_SBE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);
		
		// getLastDate is only called once containRecord reports a record for this option value, so
		// an option with no records goes straight to the one-time check.
		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			// A zero interval means NO_REMINDER; any alarm for it comes from the one-time branch
			// below.
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				// Worked example: a last record on 10 May with ONE_WEEK gives 17 May, and these
				// three calls set the hour, minute and second to 9, 0 and 0 whatever time the
				// record held.
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					// RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm
					// fires.
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					// Moves the same Calendar back one day for the earlier alarm. The main alarm
					// has already been given its time in milliseconds, so changing the Calendar
					// now does not move it. From the 17 May example this gives 16 May 09:00, set
					// only if that is still ahead, so a main alarm less than a day away gets no
					// earlier alarm.
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		// Runs whether or not the record branch ran. That branch needs a non-zero interval and
		// this one a zero interval, so at most one of them schedules alarms in any call.
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			// recordDate is epoch milliseconds; the hour, minute and second it carries are
			// replaced with 9, 0 and 0 just below.
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				// Same one-day-earlier rule: a one-time date of tomorrow puts the earlier alarm at
				// 09:00 today, and it is skipped if that time has already passed.
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		// The database is only needed for containRecord and getLastDate above, so it is closed
		// after both branches.
		db.close();
		
	}

	/**
	 * Same steps as setupHSSBEAlarms, with PS codes 5 and 13 and HS_PS_REMINDER_OPTION, whose
	 * fallback for an unknown code is TWO_YEARS. With ONE_YEAR, a record dated 1 March 2023 yields
	 * 29 February 2024 at 09:00, because the 365 days cross a leap day.
	 */
	public static void setupHSPSAlarms(Context context) {
		HS_OPTION option = HS_OPTION.PS;
		int alarmId = HS_PS_ALARMS_CODE;
		int prevAlarmId = HS_PREV_PS_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);


		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);
		
		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// The stored code is read against the PS table, so code 4 here means FIVE_YEARS (1825
		// days).
		HS_PS_REMINDER_OPTION reminderoption = HS_PS_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				// Adding days to DAY_OF_MONTH rolls over into later months and years, so 730 days
				// lands on the same date two years later, or on the day before if a February 29
				// falls in between.
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		// The one-time date is used only when the PS choice is OFF (0 days); for any other PS
		// choice a stored date has no effect.
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with MAM codes 6 and 14 and HS_MAM_REMINDER_OPTION. OFF (code 0) has 0 days and
	 * so leaves scheduling to the one-time date.
	 */
	public static void setupHSMAMAlarms(Context context) {
		HS_OPTION option = HS_OPTION.MAM;
		int alarmId = HS_MAM_ALARMS_CODE;
		int prevAlarmId = HS_PREV_MAM_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// Unknown codes map to TWO_YEARS, so a MAM reminder set to code 4 is scheduled 730 days
		// after the last record.
		HS_MAM_REMINDER_OPTION reminderoption = HS_MAM_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					// With THREE_YEARS, a record on 5 June 2021 gives 4 June 2024 at 09:00 (1095
					// days cross 29 February 2024), and the earlier alarm goes on 3 June.
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with BPM codes 7 and 15, reading the code against HS_BPM_SLE_REMINDER_OPTION; an
	 * unknown code becomes ONE_YEAR. With ONE_WEEK, a record on a Monday gives a main alarm the
	 * next Monday at 09:00 and an earlier one on the Sunday.
	 */
	public static void setupHSBPMAlarms(Context context) {
		HS_OPTION option = HS_OPTION.BPM;
		int alarmId = HS_BPM_ALARMS_CODE;
		int prevAlarmId = HS_PREV_BPM_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		HS_BPM_SLE_REMINDER_OPTION reminderoption = HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				// With ONE_MONTH, 30 days from 15 January gives 14 February.
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		// With BPM set to OFF, only a non-zero one-time date from getReminderDate can bring back
		// an alarm.
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps as BPM and the same enum; only the HS_OPTION and the request codes 8 and 16
	 * differ, so BPM and SLE alarms never replace or cancel each other.
	 */
	public static void setupHSSLEAlarms(Context context) {
		HS_OPTION option = HS_OPTION.SLE;
		int alarmId = HS_SLE_ALARMS_CODE;
		int prevAlarmId = HS_PREV_SLE_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);


		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		
		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// Codes 0 to 5 are read exactly as for BPM; a stored 6 or above falls back to ONE_YEAR.
		HS_BPM_SLE_REMINDER_OPTION reminderoption = HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					// From a main alarm at 09:00 on 1 March, the earlier alarm lands on the last
					// day of February.
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with FSL codes 9 and 17 and HS_FSL_REMINDER_OPTION, whose shortest interval is
	 * three months (90 days).
	 */
	public static void setupHSFSLAlarms(Context context) {
		HS_OPTION option = HS_OPTION.FSL;
		int alarmId = HS_FSL_ALARMS_CODE;
		int prevAlarmId = HS_PREV_FSL_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		
		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// Here code 1 means THREE_MONTH, and an unknown code becomes ONE_YEAR.
		HS_FSL_REMINDER_OPTION reminderoption = HS_FSL_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				// With THREE_MONTH, 90 days from 1 January gives 1 April in a non-leap year and 31
				// March in a leap year.
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with UC1 codes 10 and 18. The four UC methods all use HS_MPA_DA_REMINDER_OPTION
	 * and differ only in HS_OPTION and request codes. An unknown stored code gives SIX_MONTHS, so
	 * a record on 1 January then yields 30 June at 09:00 in a non-leap year.
	 */
	public static void setupHSUC1Alarms(Context context) {
		HS_OPTION option = HS_OPTION.UC1;
		int alarmId = HS_UC1_ALARMS_CODE;
		int prevAlarmId = HS_PREV_UC1_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// The code comes from the UC1 entry in preferences; codes 0 to 8 pick an interval and any
		// other code falls back to 180 days.
		HS_MPA_DA_REMINDER_OPTION reminderoption = HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		// UC1 set to OFF (0 days) switches to the one-time date, scheduled only when that date is
		// non-zero and still ahead at 09:00.
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with UC2 codes 11 and 19, using the same enum as the other UC methods.
	 */
	public static void setupHSUC2Alarms(Context context) {
		HS_OPTION option = HS_OPTION.UC2;
		int alarmId = HS_UC2_ALARMS_CODE;
		int prevAlarmId = HS_PREV_UC2_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// The same table as UC1, but the code is read from the UC2 entry, so the two can hold
		// different intervals.
		HS_MPA_DA_REMINDER_OPTION reminderoption = HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with UC3 codes 20 and 22; its earlier-alarm code is the main code plus 2, not
	 * plus 8 as for the first eight options.
	 */
	public static void setupHSUC3Alarms(Context context) {
		HS_OPTION option = HS_OPTION.UC3;
		int alarmId = HS_UC3_ALARMS_CODE;
		int prevAlarmId = HS_PREV_UC3_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// The fallback for an unknown UC3 code is SIX_MONTHS.
		HS_MPA_DA_REMINDER_OPTION reminderoption = HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		db.close();
	}

	/**
	 * Same steps with UC4 codes 21 and 23, the highest pair; a new option needs codes not yet used
	 * by any other here.
	 */
	public static void setupHSUC4Alarms(Context context) {
		HS_OPTION option = HS_OPTION.UC4;
		int alarmId = HS_UC4_ALARMS_CODE;
		int prevAlarmId = HS_PREV_UC4_ALARMS_CODE;

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// cancel the previous pending day notification
		Intent intentPrev = new Intent(context, AlarmReceiver.class);
		intentPrev.putExtra("requestCode", prevAlarmId);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context,
				prevAlarmId, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntentPrev);

		// cancel the alarm
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);

		DatabaseHelper db = new DatabaseHelper(context);
		// With TWO_YEARS (code 6), a record on 10 August 2022 gives 9 August 2024 at 09:00,
		// because the 730 days cross 29 February 2024.
		HS_MPA_DA_REMINDER_OPTION reminderoption = HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context, option));
		long recordDate = SharedPreferencesHelper.getReminderDate(context, option);

		if (db.containRecord(option.value())){
			Calendar calendar = db.getLastDate(option.value());
			if (reminderoption.getDays() != 0){
				calendar.add(Calendar.DAY_OF_MONTH, reminderoption.getDays());
				calendar.set(Calendar.HOUR_OF_DAY, 9);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				// the option is set to some value, need to set alarm if the calculated time is after now and also it needs to be turned on.
				if (calendar.after(Calendar.getInstance())  && SharedPreferencesHelper.getRecordAlert(context, option)){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

					calendar.add(Calendar.DAY_OF_MONTH, -1);
					if (calendar.after(Calendar.getInstance())){
						alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentPrev);
						Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
					}
				}
			}
		}
		
		if (reminderoption.getDays() == 0 && recordDate != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(recordDate));
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// the option is one time, need to set alarm if the calculated time is after now and also it needs to be turned on.
			if (calendar.after(Calendar.getInstance()) && SharedPreferencesHelper.getRecordAlert(context, option)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
				Log.d("WHD",
						"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));

				calendar.add(Calendar.DAY_OF_MONTH, -1);
				if (calendar.after(Calendar.getInstance())){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntentPrev);
					Log.d("WHD",
							"setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
				}
			}
		}
		// Closed once both branches have run, as in each setup method.
		db.close();
	}

}
