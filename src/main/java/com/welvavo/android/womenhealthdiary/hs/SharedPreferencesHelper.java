/*
 * Stores and reads the app's settings in the default SharedPreferences of the application context.
 * These are a BMI reminder value, monitoring mode, fertile and next-period alerts, and, for each
 * HS_OPTION type, a reminder date, a reminder basis, a record alert flag and, for UC1 to UC4, a
 * record name. Each setter maps its arguments to a key, starts an AsyncTask that writes with
 * commit() on a background thread, and returns at once. Each getter reads synchronously on the
 * caller's thread and falls back to a fixed default when the key is absent, so a getter called
 * right after a setter can still see the earlier value. The per-type methods repeat the same
 * switch from HS_OPTION to key, so a new type needs a case in each of them.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.hs.HSUtils.HS_OPTION;

/**
 * Holds no state of its own and has only static methods; every value lives in the default
 * SharedPreferences file, so any code reading these keys sees what these methods write.
 */
public class SharedPreferencesHelper {
	/**
	 * Keys for the four global settings; the date, basis and alert keys that follow come as one
	 * set of three for each of the ten HS_OPTION types handled in the switches below.
	 */
	private static final String BMI_REMINDER = "bmi_reminder";
	private static final String MONITORING_MODE = "monitoring_mode";
	private static final String FERTILE_ALERT = "fertile_alert";
	private static final String PERIOD_ALERT = "period_alert";
	private static final String HS_SBE_REMINDER_DATE = "sbe_reminder_date";
	private static final String HS_PS_REMINDER_DATE = "ps_reminder_date";
	private static final String HS_MAM_REMINDER_DATE = "mam_reminder_date";
	private static final String HS_UC1_REMINDER_DATE = "uc1_reminder_date";
	private static final String HS_UC2_REMINDER_DATE = "uc2_reminder_date";
	private static final String HS_UC3_REMINDER_DATE = "uc3_reminder_date";
	private static final String HS_UC4_REMINDER_DATE = "uc4_reminder_date";
	private static final String HS_BPM_REMINDER_DATE = "bpm_reminder_date";
	private static final String HS_SLE_REMINDER_DATE = "sle_reminder_date";
	private static final String HS_FSL_REMINDER_DATE = "fsl_reminder_date";
	private static final String HS_SBE_REMINDER_BASIS = "sbe_reminder_basis";
	private static final String HS_PS_REMINDER_BASIS = "ps_reminder_basis";
	private static final String HS_MAM_REMINDER_BASIS = "mam_reminder_basis";
	private static final String HS_UC1_REMINDER_BASIS = "uc1_reminder_basis";
	private static final String HS_UC2_REMINDER_BASIS = "uc2_reminder_basis";
	private static final String HS_UC3_REMINDER_BASIS = "uc3_reminder_basis";
	private static final String HS_UC4_REMINDER_BASIS = "uc4_reminder_basis";
	private static final String HS_BPM_REMINDER_BASIS = "bpm_reminder_basis";
	private static final String HS_SLE_REMINDER_BASIS = "sle_reminder_basis";
	private static final String HS_FSL_REMINDER_BASIS = "fsl_reminder_basis";
	private static final String HS_SBE_ALERT = "sbe_alert";
	private static final String HS_PS_ALERT = "ps_alert";
	private static final String HS_MAM_ALERT = "mam_alert";
	private static final String HS_UC1_ALERT = "uc1_alert";
	private static final String HS_UC2_ALERT = "uc2_alert";
	private static final String HS_UC3_ALERT = "uc3_alert";
	private static final String HS_UC4_ALERT = "uc4_alert";
	private static final String HS_BPM_ALERT = "bpm_alert";
	private static final String HS_SLE_ALERT = "sle_alert";
	private static final String HS_FSL_ALERT = "fsl_alert";
	/**
	 * Name keys exist only for UC1 to UC4, matching the only cases handled in getRecordName and
	 * setRecordName.
	 */
	private static final String HS_UC1_NAME = "uc1_name";
	private static final String HS_UC2_NAME = "uc2_name";
	private static final String HS_UC3_NAME = "uc3_name";
	private static final String HS_UC4_NAME = "uc4_name";

	
	/**
	 * Queues the write and returns before it is done; getBMIReminder keeps returning the previous
	 * value until the background commit finishes.
	 */
	public static void setBMIReminder(final Context context, final int value) {

		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putInt(BMI_REMINDER, value).commit();
				return null;
			}
			
		}.execute();
		
		
	}

	/**
	 * Returns 1 when no value has been stored yet.
	 */
	public static int getBMIReminder(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getInt(BMI_REMINDER, 1);
	}

	
	/**
	 * Writes the flag that getMonitoringMode reads; context is captured by the task without being
	 * declared final, which Java allows because it is never reassigned.
	 */
	public static void setMonitoringMode(Context context, final boolean value) {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putBoolean(MONITORING_MODE, value).commit();;
				return null;
			}
			
		}.execute();
		
	}

	/**
	 * An absent key reads as true, so monitoring mode is on until false has been stored.
	 */
	public static boolean getMonitoringMode(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getBoolean(MONITORING_MODE, true);
	}

	
	/**
	 * Same asynchronous write pattern as the other setters, for the flag read by getFertileAlert.
	 */
	public static void setFertileAlert(final Context context, final boolean value) {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putBoolean(FERTILE_ALERT, value).commit();;
				return null;
			}
			
		}.execute();
		
	}

	/**
	 * Defaults to true when nothing has been stored.
	 */
	public static boolean getFertileAlert(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getBoolean(FERTILE_ALERT, true);
	}

	
	/**
	 * Stores under the period alert key, read back by getNextPeriodAlert.
	 */
	public static void setNextPeriodAlert(final Context context, final boolean value) {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putBoolean(PERIOD_ALERT, value).commit();
				return null;
			}
			
		}.execute();
		
	}

	/**
	 * Defaults to true, like the other alert flags.
	 */
	public static boolean getNextPeriodAlert(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getBoolean(PERIOD_ALERT, true);
	}

	
	/**
	 * Stores either a fixed reminder time or a basis option for type, and zeroes the other one.
	 * With time 3000 the date key gets 3000 and the basis key 0, and option is ignored. With time
	 * 0 the basis key gets option and the date key 0. Callers can tell which mode is active from
	 * whether getReminderDate returns 0.
	 */
	public static void setReminder(final Context context, HS_OPTION type, final int option,
			final long time) {
		String strDate = "", strBasis = "";
		
		
		// Picks the date and basis keys as a pair, so that the clearing step below always resets
		// the key that belongs to the same type.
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
		case UC1:
			strDate = HS_UC1_REMINDER_DATE;
			strBasis = HS_UC1_REMINDER_BASIS;
			break;
		case UC2:
			strDate = HS_UC2_REMINDER_DATE;
			strBasis = HS_UC2_REMINDER_BASIS;
			break;
		case UC3:
			strDate = HS_UC3_REMINDER_DATE;
			strBasis = HS_UC3_REMINDER_BASIS;
			break;
		case UC4:
			strDate = HS_UC4_REMINDER_DATE;
			strBasis = HS_UC4_REMINDER_BASIS;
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
		default:
			break;
		}
		// Copies to final locals because the anonymous AsyncTask classes can only capture
		// variables that are never reassigned, and strDate and strBasis are reassigned in the
		// switch.
		final String strDateFinal = strDate;
		final String strBasisFinal = strBasis;
		
		// A fixed date clears the basis; otherwise the basis is stored and the date cleared
		if (time != 0) {
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
					// Two separate commits, date first, so a read on another thread between them
					// can see the new date alongside the previous basis.
					sp.edit().putLong(strDateFinal, time).commit();
					sp.edit().putInt(strBasisFinal, 0).commit();
					return null;
				}
				
			}.execute();
			
		}
		else {
			
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
					
					// Here the basis is written before the date is cleared, the reverse order of
					// the branch above.
					sp.edit().putInt(strBasisFinal, option).commit();
					sp.edit().putLong(strDateFinal, 0).commit();
					return null;
				}
				
			}.execute();
			
		}
		
	}

	
	/**
	 * Returns 0 both when nothing was stored and when the last setReminder call chose a basis, so
	 * 0 means no fixed date.
	 */
	public static long getReminderDate(Context context, HS_OPTION type) {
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
		case UC1:
			str = HS_UC1_REMINDER_DATE;
			break;
		case UC2:
			str = HS_UC2_REMINDER_DATE;
			break;
		case UC3:
			str = HS_UC3_REMINDER_DATE;
			break;
		case UC4:
			str = HS_UC4_REMINDER_DATE;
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
		default:
			break;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getLong(str, 0);
	}

	/**
	 * Defaults differ by type: 1 for SBE, 2 for PS and MAM, 5 for BPM and SLE, and 3 for UC1 to
	 * UC4 and FSL. They apply only while the key is absent. Once setReminder has stored a fixed
	 * date, the key holds 0 and that 0 is returned instead of the default. Example: after
	 * setReminder(context, PS, 4, 0) this returns 4, and after setReminder(context, PS, 4, t) with
	 * t nonzero it returns 0.
	 */
	public static int getReminderBasis(Context context, HS_OPTION type) {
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
		case UC1:
			str = HS_UC1_REMINDER_BASIS;
			defaultValue = 3;
			break;
		case UC2:
			str = HS_UC2_REMINDER_BASIS;
			defaultValue = 3;
			break;
		case UC3:
			str = HS_UC3_REMINDER_BASIS;
			defaultValue = 3;
			break;
		case UC4:
			str = HS_UC4_REMINDER_BASIS;
			defaultValue = 3;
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
		default:
			break;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getInt(str, defaultValue);
	}

	
	/**
	 * Writes the per-type alert flag in the background; because getRecordAlert treats an absent
	 * key as true, storing true and storing nothing read the same.
	 */
	public static void setRecordAlert(final Context context, HS_OPTION type,
			final boolean value) {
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
		case UC1:
			str = HS_UC1_ALERT;
			break;
		case UC2:
			str = HS_UC2_ALERT;
			break;
		case UC3:
			str = HS_UC3_ALERT;
			break;
		case UC4:
			str = HS_UC4_ALERT;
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
		default:
			break;
		}
		final String strFinal = str;
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putBoolean(strFinal, value).commit();
				return null;
			}
			
		}.execute();
		
	}

	/**
	 * Reads synchronously with a default of true, matching the global alert getters.
	 */
	public static boolean getRecordAlert(Context context, HS_OPTION type) {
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
		case UC1:
			str = HS_UC1_ALERT;
			break;
		case UC2:
			str = HS_UC2_ALERT;
			break;
		case UC3:
			str = HS_UC3_ALERT;
			break;
		case UC4:
			str = HS_UC4_ALERT;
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
		default:
			break;
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getBoolean(str, true);
	}

	
	/**
	 * Only UC1 to UC4 have a stored name. When none has been saved, the name comes from the string
	 * resource for that slot, which context.getString looks up again on every call.
	 */
	public static String getRecordName(Context context, HS_OPTION type) {
		String str = "";
		String defaultStr = "";
		switch (type) {
		case UC1:
			str = HS_UC1_NAME;
			defaultStr = context.getString(R.string.user_configuration_1);
			break;
		case UC2:
			str = HS_UC2_NAME;
			defaultStr = context.getString(R.string.user_configuration_2);
			break;
		case UC3:
			str = HS_UC3_NAME;
			defaultStr = context.getString(R.string.user_configuration_3);
			break;
		case UC4:
			str = HS_UC4_NAME;
			defaultStr = context.getString(R.string.user_configuration_4);
			break;
		default:
			break;
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getString(str, defaultStr);
	}

	/**
	 * Saves a custom name for UC1 to UC4 in the background; from then on getRecordName returns it
	 * instead of the resource default, and no method here removes it to bring the default back.
	 */
	public static void setRecordName(final Context context, HS_OPTION type,
			final String value) {
		String str = "";
		
		switch (type) {
		case UC1:
			str = HS_UC1_NAME;
			break;
		case UC2:
			str = HS_UC2_NAME;
			break;
		case UC3:
			str = HS_UC3_NAME;
			break;
		case UC4:
			str = HS_UC4_NAME;
			break;
		default:
			break;
		}
		final String strFinal = str;
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putString(strFinal, value).commit();
				return null;
			}
			
		}.execute();
		
		
	}

	

}
