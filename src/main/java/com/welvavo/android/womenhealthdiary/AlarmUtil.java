/*
 * Schedules and cancels one-shot wake-up alarms that send a broadcast to AlarmReceiver. Each
 * reminder is identified by one integer request code, used both as the PendingIntent request code
 * and as the "requestCode" extra. Every setup method builds the PendingIntent for its codes and
 * reads stored data: the record databases, shared preferences, the MenstrualDiary singleton or an
 * appointment. It then computes a target time and either calls AlarmManager.set with RTC_WAKEUP or
 * cancels the alarm. The nested enums turn a stored integer choice into a reminder interval in
 * days, with a default for unknown codes. Setting an alarm again under the same code replaces the
 * earlier one, so a method can be rerun after its data or settings change.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.hs.HSUtils;
import com.welvavo.android.womenhealthdiary.mmd.MenstrualDiary;
import com.welvavo.android.womenhealthdiary.wha.Appointment;
import com.welvavo.android.womenhealthdiary.wha.HAUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmUtil {
    /**
     * Request codes for the main reminders. Broadcast PendingIntents aimed at the same receiver
     * differ only by request code, because extras are ignored when intents are matched. Each
     * distinct code is therefore an independent alarm, and reusing a code replaces or cancels
     * whatever alarm already holds it.
     */
    public static int BMI_ALARMS_CODE = 1;
    public static int FERTILE_ALARMS_CODE = 2;
    public static int PERIOD_ALARMS_CODE = 3;
    public static int HS_SBE_ALARMS_CODE = 4;
    public static int HS_PS_ALARMS_CODE = 5;
    public static int HS_MAM_ALARMS_CODE = 6;
    public static int HS_BPM_ALARMS_CODE = 7;
    public static int HS_SLE_ALARMS_CODE = 8;
    public static int HS_FSL_ALARMS_CODE = 9;
    public static int HS_MPA_ALARMS_CODE = 10;
    public static int HS_DA_ALARMS_CODE = 11;


    /**
     * Codes for the day-before reminders of the health-screening items. Each one is its main code
     * plus 8: SBE 4 becomes 12, PS 5 becomes 13, and so on up to DA 11, which becomes 19. This
     * keeps the day-before alarm separate from the main alarm, so setting one does not replace the
     * other.
     */
    public static int HS_PREV_SBE_ALARMS_CODE = 12;
    public static int HS_PREV_PS_ALARMS_CODE = 13;
    public static int HS_PREV_MAM_ALARMS_CODE = 14;
    public static int HS_PREV_BPM_ALARMS_CODE = 15;
    public static int HS_PREV_SLE_ALARMS_CODE = 16;
    public static int HS_PREV_FSL_ALARMS_CODE = 17;
    public static int HS_PREV_MPA_ALARMS_CODE = 18;
    public static int HS_PREV_DA_ALARMS_CODE = 19;



    /**
     * Keeps at most one BMI reminder, due a chosen number of days after the latest BMI record, at
     * the same time of day as that record. For example, a record made on day 1 at 10:30 with
     * ONE_MONTH (30 days) gives an alarm on day 31 at 10:30. The alarm is cancelled if there is no
     * record, the option is OFF, or the due time has already passed.
     */
    public static void setupBMIAlarms(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", BMI_ALARMS_CODE);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras. The same
        // object therefore serves both set and cancel below.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, BMI_ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        DatabaseHelper db = new DatabaseHelper(context);
        if (db.containBMIRecord()) {
            // The value is treated as epoch milliseconds, because it goes straight into new Date.
            long lastRecord = db.getLatestRecord();
            Date lastRecordDate = new Date(lastRecord);
            // Maps the saved preference integer to an interval. An unrecognised code falls back to
            // ONE_MONTH, so a missing or corrupt setting still gives a 30-day reminder.
            REMINDER_OPTION option = REMINDER_OPTION.toOption(SharedPreferencesHelper.getBMIReminder(context));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastRecordDate);
            // Zero days is the OFF choice, and it cancels any pending BMI alarm.
            if (option.getDays() != 0) {
                calendar.add(Calendar.DATE, option.getDays());
                // AlarmManager fires a time already in the past almost immediately. Only a future
                // due time is set, so an overdue reminder is cancelled instead of firing at once.
                if (calendar.after(Calendar.getInstance())) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(calendar.getTime()));
                } else {
                    alarmMgr.cancel(pendingIntent);
                }
            } else {
                alarmMgr.cancel(pendingIntent);
            }
        } else {
            alarmMgr.cancel(pendingIntent);
        }
        // The helper is opened per call and closed here on every path, because none of the
        // branches above return early.
        db.close();
    }

    /**
     * Handles two independent reminders: a daily 9:00 fertile-period alarm (code 2) and an alarm
     * starting three days before the next period (code 3). Each call sets at most one upcoming
     * occurrence of each, so the method has to run again to arm the next day.
     */
    public static void setupMMDAlarms(Context context) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        MenstrualDiary menstrualDiary = MenstrualDiary.getInstance();
        // A null result means there is no fertile period to remind about, and the fertile alarm is
        // cancelled.
        Calendar menstrualStart = menstrualDiary.getFertilePeriodStartDay();
        Intent intentFertile = new Intent(context, AlarmReceiver.class);
        intentFertile.putExtra("requestCode", FERTILE_ALARMS_CODE);
        PendingIntent pendingIntentFertile = PendingIntent.getBroadcast(context, FERTILE_ALARMS_CODE, intentFertile, PendingIntent.FLAG_UPDATE_CURRENT);
        if (menstrualStart != null) {
            // The time is set to 9:00:00. Milliseconds keep whatever value the returned Calendar
            // had.
            menstrualStart.set(Calendar.HOUR_OF_DAY, 9);
            menstrualStart.set(Calendar.MINUTE, 0);
            menstrualStart.set(Calendar.SECOND, 0);
            // Moves forward one day at a time to the first 9:00 that is not before now. For
            // example, with a start three days ago at 9:00 and now at 14:00 today, the loop runs
            // four times and lands on tomorrow at 9:00. If now were 8:00, it would stop at today's
            // 9:00 after three steps.
            while (menstrualStart.before(Calendar.getInstance())) {
                menstrualStart.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The alarm is armed only while the chosen day still lies inside the fertile period.
            // Once the period is over, the alarm is cancelled.
            if (menstrualDiary.withinFertilePeriod(menstrualStart)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, menstrualStart.getTimeInMillis(), pendingIntentFertile);
            } else {
                alarmMgr.cancel(pendingIntentFertile);
            }
        } else {
            alarmMgr.cancel(pendingIntentFertile);
        }

        // A null next menstrual day cancels the period alarm. Otherwise the target starts three
        // days before that day, at 9:00.
        Calendar nextMenstrualDay = menstrualDiary.getNextMenstrualDay(context);
        Intent intentPeriod = new Intent(context, AlarmReceiver.class);
        intentPeriod.putExtra("requestCode", PERIOD_ALARMS_CODE);
        PendingIntent pendingIntentPeriod = PendingIntent.getBroadcast(context, PERIOD_ALARMS_CODE, intentPeriod, PendingIntent.FLAG_UPDATE_CURRENT);
        if (nextMenstrualDay != null) {
            nextMenstrualDay.set(Calendar.HOUR_OF_DAY, 9);
            nextMenstrualDay.set(Calendar.MINUTE, 0);
            nextMenstrualDay.set(Calendar.SECOND, 0);
            nextMenstrualDay.add(Calendar.DAY_OF_MONTH, -3);
            // Moves forward a day at a time until the time is no longer in the past, but never
            // beyond the value returned by a fresh getNextMenstrualDay call. For example, with the
            // next period on day 10 and now day 8 at 12:00, the target goes from day 7 at 9:00 to
            // day 8, then day 9 at 9:00, where it stops.
            while (nextMenstrualDay.before(Calendar.getInstance()) && nextMenstrualDay.before(menstrualDiary.getNextMenstrualDay(context))) {
                nextMenstrualDay.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The alarm is set only when the result is still before the next menstrual day.
            // Otherwise this call neither sets nor cancels the period alarm, which stays as it
            // was.
            if (nextMenstrualDay.before(menstrualDiary.getNextMenstrualDay(context))) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, nextMenstrualDay.getTimeInMillis(), pendingIntentPeriod);
            }
        } else {
            alarmMgr.cancel(pendingIntentPeriod);
        }
    }

    /**
     * Sets the SBE reminder and its day-before reminder. There are two exclusive modes, chosen by
     * the interval. With a nonzero interval, the reminder falls that many days after the last SBE
     * record. With a zero interval, it falls on a fixed date stored in preferences. Both alarms
     * are at 9:00, and each is set only when it is in the future and the record alert preference
     * is on. The other HS methods repeat these steps exactly, changing only the option, the codes
     * and the enum.
     */
    public static void setupHSSBEAlarms(Context context) {
        // These three locals are the only per-item values. The remaining lines are shared word for
        // word with the other HS setup methods.
        HSUtils.HS_OPTION option=HSUtils.HS_OPTION.SBE;
        int ALARMS_CODE= HS_SBE_ALARMS_CODE;
        int PREV_ALARMS_CODE=HS_PREV_SBE_ALARMS_CODE;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both alarms are cancelled before anything is decided. This way, any path below that sets
        // nothing leaves no stale reminder. Cancelling after a set instead would discard the new
        // alarm.
        alarmMgr.cancel(pendingIntent_prev);


        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);


        DatabaseHelper db = new DatabaseHelper(context);

        // Unknown stored codes map to ONE_MONTH (30 days) for SBE.
        HS_SBE_REMINDER_OPTION rOption = HS_SBE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context,option));
        // Epoch milliseconds; 0 means no fixed date is stored.
        long reminderDate = SharedPreferencesHelper.getReminderDate(context,option);
        // The record-based mode needs at least one stored record for this item. Without one, only
        // the fixed-date mode further down can set an alarm.
        if (db.containRecord(option.value())) {

            // The returned Calendar is shifted forward in place. The same object is then moved
            // back a day for the day-before alarm.
            Calendar lastRecordDate = db.getLastDate(option.value());
           if (rOption.getDays()!=0) {
                // The due time is the last record date plus the interval, at 9:00:00. For example,
                // a last record on day 1 with ONE_MONTH gives day 31 at 9:00 for the main alarm
                // and day 30 at 9:00 for the day-before alarm.
                lastRecordDate.add(Calendar.DATE, rOption.getDays());
                lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
                lastRecordDate.set(Calendar.MINUTE, 0);
                lastRecordDate.set(Calendar.SECOND, 0);

                // When the due time has passed or record alerts are off, both alarms stay
                // cancelled from the top of the method.
                if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                    // The day-before alarm is armed only if it is also still ahead. For example,
                    // if now is day 30 at 10:00 and the due time is day 31 at 9:00, the main alarm
                    // is set but day 30 at 9:00 has already passed and is skipped.
                    lastRecordDate.add(Calendar.DATE, -1);
                    if (lastRecordDate.after(Calendar.getInstance())){
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                        Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                    }
                }


            }
        }



        // The fixed-date mode runs whether or not records exist. Because it requires a zero
        // interval and the mode above requires a nonzero one, a single call arms at most one pair
        // of alarms.
        if (rOption.getDays()==0&&reminderDate!=0) {
            Calendar lastRecordDate = Calendar.getInstance();
            // The stored epoch milliseconds become the reminder day, and the time of day is then
            // replaced with 9:00:00.
            lastRecordDate.setTime(new Date(reminderDate));
            lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
            lastRecordDate.set(Calendar.MINUTE, 0);
            lastRecordDate.set(Calendar.SECOND, 0);
            if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                lastRecordDate.add(Calendar.DATE, -1);
                if (lastRecordDate.after(Calendar.getInstance())){
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                }
            }

        }
        db.close();
    }


    /**
     * Same steps as the SBE method, for the PS item, using codes 5 and 13 and intervals measured
     * in years.
     */
    public static void setupHSPSAlarms(Context context) {
        HSUtils.HS_OPTION option=HSUtils.HS_OPTION.PS;
        int ALARMS_CODE= HS_PS_ALARMS_CODE;
        int PREV_ALARMS_CODE=HS_PREV_PS_ALARMS_CODE;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both PS alarms are cleared first, so a path that sets nothing leaves none pending.
        alarmMgr.cancel(pendingIntent_prev);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);


        DatabaseHelper db = new DatabaseHelper(context);

        // Unknown stored codes map to TWO_YEARS, which is 730 days.
        HS_PS_REMINDER_OPTION rOption = HS_PS_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context,option));
        long reminderDate = SharedPreferencesHelper.getReminderDate(context,option);
        if (db.containRecord(option.value())) {

            Calendar lastRecordDate = db.getLastDate(option.value());
           if (rOption.getDays()!=0) {
                // For example, ONE_YEAR adds 365 days, so a last record on day 1 gives a due time
                // 365 days later at 9:00. The day-before alarm falls one day earlier.
                lastRecordDate.add(Calendar.DATE, rOption.getDays());
                lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
                lastRecordDate.set(Calendar.MINUTE, 0);
                lastRecordDate.set(Calendar.SECOND, 0);

                if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                    lastRecordDate.add(Calendar.DATE, -1);
                    if (lastRecordDate.after(Calendar.getInstance())){
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                        Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                    }
                }


            }
        }



        // The fixed stored date is used only when the PS interval is OFF.
        if (rOption.getDays()==0&&reminderDate!=0) {
            Calendar lastRecordDate = Calendar.getInstance();
            lastRecordDate.setTime(new Date(reminderDate));
            lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
            lastRecordDate.set(Calendar.MINUTE, 0);
            lastRecordDate.set(Calendar.SECOND, 0);
            if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                lastRecordDate.add(Calendar.DATE, -1);
                if (lastRecordDate.after(Calendar.getInstance())){
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                }
            }

        }
        db.close();
    }


    /**
     * Same steps as the SBE method, for the MAM item, using codes 6 and 14.
     */
    public static void setupHSMAMAlarms(Context context) {
        HSUtils.HS_OPTION option=HSUtils.HS_OPTION.MAM;
        int ALARMS_CODE= HS_MAM_ALARMS_CODE;
        int PREV_ALARMS_CODE=HS_PREV_MAM_ALARMS_CODE;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent_prev);


        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);


        DatabaseHelper db = new DatabaseHelper(context);

        // Unknown stored codes map to TWO_YEARS (730 days). THREE_YEARS adds 1095 days.
        HS_MAM_REMINDER_OPTION rOption = HS_MAM_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context,option));
        long reminderDate = SharedPreferencesHelper.getReminderDate(context,option);
        if (db.containRecord(option.value())) {

            Calendar lastRecordDate = db.getLastDate(option.value());
           if (rOption.getDays()!=0) {
                lastRecordDate.add(Calendar.DATE, rOption.getDays());
                lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
                lastRecordDate.set(Calendar.MINUTE, 0);
                lastRecordDate.set(Calendar.SECOND, 0);

                if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                    lastRecordDate.add(Calendar.DATE, -1);
                    if (lastRecordDate.after(Calendar.getInstance())){
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                        Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                    }
                }


            }
        }



        // This branch applies only when the interval is zero and a nonzero date is stored.
        // Otherwise the MAM alarms stay cancelled unless the record branch above set them.
        if (rOption.getDays()==0&&reminderDate!=0) {
            Calendar lastRecordDate = Calendar.getInstance();
            lastRecordDate.setTime(new Date(reminderDate));
            lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
            lastRecordDate.set(Calendar.MINUTE, 0);
            lastRecordDate.set(Calendar.SECOND, 0);
            if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                lastRecordDate.add(Calendar.DATE, -1);
                if (lastRecordDate.after(Calendar.getInstance())){
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                }
            }

        }
        db.close();
    }


    /**
     * Same steps as the SBE method, for the BPM item, using codes 7 and 15.
     */
    public static void setupHSBPMAlarms(Context context) {
        HSUtils.HS_OPTION option=HSUtils.HS_OPTION.BPM;
        int ALARMS_CODE= HS_BPM_ALARMS_CODE;
        int PREV_ALARMS_CODE=HS_PREV_BPM_ALARMS_CODE;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent_prev);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);


        DatabaseHelper db = new DatabaseHelper(context);

        // BPM shares its option enum with SLE. Unknown stored codes map to ONE_YEAR (365 days).
        HS_BPM_SLE_REMINDER_OPTION rOption = HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context,option));
        long reminderDate = SharedPreferencesHelper.getReminderDate(context,option);
        if (db.containRecord(option.value()) ) {

            Calendar lastRecordDate = db.getLastDate(option.value());
           if (rOption.getDays()!=0) {
                // For example, SIX_MONTH adds 180 days to the last BPM record date before the time
                // is set to 9:00.
                lastRecordDate.add(Calendar.DATE, rOption.getDays());
                lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
                lastRecordDate.set(Calendar.MINUTE, 0);
                lastRecordDate.set(Calendar.SECOND, 0);

                if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                    lastRecordDate.add(Calendar.DATE, -1);
                    if (lastRecordDate.after(Calendar.getInstance())){
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                        Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                    }
                }


            }
        }



        if (rOption.getDays()==0&&reminderDate!=0) {
            Calendar lastRecordDate = Calendar.getInstance();
            lastRecordDate.setTime(new Date(reminderDate));
            lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
            lastRecordDate.set(Calendar.MINUTE, 0);
            lastRecordDate.set(Calendar.SECOND, 0);
            if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                lastRecordDate.add(Calendar.DATE, -1);
                if (lastRecordDate.after(Calendar.getInstance())){
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                }
            }

        }
        db.close();
    }


    /**
     * Same steps as the SBE method, for the SLE item, using codes 8 and 16.
     */
    public static void setupHSSLEAlarms(Context context) {
        HSUtils.HS_OPTION option=HSUtils.HS_OPTION.SLE;
        int ALARMS_CODE= HS_SLE_ALARMS_CODE;
        int PREV_ALARMS_CODE=HS_PREV_SLE_ALARMS_CODE;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent_prev);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);


        DatabaseHelper db = new DatabaseHelper(context);

        // SLE reads the same enum as BPM, so both items offer the same interval choices and the
        // same ONE_YEAR fallback.
        HS_BPM_SLE_REMINDER_OPTION rOption = HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context,option));
        long reminderDate = SharedPreferencesHelper.getReminderDate(context,option);
        if (db.containRecord(option.value())) {

            Calendar lastRecordDate = db.getLastDate(option.value());
           if (rOption.getDays()!=0) {
                lastRecordDate.add(Calendar.DATE, rOption.getDays());
                lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
                lastRecordDate.set(Calendar.MINUTE, 0);
                lastRecordDate.set(Calendar.SECOND, 0);

                if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                    lastRecordDate.add(Calendar.DATE, -1);
                    if (lastRecordDate.after(Calendar.getInstance())){
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                        Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                    }
                }


            }
        }



        // Fixed-date mode for SLE is used when the chosen interval is OFF and a date has been
        // saved.
        if (rOption.getDays()==0&&reminderDate!=0) {
            Calendar lastRecordDate = Calendar.getInstance();
            lastRecordDate.setTime(new Date(reminderDate));
            lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
            lastRecordDate.set(Calendar.MINUTE, 0);
            lastRecordDate.set(Calendar.SECOND, 0);
            if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                lastRecordDate.add(Calendar.DATE, -1);
                if (lastRecordDate.after(Calendar.getInstance())){
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                }
            }

        }
        db.close();
    }


    /**
     * Same steps as the SBE method, for the FSL item, using codes 9 and 17.
     */
    public static void setupHSFSLAlarms(Context context) {
        HSUtils.HS_OPTION option=HSUtils.HS_OPTION.FSL;
        int ALARMS_CODE= HS_FSL_ALARMS_CODE;
        int PREV_ALARMS_CODE=HS_PREV_FSL_ALARMS_CODE;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent_prev);


        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);


        DatabaseHelper db = new DatabaseHelper(context);

        // Unknown stored codes map to ONE_YEAR. The FSL choices run from three months (90 days) up
        // to one year (365 days).
        HS_FSL_REMINDER_OPTION rOption = HS_FSL_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(context,option));
        long reminderDate = SharedPreferencesHelper.getReminderDate(context,option);
        if (db.containRecord(option.value())) {

            Calendar lastRecordDate = db.getLastDate(option.value());
           if (rOption.getDays()!=0) {
                lastRecordDate.add(Calendar.DATE, rOption.getDays());
                lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
                lastRecordDate.set(Calendar.MINUTE, 0);
                lastRecordDate.set(Calendar.SECOND, 0);

                if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                    lastRecordDate.add(Calendar.DATE, -1);
                    if (lastRecordDate.after(Calendar.getInstance())){
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                        Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                    }
                }


            }
        }



        // When the FSL interval is OFF and a date has been saved, that date alone decides the
        // reminder.
        if (rOption.getDays()==0&&reminderDate!=0) {
            Calendar lastRecordDate = Calendar.getInstance();
            lastRecordDate.setTime(new Date(reminderDate));
            lastRecordDate.set(Calendar.HOUR_OF_DAY, 9);
            lastRecordDate.set(Calendar.MINUTE, 0);
            lastRecordDate.set(Calendar.SECOND, 0);
            if (lastRecordDate.after(Calendar.getInstance())&&SharedPreferencesHelper.getRecordAlert(context,option)) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent);
                Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));
                lastRecordDate.add(Calendar.DATE, -1);
                if (lastRecordDate.after(Calendar.getInstance())){
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, lastRecordDate.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHD", "setup alarm on " + DateFormat.getDateTimeInstance().format(lastRecordDate.getTime()));

                }
            }

        }
        db.close();
    }


    /**
     * Sets the reminder for the next appointment of the given discipline, plus a reminder the day
     * before. Both alarms are at 9:00 and are armed only while still in the future and when the
     * appointment asks to remind the user.
     */
    public static void setupWHAAlarm(Context context, HAUtils.DISCIPLE disciple) {

        // The code comes from the discipline value. It shares the request-code space with the
        // constants above, so an equal number would make the alarms replace each other.
        int ALARMS_CODE = disciple.value();
        // the day-before reminder uses its own request code
        int PREV_ALARMS_CODE = disciple.value() + 20;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_prev = new Intent(context, AlarmReceiver.class);
        intent_prev.putExtra("requestCode", PREV_ALARMS_CODE);
        PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, PREV_ALARMS_CODE, intent_prev, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both alarms are cancelled before the appointment is read. If there is no appointment,
        // reminding is off, or the date is past, nothing remains pending.
        alarmMgr.cancel(pendingIntent_prev);


        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", ALARMS_CODE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARMS_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);

        com.welvavo.android.womenhealthdiary.wha.DatabaseHelper db = new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(context);
        Appointment appt = db.getAlarmInfo(disciple);
        // The helper is closed right after the single read, because only the returned Appointment
        // is used afterwards.
        db.close();
        if (appt.getNextAppointment() != null && appt.remindUser()) {

            // Working on a clone leaves the appointment's own Calendar unchanged when its time is
            // set and it is moved back a day.
            Calendar cal = (Calendar) appt.getNextAppointment().clone();
            // The time is set to 9:00. Milliseconds stay as stored in the appointment.
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // For example, an appointment on day 12 at 15:00 gives a main alarm on day 12 at 9:00
            // and a day-before alarm on day 11 at 9:00. The second one is skipped if day 11 at
            // 9:00 has already passed.
            if (cal.after(Calendar.getInstance())) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                Log.d("WHA", "set Alarm on " + DateFormat.getDateTimeInstance().format(cal.getTime()));
                cal.add(Calendar.DATE, -1);
                if (cal.after(Calendar.getInstance())) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent_prev);
                    Log.d("WHA", "set Prev Alarm on " + DateFormat.getDateTimeInstance().format(cal.getTime()));
                }
            }

        }
    }


    /**
     * Reminder interval choices for SBE. Each constant holds a stored code, a string resource for
     * display and a length in days, with months counted as 30 days.
     */
    public enum HS_SBE_REMINDER_OPTION {
        NO_REMINDER(0, R.string.wcw_Off, 0),
        ONE_WEEK(1, R.string.wcw_one_week, 7),
        ONE_MONTH(2, R.string.wcw_one_month, 30),
        THREE_MONTHS(3, R.string.wcw_three_months, 90);

        /**
         * The integer persisted in preferences. Renumbering a constant would silently remap
         * settings that were already saved.
         */
        private final int value;
        /**
         * A string resource id, resolved only when string is called.
         */
        private final int str;
        /**
         * The interval in days. Zero means OFF, which in the setup methods switches to the
         * fixed-date mode.
         */
        private final int days;

        HS_SBE_REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Returns the first constant whose code matches, scanning values() in declaration order.
         * The codes are unique, so at most one matches. Any other code, including negatives,
         * yields ONE_MONTH.
         */
        public static HS_SBE_REMINDER_OPTION toOption(int code) {
            HS_SBE_REMINDER_OPTION[] options = HS_SBE_REMINDER_OPTION.values();
            for (HS_SBE_REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return ONE_MONTH;
        }

    }


    /**
     * Reminder intervals for PS, measured in 365-day years. Leap days are ignored, so TWO_YEARS is
     * 730 days and FIVE_YEARS is 1825 days.
     */
    public enum HS_PS_REMINDER_OPTION {
        OFF(0, R.string.wcw_Off, 0),
        ONE_YEAR(1, R.string.wcw_one_year, 365),
        TWO_YEARS(2, R.string.two_years, 365 * 2),
        THREE_YEARS(3, R.string.three_years, 365 * 3),
        FIVE_YEARS(4, R.string.five_years, 365 * 5);


        private final int value;
        private final int str;
        private final int days;

        HS_PS_REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Codes 0 to 4 map to their constants. Anything else falls back to TWO_YEARS.
         */
        public static HS_PS_REMINDER_OPTION toOption(int code) {
            HS_PS_REMINDER_OPTION[] options = HS_PS_REMINDER_OPTION.values();
            for (HS_PS_REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return TWO_YEARS;
        }

    }


    /**
     * Reminder intervals for MAM, from OFF up to THREE_YEARS (1095 days).
     */
    public enum HS_MAM_REMINDER_OPTION {
        OFF(0, R.string.wcw_Off, 0),
        ONE_YEAR(1, R.string.wcw_one_year, 365),
        TWO_YEARS(2, R.string.two_years, 365 * 2),
        THREE_YEARS(3, R.string.three_years, 365 * 3);

        private final int value;
        private final int str;
        private final int days;

        HS_MAM_REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Codes 0 to 3 map to their constants. Anything else falls back to TWO_YEARS.
         */
        public static HS_MAM_REMINDER_OPTION toOption(int code) {
            HS_MAM_REMINDER_OPTION[] options = HS_MAM_REMINDER_OPTION.values();
            for (HS_MAM_REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return TWO_YEARS;
        }

    }


    /**
     * Reminder intervals shared by the BPM and SLE setup methods, from weekly (7 days) up to
     * yearly (365 days).
     */
    public enum HS_BPM_SLE_REMINDER_OPTION {
        OFF(0, R.string.wcw_Off, 0),
        ONE_WEEK(1, R.string.weekly, 7),
        ONE_MONTH(2, R.string.monthly, 30),
        THREE_MONTH(3, R.string.three_monthly, 90),
        SIX_MONTH(4, R.string.six_monthly, 180),
        ONE_YEAR(5, R.string.yearly, 365);

        private final int value;
        private final int str;
        private final int days;

        HS_BPM_SLE_REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Codes 0 to 5 map to their constants. Anything else falls back to ONE_YEAR.
         */
        public static HS_BPM_SLE_REMINDER_OPTION toOption(int code) {
            HS_BPM_SLE_REMINDER_OPTION[] options = HS_BPM_SLE_REMINDER_OPTION.values();
            for (HS_BPM_SLE_REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return ONE_YEAR;
        }

    }


    /**
     * Reminder intervals for FSL. Codes 1 to 3 stand for 90, 180 and 365 days.
     */
    public enum HS_FSL_REMINDER_OPTION {
        OFF(0, R.string.wcw_Off, 0),
        THREE_MONTH(1, R.string.three_monthly, 90),
        SIX_MONTH(2, R.string.six_monthly, 180),
        ONE_YEAR(3, R.string.yearly, 365);

        private final int value;
        private final int str;
        private final int days;

        HS_FSL_REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Codes 0 to 3 map to their constants. Anything else falls back to ONE_YEAR.
         */
        public static HS_FSL_REMINDER_OPTION toOption(int code) {
            HS_FSL_REMINDER_OPTION[] options = HS_FSL_REMINDER_OPTION.values();
            for (HS_FSL_REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return ONE_YEAR;
        }

    }


    /**
     * A wider set of nine intervals, from one week up to five years (1825 days).
     */
    public enum HS_MPA_DA_REMINDER_OPTION {
        OFF(0, R.string.wcw_Off, 0),
        ONE_WEEK(1, R.string.wcw_one_week, 7),
        ONE_MONTH(2, R.string.wcw_one_month, 30),
        THREE_MONTHS(3, R.string.wcw_three_months, 90),
        SIX_MONTHS(4, R.string.wcw_six_months, 180),
        ONE_YEAR(5, R.string.wcw_one_year, 365),
        TWO_YEARS(6, R.string.two_years, 365 * 2),
        THREE_YEARS(7, R.string.three_years, 365 * 3),
        FIVE_YEARS(8, R.string.five_years, 365 * 5);

        private final int value;
        private final int str;
        private final int days;

        HS_MPA_DA_REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Codes 0 to 8 map to their constants. Anything else falls back to SIX_MONTHS, which is
         * 180 days.
         */
        public static HS_MPA_DA_REMINDER_OPTION toOption(int code) {
            HS_MPA_DA_REMINDER_OPTION[] options = HS_MPA_DA_REMINDER_OPTION.values();
            for (HS_MPA_DA_REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return SIX_MONTHS;
        }

    }

    /**
     * Reminder intervals read by setupBMIAlarms, up to six months (180 days). OFF, at zero days,
     * makes that method cancel its alarm.
     */
    public enum REMINDER_OPTION {
        OFF(0, R.string.wcw_Off, 0),
        ONE_WEEK(1, R.string.wcw_one_week, 7),
        ONE_MONTH(2, R.string.wcw_one_month, 30),
        THREE_MONTHS(3, R.string.wcw_three_months, 90),
        SIX_MONTHS(4, R.string.wcw_six_months, 180);

        private final int value;
        private final int str;
        private final int days;

        REMINDER_OPTION(int value, int str, int days) {
            this.value = value;
            this.str = str;
            this.days = days;
        }

        public int value() {
            return value;
        }

        public String string(Context context) {
            return context.getResources().getString(str);
        }

        public int getDays() {
            return days;
        }

        /**
         * Codes 0 to 4 map to their constants. Anything else falls back to ONE_MONTH, the 30-day
         * default applied to the BMI setting.
         */
        public static REMINDER_OPTION toOption(int code) {
            REMINDER_OPTION[] options = REMINDER_OPTION.values();
            for (REMINDER_OPTION option : options) {
                if (option.value() == code)
                    return option;
            }
            return ONE_MONTH;
        }

    }

}
