/*
 * Sets the action bar title and places a new SettingsFragment in a single-frame layout.
 */
package com.welvavo.android.womenhealthdiary.wcw.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

/**
 * Hosts the wcw SettingsFragment (feedback, review, links, PDF of the histories and notes).
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.settings));
		setContentView(R.layout.frame_layout);
		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frameLayout, SettingsFragment.newInstance());
			ft.commit();
		}
	}
}
