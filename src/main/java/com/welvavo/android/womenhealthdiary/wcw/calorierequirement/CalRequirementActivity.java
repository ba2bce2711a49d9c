package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.os.Bundle;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;

/**
 * Dashboard cell "Daily calorie requirement": hosts CalRequirementFragment.
 */
public class CalRequirementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.wcw_daily_calorie_requirement_calculator);
        // The dashboard opens this screen instead of the old hub, which armed the reminder.
        AlarmUtil.setupCalReqAlarms(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CalRequirementFragment.newInstance()).commit();
        }
    }
}
