/*
 * Schedules or cancels three one-shot reminder alarms that broadcast to AlarmReceiver. Each setup
 * method rebuilds the same PendingIntent, then either sets or cancels it, so it can be rerun
 * whenever records or preferences change. The BMI and calorie-requirement alarms fall a number of
 * days after the latest database record. That period comes from a SharedPreferencesHelper int
 * mapped through the nested enums. The calorie-intake alarm falls at a stored hour and minute.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmUtil {
	/**
	 * The three codes must stay distinct. Each is a PendingIntent request code here, the extra
	 * AlarmReceiver switches on, and the notification ID there.
	 */
	public static int BMI_ALARMS_CODE = 1;
	public static int CAL_REQ_ALARMS_CODE = 2;
	public static int CAL_INTAKE_ALARMS_CODE = 3;

	public static void setupAlarms(Context context) {
		setupBMIAlarms(context);
		setupCalReqAlarms(context);
		setupCalIntakeAlarms(context);
	}

	public static void setupBMIAlarms(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", BMI_ALARMS_CODE);
		// Intent extras don't count when PendingIntents are matched, so the request code keeps the
		// three kinds apart and lets cancel find the alarm set earlier.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, BMI_ALARMS_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		DatabaseHelper db = new DatabaseHelper(context);
		// Without any BMI record there is no date to count from, so the alarm is cancelled.
		if (db.containBMIRecord()) {
			long lastRecord = db.getLatestRecord();
			Date lastRecordDate = new Date(lastRecord);

			BMI_REMINDER_OPTION option = BMI_REMINDER_OPTION.toOption(SharedPreferencesHelper
					.getBMIReminder(context));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(lastRecordDate);

			if (option.getDays() != 0) {
				// Example: a latest record at 08:15 with ONE_WEEK (7 days) gives an alarm at 08:15
				// seven days later, keeping the record's time of day.
				calendar.add(Calendar.DAY_OF_MONTH, option.getDays());
				// A due time that has already passed is cancelled instead of set, since
				// AlarmManager fires a past time at once.
				if (calendar.after(Calendar.getInstance())) {
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
					Log.d("AlarmUtil",
							"setup BMI alarm on "
									+ DateFormat.getDateTimeInstance().format(calendar.getTime()));
				} else {
					alarmMgr.cancel(pendingIntent);
				}
			} else {
				alarmMgr.cancel(pendingIntent);
			}
		} else {
			alarmMgr.cancel(pendingIntent);
		}
		db.close();
	}

	public static void setupCalIntakeAlarms(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", CAL_INTAKE_ALARMS_CODE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, CAL_INTAKE_ALARMS_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Reads the flag stored under the calorie-intake key, which defaults to true, so this
		// alarm is on until turned off.
		if (SharedPreferencesHelper.getEnableCalReqReminder(context)) {
			// today at the configured reminder time
			Calendar cal = Calendar.getInstance();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
					SharedPreferencesHelper.getCalIntakeHourReminder(context),
					SharedPreferencesHelper.getCalIntakeMinuteReminder(context), 0);

			Calendar now = Calendar.getInstance();
			// Example: with 09:00 configured and the time now 14:30, today's 09:00 has passed, so
			// the alarm goes to 09:00 tomorrow. At 07:00 it would stay today.
			if (now.after(cal)) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}

			Log.d("AlarmUtil",
					"setup CAL INTAKE alarm on " + DateFormat.getDateTimeInstance().format(cal.getTime()));
		} else {
			alarmMgr.cancel(pendingIntent);
		}
	}

	public static void setupCalReqAlarms(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("requestCode", CAL_REQ_ALARMS_CODE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, CAL_REQ_ALARMS_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// This is the DatabaseHelper from the calorierequirement package, not the BMI one used
		// above.
		com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper db = new com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper(
				context);
		if (db.containRecord()) {
			long lastRecord = db.getLatestRecord();
			Date lastRecordDate = new Date(lastRecord);

			CAL_REQ_REMINDER_OPTION option = CAL_REQ_REMINDER_OPTION.toOption(SharedPreferencesHelper
					.getCalReqReminder(context));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(lastRecordDate);

			if (option.getDays() != 0) {
				calendar.add(Calendar.DAY_OF_MONTH, option.getDays());
				if (calendar.after(Calendar.getInstance())) {
					alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
					Log.d("AlarmUtil",
							"setup CALREQ alarm on "
									+ DateFormat.getDateTimeInstance().format(calendar.getTime()));
				} else {
					alarmMgr.cancel(pendingIntent);
				}
			} else {
				alarmMgr.cancel(pendingIntent);
			}
		} else {
			alarmMgr.cancel(pendingIntent);
		}
		db.close();
	}

	/**
	 * Maps the int stored as the BMI reminder preference (value) to a label resource and to the
	 * days between the latest record and the alarm.
	 */
	public static enum BMI_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), ONE_WEEK(1, R.string.wcw_one_week, 7), ONE_MONTH(2, R.string.wcw_one_month,
				30), THREE_MONTHS(3, R.string.wcw_three_months, 90), SIX_MONTHS(4, R.string.wcw_six_months, 180);

		private final int value;
		private final int resId;
		private final int days;

		private BMI_REMINDER_OPTION(int value, int resId, int days) {
			this.value = value;
			this.resId = resId;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getString(resId);
		}

		public int getDays() {
			return days;
		}

		/**
		 * Unmatched input, such as the -1 that getBMIReminder returns when nothing is stored,
		 * gives ONE_MONTH, so a 30-day reminder is the default.
		 */
		public static BMI_REMINDER_OPTION toOption(int optionValue) {
			BMI_REMINDER_OPTION[] options = values();
			for (BMI_REMINDER_OPTION option : options) {
				if (option.value() == optionValue) {
					return option;
				}
			}
			return ONE_MONTH;
		}
	}

	/**
	 * The stored ints mean other periods than in BMI_REMINDER_OPTION: 1 is ONE_MONTH here but
	 * ONE_WEEK there.
	 */
	public static enum CAL_REQ_REMINDER_OPTION {
		OFF(0, R.string.wcw_Off, 0), ONE_MONTH(1, R.string.wcw_one_month, 30), THREE_MONTHS(2,
				R.string.wcw_three_months, 90), SIX_MONTHS(3, R.string.wcw_six_months, 180), ONE_YEAR(4,
				R.string.wcw_one_year, 365);

		private final int value;
		private final int resId;
		private final int days;

		private CAL_REQ_REMINDER_OPTION(int value, int resId, int days) {
			this.value = value;
			this.resId = resId;
			this.days = days;
		}

		public int value() {
			return value;
		}

		public String string(Context context) {
			return context.getString(resId);
		}

		public int getDays() {
			return days;
		}

		public static CAL_REQ_REMINDER_OPTION toOption(int optionValue) {
			CAL_REQ_REMINDER_OPTION[] options = values();
			for (CAL_REQ_REMINDER_OPTION option : options) {
				if (option.value() == optionValue) {
					return option;
				}
			}
			// An unset preference (-1) or an unknown value gives ONE_YEAR, a 365-day reminder.
			return ONE_YEAR;
		}
	}
}
