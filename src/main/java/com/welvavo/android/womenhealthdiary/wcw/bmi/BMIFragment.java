/*
 * Supplies the BMI pages to PagesFragment's pager and reloads the BMI history list when refresh()
 * asks.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.support.v4.app.Fragment;

import com.welvavo.android.womenhealthdiary.wcw.PagesFragment;

/**
 * Weight and BMI: calculator, history and reminder settings.
 */
public class BMIFragment extends PagesFragment {

	public static Fragment newInstance() {
		return new BMIFragment();
	}

	@Override
	protected Fragment createPage(int position) {
		switch (position) {
		case PAGE_CALCULATOR:
			return new BMICalculatorFragment();
		case PAGE_HISTORY:
			return new BMIHistoryFragment();
		default:
			// Every position other than 0 and 1, in practice the pager's third page, gets the
			// settings page.
			return new SettingsFragment();
		}
	}

	/**
	 * The cast holds because createPage puts a BMIHistoryFragment at PAGE_HISTORY.
	 */
	@Override
	protected void reloadHistory(Fragment history) {
		((BMIHistoryFragment) history).updateDBArray();
	}
}
