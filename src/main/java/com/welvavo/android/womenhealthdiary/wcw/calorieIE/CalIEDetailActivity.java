package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.os.Bundle;

import com.welvavo.android.womenhealthdiary.BaseActivity;

/**
 * Meal detail screen opened for a result by the intake calculator. CalIEDetailFragment sets the
 * result ("value", kcal) from its Done button.
 */
public class CalIEDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CalIEDetailFragment.newInstance()).commit();
        }
    }

    /** Back leaves like Cancel, returning to the calculator rather than the dashboard. */
    @Override
    public void onBackPressed() {
        finish();
    }
}
