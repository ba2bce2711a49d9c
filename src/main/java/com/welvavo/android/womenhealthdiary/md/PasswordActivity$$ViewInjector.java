/*
 * Binds the password screen's views and handlers onto a PasswordActivity. inject looks up each
 * required view by id, stores it in the matching field, and wires text and click callbacks back to
 * the activity's methods. reset clears the stored view fields. The injector holds no state of its
 * own; all results live on the target.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvavo.android.womenhealthdiary.R;

public class PasswordActivity$$ViewInjector<T extends com.welvavo.android.womenhealthdiary.md.PasswordActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails when the id is absent from source, and its description string
   * names the field or method that needed the view. The single view variable is reused for every
   * lookup, so each listener is attached to the view just found.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_text, "field 'mTitleText'");
    view = (View) finder.findRequiredView(source, R.id.password, "field 'mPassword' and method 'afterPasswordFieldChanged'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence s, int start, int before, int count) {
      }
      @Override public void beforeTextChanged(
        CharSequence s, int start, int count, int after) {
      }
      // Only the after-change callback forwards, so afterPasswordFieldChanged sees the final text
      // once per edit; the other two callbacks do nothing.
      @Override public void afterTextChanged(Editable p0) {
        target.afterPasswordFieldChanged(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_continue, "field 'mBtnContinue' and method 'onContinue'");
    target.mBtnContinue = finder.castView(view, R.id.btn_continue, "field 'mBtnContinue'");
    // Taps go through the library's debouncing listener, which suppresses rapid repeat clicks
    // before doClick reaches onContinue.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onContinue();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    // The cancel button is bound only for its click and no field holds it, so reset has nothing to
    // clear for it.
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onCancel();
      }
    });
  }

  /**
   * Clears exactly the four fields inject assigned; the listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mTitleText = null;
    target.mPassword = null;
    target.mBtnContinue = null;
    target.adView = null;
  }
}
