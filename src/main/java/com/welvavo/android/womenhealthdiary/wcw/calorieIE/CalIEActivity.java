package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.os.Bundle;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;

/**
 * Dashboard cell "Calorie intake and expenditure": hosts CalIEFragment.
 */
public class CalIEActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.wcw_daily_calorie_intake_expenditure_tracker);
        // The dashboard opens this screen instead of the old hub, which armed the daily reminder.
        AlarmUtil.setupCalIntakeAlarms(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CalIEFragment.newInstance()).commit();
        }
    }
}
