/*
 * Attaches the settings screen's views to a SettingsFragment. inject stores the version text view
 * in its field and gives each of eight tappable views a debouncing click listener that calls the
 * matching fragment method. reset clears the single stored field. Each lookup requires its id to
 * be present in source.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvavo.android.womenhealthdiary.R;

public class SettingsFragment$$ViewInjector<T extends com.welvavo.android.womenhealthdiary.md.SettingsFragment> implements ButterKnife.Injector<T> {
  /**
   * The description passed to findRequiredView names the field or method that needs the view, so a
   * missing id reports what it was for.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.versionText, "field 'mVersionText'");
    target.mVersionText = finder.castView(view, R.id.versionText, "field 'mVersionText'");
    // Views bound only for clicks are not stored; their listeners reach the fragment through the
    // final target parameter.
    view = (View) finder.findRequiredView(source, R.id.share, "method 'shareWithFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.shareWithFriends();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clear, "method 'clearHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.clearHistory();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.feedback();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.review, "method 'review'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.review();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.print, "method 'promptPrintChoiceDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.promptPrintChoiceDialog();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.about, "method 'about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        // about and otherApps receive the tapped view, which the fragment uses as the origin of a
        // scale-up transition; the other handlers take no arguments.
        target.about(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.other_apps, "method 'otherApps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.otherApps(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.company_logo, "method 'aboutNorroLor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.aboutNorroLor();
      }
    });
  }

  /**
   * Only mVersionText is held by the fragment, so it is the only field to clear.
   */
  @Override public void reset(T target) {
    target.mVersionText = null;
  }
}
