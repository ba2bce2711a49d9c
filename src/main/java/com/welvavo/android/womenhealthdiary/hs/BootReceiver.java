/*
 * Reschedules the reminder alarms for all ten record types by calling each AlarmUtil setup method
 * in turn whenever this receiver gets a broadcast, without checking the intent's action.
 */
package com.welvavo.android.womenhealthdiary.hs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
  public BootReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    AlarmUtil.setupHSSBEAlarms (context);
    AlarmUtil.setupHSPSAlarms  (context);
    AlarmUtil.setupHSMAMAlarms (context);
    AlarmUtil.setupHSBPMAlarms (context);
    AlarmUtil.setupHSSLEAlarms (context);
    AlarmUtil.setupHSFSLAlarms (context);
    AlarmUtil.setupHSUC1Alarms (context);
    AlarmUtil.setupHSUC2Alarms (context);
    AlarmUtil.setupHSUC3Alarms (context);
    AlarmUtil.setupHSUC4Alarms (context);
  }
}
