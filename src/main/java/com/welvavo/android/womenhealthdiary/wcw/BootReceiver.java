/*
 * On any broadcast it receives, reschedules or cancels the three reminder alarms with the same
 * calls AlarmUtil.setupAlarms makes.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    		AlarmUtil.setupBMIAlarms(context);
    		AlarmUtil.setupCalReqAlarms(context);
    		AlarmUtil.setupCalIntakeAlarms(context);
    }

}
