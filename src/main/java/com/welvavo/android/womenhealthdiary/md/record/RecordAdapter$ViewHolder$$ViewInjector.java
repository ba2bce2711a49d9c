/*
 * Binds RecordAdapter.ViewHolder's title to android.R.id.text1 and its name to medicine_name,
 * throwing an error that names the field if either view is missing; reset nulls both.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvavo.android.womenhealthdiary.R;

public class RecordAdapter$ViewHolder$$ViewInjector<T extends RecordAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, android.R.id.text1, "field 'title'");
    target.title = finder.castView(view, android.R.id.text1, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.medicine_name, "field 'name'");
    target.name = finder.castView(view, R.id.medicine_name, "field 'name'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.name = null;
  }
}
