/*
 * Handles each incoming push message by reading its "Title" extra and posting a notification with
 * that text. Tapping the notification opens SplashScreenActivity with every extra of the message
 * forwarded.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norrolor.mobilecms.pnad.GCMReceiver;

public class AgmoPushReceiver extends GCMReceiver  {

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		
		// Stays empty when the message has no "Title" key, giving a notification with blank text.
		String title="";
		
		for (String key : extras.keySet()) { }
		if (extras.containsKey("Title"))
			title = extras.getString("Title");
		sendNotification(context,title,extras);
		
	}
	
	private void sendNotification(Context context, String msg, Bundle extras) {
	
		// A fixed ID means each new push replaces the notification already shown instead of adding
		// another.
		int notificationID = 0;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);

		//Build the Intent to launch the app when notification is pressed.
		Intent notification_intent = new Intent(context, SplashScreenActivity.class);
		// Forwarding the extras lets the launched activity read the push payload.
		notification_intent.putExtras(extras);

		

		//Use FLAG_UPDATE_CURRENT so that the pending intent always carries the latest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationID, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT );

		mBuilder.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(getResources().getString(R.string.app_name))
		.setContentIntent(contentIntent)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setTicker(msg)
		.setContentText(msg)
		.setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS);
		Notification pushNotification = mBuilder.build();
		mNotificationManager.notify(notificationID, pushNotification);
	}
}
