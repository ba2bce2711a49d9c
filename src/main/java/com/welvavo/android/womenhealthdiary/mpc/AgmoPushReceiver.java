/*
 * Turns each incoming push message into a status-bar notification. onMessage takes the text from
 * the Title extra, and sendNotification builds a notification whose tap opens
 * MyPregnancyCalculatorActivity carrying all of the message's extras.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norrolor.mobilecms.pnad.GCMReceiver;
import com.welvavo.android.womenhealthdiary.R;

public class AgmoPushReceiver extends GCMReceiver {

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle b = intent.getExtras();
        for(String key:b.keySet()){ }
       
        // Messages without a Title key still notify, with an empty ticker and text.
        String msg = ""; if (b.containsKey("Title")) msg = b.getString("Title");
       
        sendNotification(context,msg, b);
		
	}
	
	private void sendNotification(Context context,String msg, Bundle b) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        
        Intent i=new Intent(context,MyPregnancyCalculatorActivity.class);
        i.putExtras(b);
        // Request code 0 is fixed, so with FLAG_UPDATE_CURRENT each new message overwrites the
        // extras of the one existing pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,i, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setSmallIcon(R.drawable.mpc_ic_launcher)
        	.setContentTitle(getResources().getString(R.string.my_pregnancy_calculator))
        	.setContentIntent(contentIntent)
        	.setWhen(System.currentTimeMillis())
        	.setAutoCancel(true)
			.setTicker(msg)
        	.setContentText(msg)
        	.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
        Notification notification = mBuilder.build();
        // Fixed id 0 makes each new message replace the previous notification instead of adding
        // another.
        mNotificationManager.notify(0, notification);
    }

}
