/*
 * Finds the views with the platform ids text1 and text2 in a row and stores them in a
 * SummaryAdapter.ViewHolder's title and desc fields; reset clears both.
 */
package com.welvavo.android.womenhealthdiary.md.summary;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SummaryAdapter$ViewHolder$$ViewInjector<T extends com.welvavo.android.womenhealthdiary.md.summary.SummaryAdapter.ViewHolder> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing view makes findRequiredView fail, and the quoted field name is put into that
        // failure message.
        view = finder.findRequiredView(source, android.R.id.text1, "field 'title'");
        target.title = finder.castView(view, android.R.id.text1, "field 'title'");
        view = finder.findRequiredView(source, android.R.id.text2, "field 'desc'");
        target.desc = finder.castView(view, android.R.id.text2, "field 'desc'");
    }

    @Override public void reset(T target) {
        target.title = null;
        target.desc = null;
    }
}
