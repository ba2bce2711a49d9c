/*
 * Cancels any pending alarm and starts the scheduler again on every broadcast it receives, so the
 * schedule is rebuilt from scratch.
 */
package com.welvavo.android.womenhealthdiary.md.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset alarm
        AlarmSchedulerService.cancelAlarm(context);
        AlarmSchedulerService.start(context);
    }
}
