/*
 * Supplies the calorie intake and expenditure pages to PagesFragment's pager, and reloads the
 * intake history when refresh() asks.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.support.v4.app.Fragment;

import com.welvavo.android.womenhealthdiary.wcw.PagesFragment;

/**
 * Calorie intake and expenditure: calculator, history and daily reminder settings.
 */
public class CalIEFragment extends PagesFragment {

    public static CalIEFragment newInstance() {
        return new CalIEFragment();
    }

    @Override
    protected Fragment createPage(int position) {
        switch (position) {
            case PAGE_CALCULATOR:
                return new CalIECalculatorFragment();
            case PAGE_HISTORY:
                return new CalIntakeHistoryFragment();
            default:
                // Every position other than 0 and 1, in practice the third page, gets the settings
                // page.
                return new SettingsFragment();
        }
    }

    /**
     * The cast holds because createPage puts a CalIntakeHistoryFragment at PAGE_HISTORY.
     */
    @Override
    protected void reloadHistory(Fragment history) {
        ((CalIntakeHistoryFragment) history).updateDBArray();
    }
}
