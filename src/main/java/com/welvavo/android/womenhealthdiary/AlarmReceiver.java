/*
 * Turns an alarm broadcast into a status-bar notification, using the integer "requestCode" extra
 * to choose both the message and the screen opened on tap. onReceive sends fixed codes to the
 * period, fertile, BMI and health-status builders. Any other code is matched against the
 * appointment disciplines, whose reminders are read from the appointment database. Each builder
 * that fires ends in generateNotification or generateWHANotification, which post under the request
 * code itself as the notification ID. After dispatching, the menstrual history is updated on every
 * broadcast, whatever the code.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.bmi.BMIActivity;
import com.welvavo.android.womenhealthdiary.hs.HSActivity;
import com.welvavo.android.womenhealthdiary.hs.HSUtils;
import com.welvavo.android.womenhealthdiary.mmd.MMDActivity;
import com.welvavo.android.womenhealthdiary.mmd.MenstrualDiary;
import com.welvavo.android.womenhealthdiary.wha.Appointment;
import com.welvavo.android.womenhealthdiary.wha.HAActivity;
import com.welvavo.android.womenhealthdiary.wha.HAUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver{

	public void onReceive(Context context, Intent intent) {
		Log.i("WHD","AlarmReceiver invoked, configuring Notification");
		
		// Falls back to 0 when the extra is absent; that value then goes through the same chain of
		// comparisons as any other code.
		int notificationID = intent.getIntExtra("requestCode", 0);
		
		if(notificationID == AlarmUtil.FERTILE_ALARMS_CODE) {
			createFertileNotification(context);
		}else if(notificationID == AlarmUtil.PERIOD_ALARMS_CODE) {
			createPeriodNotification(context);
		}else if(notificationID == AlarmUtil.BMI_ALARMS_CODE) {
			createBMINotification(context);
		}else if(notificationID == AlarmUtil.HS_SBE_ALARMS_CODE) {
			// The alarm code is passed on as the notification ID, so each health-status option
			// keeps its own notification slot and its own PendingIntent.
			createHSNotification(context, HSUtils.HS_OPTION.SBE, notificationID);
		}else if(notificationID == AlarmUtil.HS_PS_ALARMS_CODE) {
			createHSNotification(context, HSUtils.HS_OPTION.PS, notificationID);
		}else if(notificationID == AlarmUtil.HS_MAM_ALARMS_CODE) {
			createHSNotification(context, HSUtils.HS_OPTION.MAM, notificationID);
		}else if(notificationID == AlarmUtil.HS_BPM_ALARMS_CODE) {
			createHSNotification(context, HSUtils.HS_OPTION.BPM, notificationID);
		}else if(notificationID == AlarmUtil.HS_SLE_ALARMS_CODE) {
			createHSNotification(context, HSUtils.HS_OPTION.SLE, notificationID);
		}else if(notificationID == AlarmUtil.HS_FSL_ALARMS_CODE) {
			createHSNotification(context, HSUtils.HS_OPTION.FSL, notificationID);
		}else if(notificationID == AlarmUtil.HS_MPA_ALARMS_CODE || notificationID == AlarmUtil.HS_DA_ALARMS_CODE) {
			
		}else if(notificationID == AlarmUtil.HS_PREV_SBE_ALARMS_CODE) {
			// Day-before reminders carry codes distinct from the same-day ones, so a same-day and
			// a day-before notice for one option can be shown together without replacing each
			// other.
			createPrevDayHSNotification(context, HSUtils.HS_OPTION.SBE, notificationID);
		}else if(notificationID == AlarmUtil.HS_PREV_PS_ALARMS_CODE) {
			createPrevDayHSNotification(context, HSUtils.HS_OPTION.PS, notificationID);
		}else if(notificationID == AlarmUtil.HS_PREV_MAM_ALARMS_CODE) {
			createPrevDayHSNotification(context, HSUtils.HS_OPTION.MAM, notificationID);	
		}else if(notificationID == AlarmUtil.HS_PREV_BPM_ALARMS_CODE) {
			createPrevDayHSNotification(context, HSUtils.HS_OPTION.BPM, notificationID);
		}else if(notificationID == AlarmUtil.HS_PREV_SLE_ALARMS_CODE) {
			createPrevDayHSNotification(context, HSUtils.HS_OPTION.SLE, notificationID);
		}else if(notificationID == AlarmUtil.HS_PREV_FSL_ALARMS_CODE) {
			createPrevDayHSNotification(context, HSUtils.HS_OPTION.FSL, notificationID);
		}else if(notificationID == AlarmUtil.HS_PREV_MPA_ALARMS_CODE || notificationID == AlarmUtil.HS_PREV_DA_ALARMS_CODE) {
			
		}else{
			// Stays false both when no discipline matches the code and when the matched
			// appointment has reminders turned off; either case ends in the error log below.
			boolean isNotification = false;
			com.welvavo.android.womenhealthdiary.wha.DatabaseHelper db = new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(context);
			// Each discipline answers two codes: its value for a same-day reminder and its value
			// plus 20 for a day-before reminder. For example, a discipline valued 3 handles codes
			// 3 and 23.
			for(HAUtils.DISCIPLE d : HAUtils.DISCIPLE.values()){
				if(d.value() == notificationID){	//Notification TODAY
					Appointment a = db.getAlarmInfo(d);
					String smalltext = context.getString(R.string.today) + a.getDiscipleName();
					// The appointment is loaded before the remindUser check, and a disabled
					// reminder posts nothing.
					if(a.remindUser()){
						isNotification = true;
						generateWHANotification(context, smalltext, notificationID);
					}
				}else if(d.value()+20 == notificationID){	//Notification Tomorrow
					Appointment a = db.getAlarmInfo(d);
					String smalltext = context.getString(R.string.tomorrow) + a.getDiscipleName();
					if(a.remindUser()){
						isNotification = true;
						generateWHANotification(context, smalltext, notificationID);
						
					}
				}
			}
			// Closed only after the whole loop, because every matching discipline reads from the
			// same helper.
			db.close();
			if(!isNotification){
				Log.e("WHD", "AlarmReceiver with requestCode = " + String.valueOf(notificationID));
			}
		}
		
		// Reached after every branch, including the codes that post nothing, so any alarm
		// refreshes the menstrual history.
		MenstrualDiary.getInstance().updateHistory(context);
		
	}
	
	/**
	 * To setup the alert message on Health Dairy
	 * @param context
	 */
	public void createPeriodNotification(Context context){
		
		// The user's next-period preference gates the whole notification; when it is off, nothing
		// is computed or posted.
		boolean alertEnabled = SharedPreferencesHelper.getNextPeriodAlert(context);
		
		if(alertEnabled){
			Calendar today = Calendar.getInstance();
			MenstrualDiary mmd = MenstrualDiary.getInstance();
			Calendar nextPeriodCal = mmd.getNextMenstrualDay(context);
			// The text ends with the number Utils.daysBetween returns for now and the predicted
			// start, followed by " days". A result of 5 gives the estimated_period string plus "5
			// days".
			String smalltext = context.getString(R.string.estimated_period)+ String.valueOf(Utils.daysBetween(today, nextPeriodCal))+" days";
			generateNotification(context,smalltext, AlarmUtil.PERIOD_ALARMS_CODE);
		}
	}
	
	/**
	 * To setup the alert message on Health Dairy
	 * @param context
	 */
	public void createFertileNotification(Context context){
		
		boolean alertEnabled = SharedPreferencesHelper.getFertileAlert(context);
		
		if(alertEnabled){
			String smalltext = context.getString(R.string.fertile_period);
			generateNotification(context,smalltext, AlarmUtil.FERTILE_ALARMS_CODE);
		}
	}
	/**
	 * To setup the alert message on BMI
	 * @param context
	 */
	public void createBMINotification(Context context){
		
		// The BMI reminder has no preference gate here, so every BMI alarm posts it.
		boolean getFlag = true;
		
		if(getFlag){
			String smalltext = context.getString(R.string.record_bmi);
			generateNotification(context,smalltext, AlarmUtil.BMI_ALARMS_CODE);
		}
	}
	/**
	 * To setup the alert message on Health Status
	 * @param context
	 * @param hs_option
	 */
	public void createHSNotification(Context context, HSUtils.HS_OPTION hs_option, int notificationID){
			
		// Each health-status option has its own record-alert preference. It is checked only after
		// the text is chosen, so the lookup runs even when nothing is posted.
		boolean alertEnabled = SharedPreferencesHelper.getRecordAlert(context, hs_option);
		
		// Generic text kept for any option without its own case below.
		String smalltext = context.getString(R.string.today_hs);
		
		switch(hs_option){
		case SBE:
			smalltext =  context.getString(R.string.today_sbe);
			break;
		case PS:
			smalltext =  context.getString(R.string.today_ps);
			break;
		case MAM:
			smalltext =  context.getString(R.string.today_mm);
			break;
		case BPM:
			smalltext =  context.getString(R.string.today_bpm);
			break;
		case SLE:
			smalltext =  context.getString(R.string.today_sle);
			break;	
		case FSL:
			smalltext =  context.getString(R.string.today_fsl);
			break;
		default:
			break;
		}
		
		if(alertEnabled){
			generateNotification(context,smalltext, notificationID);
		}
			
	}
	/**
	 * To setup the alert message on Health Status the day before
	 * @param context
	 * @param hs_option
	 */
	public void createPrevDayHSNotification(Context context, HSUtils.HS_OPTION hs_option, int notificationID){
			
		// Mirrors createHSNotification but with the day-before ("tomo") texts, under the option's
		// day-before code.
		boolean alertEnabled = SharedPreferencesHelper.getRecordAlert(context, hs_option);
		
		String smalltext = context.getString(R.string.tomo_hs);
		
		switch(hs_option){
		case SBE:
			smalltext =  context.getString(R.string.tomo_sbe);
			break;
		case PS:
			smalltext =  context.getString(R.string.tomo_ps);
			break;
		case MAM:
			smalltext =  context.getString(R.string.tomo_mm);
			break;
		case BPM:
			smalltext =  context.getString(R.string.tomo_bpm);
			break;
		case SLE:
			smalltext =  context.getString(R.string.tomo_sle);
			break;	
		case FSL:
			smalltext =  context.getString(R.string.tomo_fsl);
			break;
		default:
			break;
		}
		
		if(alertEnabled){
			generateNotification(context,smalltext, notificationID);
		}
			
	}
	/**
	 * Send notification to Notification bar
	 * @param context
	 * @param smalltext
	 */
	private void generateNotification(Context context, String smalltext, int notificationID) {
		
		NotificationManager mNotificationManager =
		        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent;
		// Picks the screen opened on tap. BMI goes to BMIActivity, and fertile and period go to
		// MMDActivity. Every other code reaching here is a health-status code, since only the
		// health-status builders pass other codes, and it opens HSActivity.
		if(notificationID == AlarmUtil.BMI_ALARMS_CODE) {
			resultIntent = new Intent(context, BMIActivity.class);
		}else if(notificationID == AlarmUtil.FERTILE_ALARMS_CODE) {
			resultIntent = new Intent(context, MMDActivity.class);
		}else if(notificationID == AlarmUtil.PERIOD_ALARMS_CODE){
			resultIntent = new Intent(context, MMDActivity.class);
		}else{
			resultIntent = new Intent(context, HSActivity.class);
		}
		
		// The notification ID doubles as the PendingIntent request code, which keeps intents for
		// different codes apart. FLAG_UPDATE_CURRENT reuses an existing intent for the same code
		// instead of creating a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Auto-cancel removes the notification once tapped. The defaults add lights and sound but
		// not vibration.
		mBuilder.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(context.getResources().getString(R.string.app_name))
		.setContentIntent(pendingIntent)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setTicker(smalltext)
		.setContentText(smalltext)
        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
		
		Notification notif = mBuilder.build();
		
		// Posting under an ID that is already shown replaces that earlier notification.
		mNotificationManager.notify(notificationID, notif);
	}
	
	/**
	 * Send notification to Notification bar
	 * @param context
	 * @param smalltext
	 */
	private void generateWHANotification(Context context, String smalltext, int notificationID) {
		
		NotificationManager mNotificationManager =
		        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, HAActivity.class);
		
		// Same-day and day-before codes differ by 20, so each gets its own PendingIntent and
		// notification slot, both opening HAActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(context.getResources().getString(R.string.app_name))
		.setContentIntent(pendingIntent)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setTicker(smalltext)
		.setContentText(smalltext)
        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
		
		Notification notif = mBuilder.build();
		
		mNotificationManager.notify(notificationID, notif);
	}
	
}
