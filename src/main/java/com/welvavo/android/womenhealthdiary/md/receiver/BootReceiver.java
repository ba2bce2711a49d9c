/*
 * Starts the alarm scheduler again whenever a broadcast it is registered for arrives; unlike the
 * other receivers it does not cancel first.
 */
package com.welvavo.android.womenhealthdiary.md.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmSchedulerService.start(context);
    }
}
