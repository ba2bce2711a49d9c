/*
 * Finds the soonest upcoming medication reminder and sets it as a single wake-up alarm that
 * broadcasts to AlarmReceiver. handleActionSchedule first collects the medication summaries that
 * have alerts on and whose course has not ended. It then searches forward one day at a time from
 * today, building each day's reminder times from the summaries' time rows, until one lies after
 * the current moment. setAlarmManager and cancelAlarm build equal PendingIntents, so a newly set
 * alarm replaces the earlier one and cancelAlarm removes it.
 */
package com.welvavo.android.womenhealthdiary.md.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.welvavo.android.womenhealthdiary.md.receiver.AlarmReceiver;
import com.welvavo.android.womenhealthdiary.md.util.DatePairComparator;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.summary.Duration;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeCursor;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeSelection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Schedules the next medication reminder alarm on a background thread.
 */
public class AlarmSchedulerService extends IntentService {

    /**
     * Columns read by getPossibleAlarms: the row id plus the fields getEndCalendar needs to tell
     * whether a course has ended.
     */
    private static final String[] possibleAlarmProjection = {"_id", "frequency", "duration", "duration_value",
            "start_date"};

    /**
     * Columns read for each summary-time row in getNextAlarmTime; summary_id links the chosen
     * reminder back to its summary.
     */
    private static final String[] nextAlarmProjection = {"start_date", "frequency", "reminder_time",
            "duration", "duration_value", "summary_id"};

    /**
     * Starts this service to schedule the next alarm. If the service is
     * already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void start(Context context) {
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent(app, AlarmSchedulerService.class);
        // IntentService handles delivered Intents one after another on its worker thread, so two
        // scheduling runs never overlap.
        app.startService(intent);
    }

    public AlarmSchedulerService() {
        super("AlarmSchedulerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleActionSchedule();
    }

    private void handleActionSchedule() {
        List<Long> summaryList = getPossibleAlarms();
        // Nothing is scheduled when no summary qualifies or no reminder is found within a year; an
        // alarm set earlier then stays as it was.
        if (!summaryList.isEmpty()) {
            Calendar nextTime = Calendar.getInstance();
            Util.dateOnly(nextTime);
            Pair<Long, Date> pair = getNextAlarmTime(nextTime, summaryList);
            if (pair != null) {
                setAlarmManager(pair.first, pair.second);
            }
        }
    }

    /**
     * Returns the ids of medication summaries with alerts on whose course is still running,
     * meaning the current moment is before the end calendar. With no matching rows it returns an
     * immutable empty list, which the caller only reads.
     */
    private List<Long> getPossibleAlarms() {
        SummaryCursor cursor = new SummarySelection().summaryType(SummaryType.MEDICATION).and().alert(true).query(getContentResolver(), possibleAlarmProjection);
        DatabaseUtils.dumpCursor(cursor);
        List<Long> summaryList;
        if (!cursor.moveToFirst()) {
            cursor.close();
            summaryList = Collections.emptyList();
        } else {
            Calendar today = Calendar.getInstance();
            summaryList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                Calendar last = getEndCalendar(cursor.getStartDate(), cursor.getDurationValue(), cursor.getDuration());
                if (today.before(last)) {
                    summaryList.add(cursor.getId());
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return summaryList;
    }

    /**
     * Returns the start date plus the duration, plus one day so that the last day of the course
     * still counts. For example, a March 1 start with DAY_1_TO_30 and value 10 gives March 11,
     * then March 12. LIFE_LONG ignores the value and adds 100 years, and any other duration adds
     * only the extra day. duration must not be null, and durationValue is unboxed for the three
     * counted units.
     */
    private Calendar getEndCalendar(Date startDate, Integer durationValue, Duration duration) {
        Calendar lastSummaryDay = Calendar.getInstance();
        lastSummaryDay.setTime(startDate);
        switch (duration) {
            case DAY_1_TO_30:
                lastSummaryDay.add(Calendar.DAY_OF_MONTH, durationValue);
                break;
            case WEEK_5_TO_10:
                lastSummaryDay.add(Calendar.WEEK_OF_YEAR, durationValue);
                break;
            case MONTH_3_TO_12:
                lastSummaryDay.add(Calendar.MONTH, durationValue);
                break;
            case LIFE_LONG:
                lastSummaryDay.add(Calendar.YEAR, 100);
                break;
            default:
        }
        lastSummaryDay.add(Calendar.DAY_OF_MONTH, 1);
        return lastSummaryDay;
    }

    /**
     * Returns the first reminder after the current moment, starting with the day held in now and
     * recursing through each following day, advancing now in place. summaryList must not be empty,
     * because its first id seeds the selection.
     */
    private Pair<Long, Date> getNextAlarmTime(Calendar now, List<Long> summaryList) {
        // A year ahead the search stops: frequencies without a rule below never give a time.
        if (now.getTimeInMillis() > System.currentTimeMillis() + 366L * 24 * 60 * 60 * 1000) return null;
        SummaryTimeSelection builder = new SummaryTimeSelection();
        // Builds summary_id = a OR summary_id = b and so on, so one query returns the time rows of
        // every qualifying summary.
        builder.summaryId(summaryList.get(0));
        for (int i = 1; i < summaryList.size(); i++) {
            builder.or().summaryId(summaryList.get(i));
        }

        SummaryTimeCursor cursor = builder.query(getContentResolver(), nextAlarmProjection, "frequency ASC");

        if (cursor.moveToFirst()) {
            List<Pair<Long, Date>> nextReminders = new ArrayList<>(cursor.getCount());
            // One Calendar is reused for every row; getTime returns a new Date each call, so pairs
            // added earlier keep their values.
            Calendar reminderTime = (Calendar) now.clone();

            while (!cursor.isAfterLast()) {
                Calendar last = getEndCalendar(cursor.getStartDate(), cursor.getDurationValue(), cursor.getDuration());
                // Checking against the searched day rather than today stops a course from giving
                // reminders on days past its end.
                if (now.after(last)) {
                    cursor.moveToNext();
                    continue;
                }
                // Only the time of day from reminder_time is kept; the branches below overwrite
                // the date with the searched day.
                reminderTime.setTime(cursor.getReminderTime());
                // All daily frequencies are handled alike: each time row gives one reminder per
                // day, so a summary with three rows gives three candidates a day.
                switch (cursor.getFrequency()) {
                    case DAY_12_TIMES:
                    case DAY_8_TIMES:
                    case DAY_6_TIMES:
                    case DAY_5_TIMES:
                    case DAY_4_TIMES:
                    case DAY_3_TIMES:
                    case DAY_2_TIMES:
                    case DAY_1_TIME: {
                        reminderTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
                        reminderTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
                        reminderTime.set(Calendar.DATE, now.get(Calendar.DATE));
                        nextReminders.add(new Pair<Long, Date>(cursor.getSummaryId(), reminderTime.getTime()));
                        break;
                    }
                    case WEEK_1_TIME: {
                        Calendar startDate = (Calendar) now.clone();
                        startDate.setTime(cursor.getStartDate());
                        // Weekly: a reminder is given only on the start date's weekday, so a
                        // Monday start gives one every Monday.
                        if (now.get(Calendar.DAY_OF_WEEK) == startDate.get(Calendar.DAY_OF_WEEK)) {
                            reminderTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
                            reminderTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
                            reminderTime.set(Calendar.DATE, now.get(Calendar.DATE));
                            nextReminders.add(new Pair<Long, Date>(cursor.getSummaryId(), reminderTime.getTime()));
                        }
                        break;
                    }
                    case MONTH_1_TIME: {
                        Calendar startDate = (Calendar) now.clone();
                        startDate.setTime(cursor.getStartDate());
                        startDate.set(Calendar.MONTH, now.get(Calendar.MONTH));
                        // Monthly: a reminder is given when the day of the month matches the start
                        // date's, so a start on the 15th gives the 15th of each month.
                        if (now.get(Calendar.DAY_OF_MONTH) == startDate.get(Calendar.DAY_OF_MONTH)) {
                            reminderTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
                            reminderTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
                            reminderTime.set(Calendar.DATE, now.get(Calendar.DATE));
                            nextReminders.add(new Pair<Long, Date>(cursor.getSummaryId(), reminderTime.getTime()));
                        }
                        break;
                    }
                    case MONTH_3_ONCE: {
                        Calendar startDate = (Calendar) now.clone();
                        startDate.setTime(cursor.getStartDate());
                        // Months are counted from 0, so a start on April 10 (month 3) matches
                        // January, April, July and October (0, 3, 6, 9) on the 10th.
                        if (startDate.get(Calendar.MONTH) % 3 == now.get(Calendar.MONTH) % 3 && startDate.get(Calendar.DATE) == now.get(Calendar.DATE)) {
                            reminderTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
                            reminderTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
                            reminderTime.set(Calendar.DATE, now.get(Calendar.DATE));
                            nextReminders.add(new Pair<Long, Date>(cursor.getSummaryId(), reminderTime.getTime()));
                        }
                        break;
                    }
                    // Adds this year's and next year's date of the start date, so a candidate
                    // remains even after this year's date has passed.
                    case YEAR_ONCE: {
                        Calendar startDate = (Calendar) now.clone();
                        startDate.setTime(cursor.getStartDate());
                        reminderTime.set(now.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
                        nextReminders.add(new Pair<Long, Date>(cursor.getSummaryId(), reminderTime.getTime()));
                        reminderTime.set(Calendar.YEAR, now.get(Calendar.YEAR) + 1);
                        nextReminders.add(new Pair<Long, Date>(cursor.getSummaryId(), reminderTime.getTime()));
                        break;
                    }
                    default:
                }
                cursor.moveToNext();
            }
            cursor.close();

            // The candidates from all rows are ordered with DatePairComparator, and the loop below
            // returns the first one that is still ahead.
            Collections.sort(nextReminders, new DatePairComparator());
            // The clone keeps now's calendar settings; only its time is replaced by the current
            // moment.
            Calendar currentTime = (Calendar) now.clone();
            currentTime.setTimeInMillis(System.currentTimeMillis());

            for (Pair<Long, Date> p : nextReminders) {
                // Strictly after: a reminder at exactly the current millisecond, or earlier today,
                // is passed over.
                if (currentTime.getTime().before(p.second)) {
                    return p;
                }
            }
            // No reminder left on this day; look at the next one.
            now.add(Calendar.DAY_OF_MONTH, 1);
            return getNextAlarmTime(now, summaryList);
        } else {
            cursor.close();
            // With no time rows, the search keeps stepping day by day until the one-year limit
            // returns null.
            now.add(Calendar.DAY_OF_MONTH, 1);
            return getNextAlarmTime(now, summaryList);
        }
    }

    /**
     * RTC_WAKEUP takes a wall-clock time and wakes the device. Request code 0 and a bare Intent
     * give an equal PendingIntent on every call, so set replaces any earlier alarm instead of
     * adding another.
     */
    private void setAlarmManager(long summaryId, Date reminder) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // No data Uri: the one pending alarm must match the intent cancelAlarm builds.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.getTime(), pendingIntent);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Uses the same Intent target and request code as setAlarmManager so the PendingIntent
        // matches the registered one; a failure is only logged.
        Intent updateServiceIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, 0, updateServiceIntent, 0);
        try {
            alarmManager.cancel(pendingUpdateIntent);
        } catch (Exception e) {
            Log.e("alarm", "AlarmManager update was not canceled. " + e.toString());
        }
    }

}
