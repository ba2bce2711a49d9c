/*
 * Binds one start-date row: it finds the R.id.time button in the row view and stores it in mDate.
 * Clicks on that button open the calendar picker, and clicks on the delete button clear the date.
 * reset sets only mDate back to null.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvavo.android.womenhealthdiary.R;

public class MedicationDetailFragment$DateViewRow$$ViewInjector<T extends MedicationDetailFragment.DateViewRow> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'mDate' and method 'launchCalendarPicker'");
    target.mDate = finder.castView(view, R.id.time, "field 'mDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.launchCalendarPicker();
      }
    });
    // The delete button has no field of its own; it only receives the click listener.
    view = finder.findRequiredView(source, R.id.action_delete, "method 'onClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClear();
      }
    });
  }
  @Override public void reset(T target) {
    target.mDate = null;
  }
}
