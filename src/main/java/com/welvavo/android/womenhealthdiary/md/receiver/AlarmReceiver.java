/*
 * Handles the scheduled alarm broadcast by posting a reminder notification with the app's main
 * reminder text, which opens SplashScreenActivity when tapped. It then cancels the current alarm
 * and starts AlarmSchedulerService again, so another alarm is set after each one fires.
 */
package com.welvavo.android.womenhealthdiary.md.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.SplashScreenActivity;
import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent skips both the notification and the rescheduling.
        if (intent!=null){
            String msg = context.getString(R.string.noti_main);

            // The fixed id 1069 is both the notification id and the PendingIntent request code, so
            // each new alarm replaces the previous notification instead of stacking.
            generateNotification(context, msg, 1069);

            // Reset alarm
            AlarmSchedulerService.cancelAlarm(context);
            AlarmSchedulerService.start(context);
        }
    }

    private void generateNotification(Context context, String msg, int id) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this request code and updates
        // it, rather than creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.md_ic_launcher)
                        .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.md_ic_launcher)).getBitmap())
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentIntent(contentIntent)
                        .setContentText(msg)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setTicker(msg)
                        .setPriority(0)
                        .setLocalOnly(false)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(id, mBuilder.build());
    }
}
