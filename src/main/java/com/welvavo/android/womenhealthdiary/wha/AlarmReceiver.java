/*
 * Turns an alarm broadcast into a reminder notification. The int extra requestCode picks both the
 * category and the day: a code equal to a DISCIPLE value means the appointment is today, and that
 * value plus 20 means tomorrow. For the matching category it loads the stored appointment and
 * notifies only when its remind flag is set; tapping the notification opens HAActivity.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.R;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("WHD", "AlarmReceiver invoked, configuring Notification");
		// A missing extra gives 0, which matches only a category whose value is 0.
		int requestCode = intent.getIntExtra("requestCode", 0);

		DatabaseHelper db = new DatabaseHelper(context);
		
		// Example: a category with value 3 answers to code 3 as today and to code 23 as tomorrow.
		for (HAUtils.DISCIPLE disciple : HAUtils.DISCIPLE.values()) {
			// Appointment today
			if (disciple.value() == requestCode) {
				Appointment appt = db.getAlarmInfo(disciple);
				String message = context.getString(R.string.today) + appt.getDiscipleName();
				if (appt.remindUser()) {
					generateNotification(context, message, requestCode);
				}
			}
			// Appointment tomorrow (request code offset by 20)
			else if (disciple.value()+20 == requestCode) {
				Appointment appt = db.getAlarmInfo(disciple);
				String message = context.getString(R.string.tomorrow) + appt.getDiscipleName();
				if (appt.remindUser()) {
					generateNotification(context, message, requestCode);
				}
			}
			
			
		}
	
		// Closed only after the loop, once every lookup is done.
		db.close();
	}

	/**
	 * The request code serves as both notification ID and PendingIntent request code, so today and
	 * tomorrow reminders for one category show separately, while a repeat of the same code
	 * replaces the earlier notification.
	 */
	private void generateNotification(Context context, String message, int notificationID) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		Intent intent = new Intent(context, HAActivity.class);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Build notification
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(message)
				.setContentText(message)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
		// Auto-cancel removes it when tapped; lights and sound use the system defaults.
		Notification notification = builder.build();

		mNotificationManager.notify(notificationID, notification);
	}

}
