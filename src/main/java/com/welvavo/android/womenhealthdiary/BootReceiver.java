/*
 * On any broadcast it receives, re-registers the BMI alarm, the six health-status alarms and one
 * alarm per appointment discipline, and refreshes the menstrual history.
 */
package com.welvavo.android.womenhealthdiary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvavo.android.womenhealthdiary.mmd.MenstrualDiary;
import com.welvavo.android.womenhealthdiary.wha.HAUtils;

public class BootReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
			AlarmUtil.setupBMIAlarms(context);
			MenstrualDiary.getInstance().updateHistory(context);
			//Health Status
			AlarmUtil.setupHSSBEAlarms(context);
			AlarmUtil.setupHSPSAlarms(context);
			AlarmUtil.setupHSMAMAlarms(context);
			AlarmUtil.setupHSBPMAlarms(context);
			AlarmUtil.setupHSSLEAlarms(context);
			AlarmUtil.setupHSFSLAlarms(context);
			//WHA
			for(HAUtils.DISCIPLE d : HAUtils.DISCIPLE.values()){
				AlarmUtil.setupWHAAlarm(context, d);
			}
	}

}
