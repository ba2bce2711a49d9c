package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.os.Bundle;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

/**
 * Dashboard cell "Daily calorie requirement": hosts CalRequirementFragment.
 */
public class CalRequirementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.wcw_daily_calorie_requirement_calculator);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CalRequirementFragment.newInstance()).commit();
        }
    }
}
