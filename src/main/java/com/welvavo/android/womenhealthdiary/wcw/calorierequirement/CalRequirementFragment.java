/*
 * Supplies the daily calorie requirement pages to PagesFragment's pager, and reloads the
 * requirement history when refresh() asks.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.support.v4.app.Fragment;

import com.welvavo.android.womenhealthdiary.wcw.PagesFragment;

/**
 * Daily calorie requirement: calculator, history and reminder settings.
 */
public class CalRequirementFragment extends PagesFragment {

    public static CalRequirementFragment newInstance() {
        return new CalRequirementFragment();
    }

    @Override
    protected Fragment createPage(int position) {
        switch (position) {
            case PAGE_CALCULATOR:
                return new CalReqCalculatorFragment();
            case PAGE_HISTORY:
                return new CalHistoryFragment();
            default:
                // Every position other than 0 and 1, in practice the third page, gets the settings
                // page.
                return new SettingsFragment();
        }
    }

    /**
     * The cast holds because createPage puts a CalHistoryFragment at PAGE_HISTORY.
     */
    @Override
    protected void reloadHistory(Fragment history) {
        ((CalHistoryFragment) history).updateDBArray();
    }
}
