/*
 * Static helpers shared by the screens and the PDF export: date and time formatting, default
 * labels for medicine and allergy rows, clearing a summary row together with its reminder times, a
 * cached list of duration choices, joining reminder times into one line, and choosing the alert
 * icon for a dialog by API level. Each formatter is created per call in the default locale.
 */
package com.welvavo.android.womenhealthdiary.md.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeCursor;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeSelection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Util {
    /**
     * Filled on the first call to generateDuration and returned as the same list object on every
     * later call.
     */
    private static List<Duration> mDurationList;

    public static String fullFormat(Date d) {
        // Day, full month name and year, followed by a 12-hour clock time with an AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy hh:mm a");
        return format.format(d);
    }

    public static String fullFormat(Calendar cal) {
        return fullFormat(cal.getTime());
    }

    public static String fullDate(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        return format.format(d);
    }

    /**
     * A null Calendar gives an empty string, so callers can pass unset dates straight through.
     */
    public static String dairyFullDate(Calendar cal) {
        if (cal == null)
            return "";
        return dairyFullDate(cal.getTime());
    }
    public static String dairyTime(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("h:mm a");
        return format.format(d);
    }

    public static String dairyFullDate(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        return format.format(d);
    }

    public static String getDefaultMedicineText(Context context, long rowId) {
        return context.getString(R.string.medicine_num, rowId);
    }

    // allergy rows are numbered after the first 12 rows
    public static String getDefaultAllergyText(Context context, long rowId) {
        // For example, rowId 15 produces allergy label number 3.
        return context.getString(R.string.med_allergy_num, rowId - 12L);
    }

    /**
     * Changes the given Calendar in place, moving it to midnight at the start of its own day in
     * its own time zone.
     */
    public static void dateOnly(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The row itself is kept: its fields are set to null and alert is set to false on the row URI
     * built from the id. Then every reminder-time row linked to that summary id is deleted.
     */
    public static void clearSingleSummary(Context context, long summaryId) {
        Uri clearUri = Uri.withAppendedPath(SummaryColumns.CONTENT_URI, String.valueOf(summaryId));
        SummaryContentValues values = new SummaryContentValues();
        values.putAllergyDescNull()
                .putMedicationNameNull()
                .putDosageNull()
                .putNumberNull()
                .putRouteNull()
                .putRouteOthersNull()
                .putFrequencyNull()
                .putDurationNull()
                .putStartDateNull()
                .putAlert(false);
        context.getContentResolver().update(clearUri,
                values.values(),
                null,
                null);

        // remove all times.
        SummaryTimeSelection selection = new SummaryTimeSelection();
        selection.summaryId(summaryId)
                .delete(context.getContentResolver());
    }

    public static List<Duration> generateDuration() {
        if (mDurationList != null)
            return mDurationList;

        // The list holds 47 entries: 30 day values, 6 week values, 10 month values and one
        // lifelong entry.
        mDurationList = new ArrayList<>(47);
        // Days 1 to 30; weeks 5 to 10 and months 3 to 12 follow. Each upper bound is exclusive in
        // its loop.
        for (int i=1; i< 31; i++) {
            Duration duration = new Duration(i, com.welvavo.android.womenhealthdiary.provider.summary.Duration.DAY_1_TO_30);
            mDurationList.add(duration);
        }
        for (int i = 5; i < 11; i++) {
            Duration duration = new Duration(i, com.welvavo.android.womenhealthdiary.provider.summary.Duration.WEEK_5_TO_10);
            mDurationList.add(duration);
        }
        for (int i = 3; i < 13; i++) {
            Duration duration = new Duration(i, com.welvavo.android.womenhealthdiary.provider.summary.Duration.MONTH_3_TO_12);
            mDurationList.add(duration);
        }
        // The lifelong choice has no count, so it is stored with the value -1.
        Duration duration = new Duration(-1, com.welvavo.android.womenhealthdiary.provider.summary.Duration.LIFE_LONG);
        mDurationList.add(duration);
        return mDurationList;
    }

    /**
     * An empty list gives "-", and a single time gives that time with no separator. For three
     * times the loop adds only the middle one, and the last is appended after it, giving "8:00 AM,
     * 2:00 PM, 9:00 PM".
     */
    public static String generateTimeListString(List<Date> timeList) {
        if (timeList.isEmpty())
            return "-";
        else if (timeList.size() == 1) {
            return dairyTime(timeList.get(0));
        }
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(dairyTime(timeList.get(0)));
            for(int i = 1; i< timeList.size() - 1; i++) {
                sb.append(", " + dairyTime(timeList.get(i)));
            }
            sb.append(", " + dairyTime(timeList.get(timeList.size() - 1)));
            return sb.toString();
        }
    }

    /**
     * Reads only the reminder_time column for the summary id, sorted ascending, so the joined
     * string lists times from earliest to latest.
     */
    public static String getReminderTimeString(Context context, long summaryId) {
        String[] projection = new String[] {"reminder_time"};
        SummaryTimeSelection timeSelection = new SummaryTimeSelection()
                .summaryId(summaryId);
        SummaryTimeCursor timeCursor = timeSelection.query(context.getContentResolver(), projection, "reminder_time ASC");
        String timeString = "-";
        List<Date> timeList = new ArrayList<>();
        // The cursor is closed on both branches; when there are no rows, the default "-" is
        // returned.
        if (timeCursor.moveToFirst()) {
            while (!timeCursor.isAfterLast()) {
                timeList.add(timeCursor.getReminderTime());
                timeCursor.moveToNext();
            }
            timeCursor.close();
            timeString = generateTimeListString(timeList);
        } else {
            timeCursor.close();
        }
        return timeString;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AlertDialog.Builder addDialogAlertIcon(AlertDialog.Builder builder) {
        // Older platforms get the fixed alert drawable; newer ones use the theme attribute.
        // @TargetApi lets the attribute call pass the API-level check inside this guarded branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        } else {
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
        }
        return builder;
    }

}
