/*
 * Turns an alarm broadcast into a status-bar reminder. onReceive reads the "requestCode" extra
 * that AlarmUtil put on the broadcast and picks the matching message. generateNotification then
 * posts that message under the same code as its notification ID. Tapping the notification opens
 * WCWMainActivity and removes the notification.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.R;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AlarmReceiver", "AlarmReceiver invoked, configuring Notification");
		// A missing extra yields 0, which matches none of the three codes and falls through to the
		// error log below.
		int requestCode = intent.getIntExtra("requestCode", 0);

		if (requestCode == AlarmUtil.BMI_ALARMS_CODE) {
			createBMINotification(context);
		} else if (requestCode == AlarmUtil.CAL_REQ_ALARMS_CODE) {
			createCalorieReqNotification(context);
		} else if (requestCode == AlarmUtil.CAL_INTAKE_ALARMS_CODE) {
			createCalorieIntakeNotification(context);
		} else {
			Log.e("AlarmReceiver", "AlarmReceiver with requestCode = " + String.valueOf(requestCode));
		}

	}

	public void createBMINotification(Context context) {
		boolean showNotification = true;
		if (showNotification) {
			generateNotification(context, context.getResources().getString(R.string.wcw_record_your_BMI_now),
					AlarmUtil.BMI_ALARMS_CODE);
		}
	}

	public void createCalorieReqNotification(Context context) {
		boolean showNotification = true;
		if (showNotification) {
			generateNotification(context,
					context.getResources().getString(R.string.wcw_record_your_calorie_requirement),
					AlarmUtil.CAL_REQ_ALARMS_CODE);
		}
	}

	public void createCalorieIntakeNotification(Context context) {
		boolean showNotification = true;
		if (showNotification) {
			generateNotification(context,
					context.getResources().getString(R.string.wcw_record_your_calorie_intake),
					AlarmUtil.CAL_INTAKE_ALARMS_CODE);
		}
	}

	/**
	 * The alarm code is the notification ID, so a new reminder of one kind replaces the earlier
	 * one of that kind while reminders of other kinds stay shown.
	 */
	private void generateNotification(Context context, String message, int notificationID) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The content PendingIntent built below uses the notification ID as its request code, so
		// each reminder kind gets its own PendingIntent to WCWMainActivity.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		/** Creating an intent to open WCWMainActivity **/
		Intent intent = new Intent(context, WCWMainActivity.class);

		/**
		 * Creating a pending intent, so as when the user clicks on the
		 * notification bar in android's drawer then our application should be
		 * opened
		 **/
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The message is set as ticker, collapsed text and BigTextStyle text, so the full message
		// shows when the notification is expanded. Auto-cancel drops the notification once it is
		// tapped, and only the default sound and lights are requested.
		builder.setSmallIcon(R.drawable.wcw_bmi_icon)
				.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.wcw_ic_launcher))
						.getBitmap())
				.setContentTitle(context.getResources().getString(R.string.wcw_app_name)).setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setTicker(message).setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		Notification notification = builder.build();

		/**
		 * Posts the notification, replacing any earlier one with the same id
		 **/
		mNotificationManager.notify(notificationID, notification);
	}
}
