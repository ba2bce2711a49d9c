/*
 * Reads and writes app settings in the default SharedPreferences. These cover four on/off flags
 * and a BMI reminder value, plus a reminder date, a reminder basis and an alert flag for each of
 * the six HSUtils.HS_OPTION values handled in the switches. Every setter starts an AsyncTask that
 * calls commit() and returns at once. A getter called right after a setter may therefore still see
 * the old value or the default. Getters read synchronously and supply a fixed default when a key
 * is absent. The option-based methods map the enum to a key with a switch, so the same option
 * always reaches the same key across setter and getter.
 */
package com.welvavo.android.womenhealthdiary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.welvavo.android.womenhealthdiary.hs.HSUtils;

/**
 * Datahelper for SharedPreferences
 */
public class SharedPreferencesHelper {

    /**
     * These strings are the stored preference keys. Renaming one leaves values saved under the old
     * name unread, and the getter then returns its default.
     */
    private static final String BMI_REMINDER = "bmi_reminder";
    private static final String MONITORING_MODE = "monitoring_mode";
    private static final String FERTILE_ALERT = "fertile_alert";
    private static final String PERIOD_ALERT = "period_alert";
    private static final String SHOW_OVULATION = "show_ovulation";

    /**
     * One alert key per HS option; getRecordAlert treats an absent key as enabled.
     */
    private static final String HS_SBE_ALERT = "sbe_alert";
    private static final String HS_PS_ALERT = "ps_alert";
    private static final String HS_MAM_ALERT = "mam_alert";
    private static final String HS_BPM_ALERT = "bpm_alert";
    private static final String HS_SLE_ALERT = "sle_alert";
    private static final String HS_FSL_ALERT = "fsl_alert";

    /**
     * Each option has a date key and a basis key. The date key holds the time passed to
     * setReminder, and the basis key holds the reminder basis code, with 0 meaning a specific
     * date.
     */
    private static final String HS_SBE_REMINDER_DATE = "sbe_reminder_date";
    private static final String HS_SBE_REMINDER_BASIS = "sbe_reminder_basis";

    private static final String HS_PS_REMINDER_DATE = "ps_reminder_date";
    private static final String HS_PS_REMINDER_BASIS = "ps_reminder_basis";

    private static final String HS_MAM_REMINDER_DATE = "mam_reminder_date";
    private static final String HS_MAM_REMINDER_BASIS = "mam_reminder_basis";

    private static final String HS_BPM_REMINDER_DATE = "bpm_reminder_date";
    private static final String HS_BPM_REMINDER_BASIS = "bpm_reminder_basis";

    private static final String HS_SLE_REMINDER_DATE = "sle_reminder_date";
    private static final String HS_SLE_REMINDER_BASIS = "sle_reminder_basis";

    private static final String HS_FSL_REMINDER_DATE = "fsl_reminder_date";
    private static final String HS_FSL_REMINDER_BASIS = "fsl_reminder_basis";

    /**
     * The write happens on a background thread, so this method returns before the value is stored.
     */
    static public void setBMIReminder(final Context context, final int value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putInt(BMI_REMINDER, value).commit();
                return null;
            }
        }.execute();
    }

    static public int getBMIReminder(final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns 1 when no BMI reminder value has ever been stored.
        return sp.getInt(BMI_REMINDER, 1);
    }

    static public void setMonitoringMode(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(MONITORING_MODE, value).commit();
                return null;
            }
        }.execute();
    }

    static public boolean getMonitoringMode(final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(MONITORING_MODE, true);  //Default turn on
    }

    static public void setFertileAlert(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(FERTILE_ALERT, value).commit();
                return null;
            }
        }.execute();
    }

    static public boolean getFertileAlert(final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(FERTILE_ALERT, true);  //Default turn on
    }

    static public void setNextPeriodAlert(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(PERIOD_ALERT, value).commit();
                return null;
            }
        }.execute();
    }

    static public boolean getNextPeriodAlert(final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(PERIOD_ALERT, true);  //Default turn on
    }

    static public void setShowOvulation(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(SHOW_OVULATION, value).commit();
                return null;
            }
        }.execute();
    }

    static public boolean getShowOvulation(final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(SHOW_OVULATION, true);  //Default turn on
    }

    /**
     * Keeps the date and basis of an option mutually exclusive. A non-zero time stores that time
     * with basis 0 and ignores option. A zero time stores option as the basis and resets the date
     * to 0. Example: setReminder(ctx, PS, 3, 0) leaves ps_reminder_basis=3 and ps_reminder_date=0.
     * A later setReminder(ctx, PS, 3, t) with t≠0 leaves ps_reminder_date=t and
     * ps_reminder_basis=0.
     */
    static public void setReminder(final Context context, HSUtils.HS_OPTION type, final int option, final long time) {

        String strDate = "";
        String strBasis = "";

        switch (type) {
            case SBE:
                strDate = HS_SBE_REMINDER_DATE;
                strBasis = HS_SBE_REMINDER_BASIS;
                break;
            case PS:
                strDate = HS_PS_REMINDER_DATE;
                strBasis = HS_PS_REMINDER_BASIS;
                break;
            case MAM:
                strDate = HS_MAM_REMINDER_DATE;
                strBasis = HS_MAM_REMINDER_BASIS;
                break;
            case BPM:
                strDate = HS_BPM_REMINDER_DATE;
                strBasis = HS_BPM_REMINDER_BASIS;
                break;
            case SLE:
                strDate = HS_SLE_REMINDER_DATE;
                strBasis = HS_SLE_REMINDER_BASIS;
                break;
            case FSL:
                strDate = HS_FSL_REMINDER_DATE;
                strBasis = HS_FSL_REMINDER_BASIS;
                break;
        }

        // The keys are copied into final locals because the anonymous AsyncTask classes below
        // capture them.
        final String strDateFinal = strDate;
        final String strBasisFinal = strBasis;

        if (time != 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    // Date and basis are committed as two separate edits, so another reader can
                    // briefly observe one updated without the other.
                    sp.edit().putLong(strDateFinal, time).commit();
                    sp.edit().putInt(strBasisFinal, 0).commit(); //0 for specified date
                    return null;
                }
            }.execute();
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    sp.edit().putInt(strBasisFinal, option).commit();
                    // Clearing the date to 0 keeps getReminderDate consistent with its own default
                    // for an unset option.
                    sp.edit().putLong(strDateFinal, 0).commit(); //Reset
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Returns 0 both when no date was ever set and after setReminder switched the option to a
     * basis, so 0 means no specific date.
     */
    static public long getReminderDate(final Context context, HSUtils.HS_OPTION type) {
        String str = "";

        switch (type) {
            case SBE:
                str = HS_SBE_REMINDER_DATE;
                break;
            case PS:
                str = HS_PS_REMINDER_DATE;
                break;
            case MAM:
                str = HS_MAM_REMINDER_DATE;
                break;
            case BPM:
                str = HS_BPM_REMINDER_DATE;
                break;
            case SLE:
                str = HS_SLE_REMINDER_DATE;
                break;
            case FSL:
                str = HS_FSL_REMINDER_DATE;
                break;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getLong(str, 0);
    }

    /**
     * Each option has its own default basis when nothing is stored: SBE 1, PS and MAM 2, FSL 3,
     * BPM and SLE 5. A stored 0 means setReminder saved a specific date instead.
     */
    static public int getReminderBasis(final Context context, HSUtils.HS_OPTION type) {
        String str = "";
        int defaultValue = 0;

        switch (type) {
            case SBE:
                str = HS_SBE_REMINDER_BASIS;
                defaultValue = 1;
                break;
            case PS:
                str = HS_PS_REMINDER_BASIS;
                defaultValue = 2;
                break;
            case MAM:
                str = HS_MAM_REMINDER_BASIS;
                defaultValue = 2;
                break;
            case BPM:
                str = HS_BPM_REMINDER_BASIS;
                defaultValue = 5;
                break;
            case SLE:
                str = HS_SLE_REMINDER_BASIS;
                defaultValue = 5;
                break;
            case FSL:
                str = HS_FSL_REMINDER_BASIS;
                defaultValue = 3;
                break;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getInt(str, defaultValue); //0 for specified date
    }

    /**
     * Stores the per-option alert flag in the background. Like the other setters, it returns
     * before the commit happens.
     */
    public static void setRecordAlert(final Context context, final HSUtils.HS_OPTION type, final boolean value) {
        String str = "";

        switch (type) {
            case SBE:
                str = HS_SBE_ALERT;
                break;
            case PS:
                str = HS_PS_ALERT;
                break;
            case MAM:
                str = HS_MAM_ALERT;
                break;
            case BPM:
                str = HS_BPM_ALERT;
                break;
            case SLE:
                str = HS_SLE_ALERT;
                break;
            case FSL:
                str = HS_FSL_ALERT;
                break;
        }

        final String strFinal = str;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(strFinal, value).commit();
                return null;
            }
        }.execute();
    }

    /**
     * Reads the flag synchronously; an option whose flag was never set counts as enabled.
     */
    public static boolean getRecordAlert(final Context context, final HSUtils.HS_OPTION type) {
        String str = "";

        switch (type) {
            case SBE:
                str = HS_SBE_ALERT;
                break;
            case PS:
                str = HS_PS_ALERT;
                break;
            case MAM:
                str = HS_MAM_ALERT;
                break;
            case BPM:
                str = HS_BPM_ALERT;
                break;
            case SLE:
                str = HS_SLE_ALERT;
                break;
            case FSL:
                str = HS_FSL_ALERT;
                break;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(str, true);  //Default turn on

    }
}
