/*
 * Binds the twelve TextView fields of a HistoryAdapter row holder to views found by id in a row,
 * and clears them again. Every lookup is optional, so an id that a row layout lacks leaves its
 * field null instead of failing. This lets one holder type serve both the medication and the
 * allergy row layouts that HistoryAdapter inflates. inject runs from the ViewHolder constructor,
 * and reset nulls all twelve fields.
 */
package com.welvavo.android.womenhealthdiary.md.history;

import butterknife.ButterKnife;

import com.welvavo.android.womenhealthdiary.R;

public class HistoryAdapter$ViewHolder$$ViewInjector<T extends HistoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findOptionalView gets null as its description because a missing view is allowed here.
        // castView casts the result to TextView, and the quoted field name labels the cast.
        target.dateRecorded = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.date_recorded, null), R.id.date_recorded, "field 'dateRecorded'");
        // title and desc use the platform ids text1 and text2, not app ids. HistoryAdapter fills
        // them only for non-medication rows.
        target.title = (android.widget.TextView) finder.castView(finder.findOptionalView(source, android.R.id.text1, null), android.R.id.text1, "field 'title'");
        target.desc = (android.widget.TextView) finder.castView(finder.findOptionalView(source, android.R.id.text2, null), android.R.id.text2, "field 'desc'");
        target.medicineName = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.medicine_name, null), R.id.medicine_name, "field 'medicineName'");
        target.alert = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.alert, null), R.id.alert, "field 'alert'");
        target.dosageValue = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.dosage_value, null), R.id.dosage_value, "field 'dosageValue'");
        target.numberValue = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.number_value, null), R.id.number_value, "field 'numberValue'");
        target.routeValue = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.route_value, null), R.id.route_value, "field 'routeValue'");
        target.frequencyValue = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.frequency_value, null), R.id.frequency_value, "field 'frequencyValue'");
        target.startDate = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.start_date, null), R.id.start_date, "field 'startDate'");
        target.medTime = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.med_time, null), R.id.med_time, "field 'medTime'");
        target.durationValue = (android.widget.TextView) finder.castView(finder.findOptionalView(source, R.id.duration_value, null), R.id.duration_value, "field 'durationValue'");
    }

    /**
     * Drops every reference to the row's views, including fields that inject left null.
     */
    @Override
    public void reset(T target) {
        target.dateRecorded = null;
        target.title = null;
        target.desc = null;
        target.medicineName = null;
        target.alert = null;
        target.dosageValue = null;
        target.numberValue = null;
        target.routeValue = null;
        target.frequencyValue = null;
        target.startDate = null;
        target.medTime = null;
        target.durationValue = null;
    }
}
