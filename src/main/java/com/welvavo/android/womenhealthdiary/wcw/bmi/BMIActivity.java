/*
 * Sets the action bar icon and title, loads a single-frame layout and places a new BMIFragment in
 * it.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

/**
 * Weight and BMI screen: hosts BMIFragment, whose pages are calculator, history and settings.
 */
public class BMIActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.wcw_bmi_icon);
		getSupportActionBar().setTitle(getString(R.string.weight_bmi_calculator));
		setContentView(R.layout.frame_layout);
		// Only on first creation: after recreation the fragment manager restores the fragment
		// itself, and replacing again would build a fresh one over it.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frameLayout, BMIFragment.newInstance());
			ft.commit();
		}
	}
}
