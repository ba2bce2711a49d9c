/*
 * Turns alarm broadcasts into status-bar reminders for the health-record types. onReceive maps the
 * intent's requestCode extra to a record type and picks either the same-day or the previous-day
 * message builder. Each builder reads that type's alert switch from SharedPreferencesHelper and
 * passes the text to generateNotification only when the switch is on. The request code also serves
 * as the notification ID and the PendingIntent request code, so each alarm code owns one
 * notification slot.
 */
package com.welvavo.android.womenhealthdiary.hs;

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

    // A missing extra yields 0, which falls through to the error log unless some AlarmUtil code
    // equals 0.
    int requestCode = intent.getIntExtra("requestCode", 0);
    // Each of the ten record types has its own code for the day-of alarm, and these branches use
    // the today wording.
    if (requestCode == AlarmUtil.HS_SBE_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.SBE, requestCode);
    } else if (requestCode == AlarmUtil.HS_PS_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.PS, requestCode);    
    } else if (requestCode == AlarmUtil.HS_MAM_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.MAM, requestCode);
    } else if (requestCode == AlarmUtil.HS_BPM_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.BPM, requestCode);    
    } else if (requestCode == AlarmUtil.HS_SLE_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.SLE, requestCode);    
    } else if (requestCode == AlarmUtil.HS_FSL_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.FSL, requestCode);    
    } else if (requestCode == AlarmUtil.HS_UC1_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.UC1, requestCode);
    } else if (requestCode == AlarmUtil.HS_UC2_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.UC2, requestCode);  
    } else if (requestCode == AlarmUtil.HS_UC3_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.UC3, requestCode); 
    } else if (requestCode == AlarmUtil.HS_UC4_ALARMS_CODE) {
      createHSNotification(context, HSUtils.HS_OPTION.UC4, requestCode); 
    } else if (requestCode == AlarmUtil.HS_PREV_SBE_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.SBE, requestCode);
    } else if (requestCode == AlarmUtil.HS_PREV_PS_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.PS, requestCode);    
    } else if (requestCode == AlarmUtil.HS_PREV_MAM_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.MAM, requestCode);
    } else if (requestCode == AlarmUtil.HS_PREV_BPM_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.BPM, requestCode);    
    } else if (requestCode == AlarmUtil.HS_PREV_SLE_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.SLE, requestCode);    
    } else if (requestCode == AlarmUtil.HS_PREV_FSL_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.FSL, requestCode);    
    } else if (requestCode == AlarmUtil.HS_PREV_UC1_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.UC1, requestCode);
    } else if (requestCode == AlarmUtil.HS_PREV_UC2_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.UC2, requestCode);  
    } else if (requestCode == AlarmUtil.HS_PREV_UC3_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.UC3, requestCode); 
    } else if (requestCode == AlarmUtil.HS_PREV_UC4_ALARMS_CODE) {
      createPrevDayHSNotification(context, HSUtils.HS_OPTION.UC4, requestCode); 
    } else {
      Log.e("WHD", "AlarmReceiver with requestCode = " + String.valueOf(requestCode));
    }    
  }
  
  /**
   * Builds the day-of text for type: the fixed types use their own string, while UC1 to UC4 add
   * the name the user stored for that record after the today string.
   */
  public void createHSNotification(Context context, HSUtils.HS_OPTION type, int notificationID) {
    
    // The switch is read first but checked only at the end, so the message is built even when the
    // alert is off.
    boolean showNotification = SharedPreferencesHelper.getRecordAlert(context, type);
    
    // Fallback text, kept for any type the switch does not name.
    String message = context.getString(R.string.today_hs);

    switch (type) {
    case SBE: message = context.getString(R.string.today_sbe); break;
    case PS: message = context.getString(R.string.today_ps); break;
    case MAM: message = context.getString(R.string.today_mm); break;
    case BPM: message = context.getString(R.string.today_bpm); break;
    case SLE: message = context.getString(R.string.today_sle); break;
    case FSL: message = context.getString(R.string.today_fsl); break;
    // For example, if UC2 is stored under the name N, the text becomes the today string followed
    // directly by N, with no separator added here.
    case UC1: case UC2: case UC3: case UC4: message = context.getString(R.string.today) + SharedPreferencesHelper.getRecordName(context, type); break;
    default:
      break;
    }

    // When alerts are off for this type nothing is shown, even though the alarm fired.
    if (showNotification) {
      generateNotification(context, message, notificationID);
    }
  }
  
  /**
   * Counterpart of createHSNotification for the day-before alarms; it uses the tomorrow strings
   * and checks the same alert switch.
   */
  public void createPrevDayHSNotification(Context context, HSUtils.HS_OPTION type, int notificationID) {
    
    boolean showNotification = SharedPreferencesHelper.getRecordAlert(context, type);
    
    String message = context.getString(R.string.tomo_hs);

    switch (type) {
    case SBE: message = context.getString(R.string.tomo_sbe); break;
    case PS: message = context.getString(R.string.tomo_ps); break;
    case MAM: message = context.getString(R.string.tomo_mm); break;
    case BPM: message = context.getString(R.string.tomo_bpm); break;
    case SLE: message = context.getString(R.string.tomo_sle); break;
    case FSL: message = context.getString(R.string.tomo_fsl); break;
    // Custom types again add their stored name, here after the tomorrow string.
    case UC1: case UC2: case UC3: case UC4: message = context.getString(R.string.tomorrow) + SharedPreferencesHelper.getRecordName(context, type); break;
    default:
      break;
    }

    if (showNotification) {
      generateNotification(context, message, notificationID);
    }
  }
  
  /**
   * Posts one notification that plays the default sound and lights, opens HSActivity when tapped
   * and is dismissed by that tap.
   */
  private void generateNotification(Context context, String message, int notificationID) {
    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    Intent intent = new Intent(context, HSActivity.class);
    // Using notificationID as the request code keeps one PendingIntent per alarm code;
    // FLAG_UPDATE_CURRENT updates that intent when the same code fires again instead of creating a
    // new one.
    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    builder.setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(context.getResources().getString(R.string.app_name))
        .setContentIntent(contentIntent)
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)
        .setTicker(message)
        .setContentText(message)
        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

    Notification notification = builder.build();
    // Notifying with the same ID replaces the earlier notification for this alarm code instead of
    // adding a second one.
    mNotificationManager.notify(notificationID, notification);
  }
}
