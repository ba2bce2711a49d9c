/*
 * Wires the day calendar screen. It looks up the pager, the previous and next date labels and the
 * next button, and attaches click listeners that call the activity's next, previous and save
 * handlers. Every lookup is required, so a missing id fails during inject instead of leaving a
 * null. reset clears only the four view fields, and the listeners stay on their views.
 */
package com.welvavo.android.womenhealthdiary.md.notes;

import android.view.View;

import butterknife.ButterKnife;

import com.welvavo.android.womenhealthdiary.R;

public class DayCalendarPageActivity$$ViewInjector<T extends com.welvavo.android.womenhealthdiary.md.notes.DayCalendarPageActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout.
        target.viewPager = (android.support.v4.view.ViewPager) finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'"), R.id.viewpager, "field 'viewPager'");
        target.prev = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.prevDate, "field 'prev'"), R.id.prevDate, "field 'prev'");
        target.next = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.nextDate, "field 'next'"), R.id.nextDate, "field 'next'");
        // The nextBtn view serves as both a field and a click target, so one lookup covers both
        // and its description names both.
        View view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextButtonClick'");
        target.nextBtn = (android.widget.LinearLayout) finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
        // ButterKnife's debouncing listener forwards a click to doClick and drops repeat clicks
        // that arrive right after it.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onNextButtonClick();
            }
        });
        // prevBtn and save have no field. They are looked up only to attach their click handlers.
        view = finder.findRequiredView(source, R.id.prevBtn, "method 'onPreviousButtonClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onPreviousButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.save, "method 'onSaveNote'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onSaveNote();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.viewPager = null;
        target.prev = null;
        target.next = null;
        target.nextBtn = null;
    }
}
