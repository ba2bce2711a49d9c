/*
 * Connects MedicationDetailFragment to the views of its layout and to the handlers for their
 * events. inject finds each id in source through the Finder, casts the view where the field needs
 * a narrower type, and stores it on the target. It then adds a text watcher, an item-selected
 * listener and click listeners to some of those views, and each one calls back into the target.
 * reset sets the fields to null again and has to cover every field that inject assigns.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvavo.android.womenhealthdiary.R;

public class MedicationDetailFragment$$ViewInjector<T extends MedicationDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when the id is missing from source, and the quoted description names
   * the field or method in that error. The one local view is reused for each lookup in turn.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.medicine_name, "field 'mMedicineName' and method 'afterMedicineNameChanged'");
    target.mMedicineName = finder.castView(view, R.id.medicine_name, "field 'mMedicineName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable p0) {
        target.afterMedicineNameChanged(p0);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.dosage_layout, "field 'mDosageLayout'");
    // The layout fields are declared as plain View, so they are stored without castView.
    target.mDosageLayout = view;
    view = finder.findRequiredView(source, R.id.dosage_value, "field 'mDosageValue'");
    target.mDosageValue = finder.castView(view, R.id.dosage_value, "field 'mDosageValue'");
    view = finder.findRequiredView(source, R.id.number_layout, "field 'mNumberLayout'");
    target.mNumberLayout = view;
    view = finder.findRequiredView(source, R.id.number_value, "field 'mNumberValue'");
    target.mNumberValue = finder.castView(view, R.id.number_value, "field 'mNumberValue'");
    view = finder.findRequiredView(source, R.id.route_value, "field 'mRouteValue' and method 'onAdministrationRouteSelected'");
    target.mRouteValue = finder.castView(view, R.id.route_value, "field 'mRouteValue'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onAdministrationRouteSelected(p2);
      }
      @Override public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.route_value_other, "field 'mRouteOthers'");
    target.mRouteOthers = finder.castView(view, R.id.route_value_other, "field 'mRouteOthers'");
    view = finder.findRequiredView(source, R.id.frequency_value, "field 'mFrequencyValue'");
    target.mFrequencyValue = finder.castView(view, R.id.frequency_value, "field 'mFrequencyValue'");
    view = finder.findRequiredView(source, R.id.date_layout, "field 'mDateLayout'");
    target.mDateLayout = finder.castView(view, R.id.date_layout, "field 'mDateLayout'");
    view = finder.findRequiredView(source, R.id.time_layout, "field 'mTimeLayout'");
    target.mTimeLayout = finder.castView(view, R.id.time_layout, "field 'mTimeLayout'");
    view = finder.findRequiredView(source, R.id.time_list_layout, "field 'mTimeList'");
    target.mTimeList = finder.castView(view, R.id.time_list_layout, "field 'mTimeList'");
    view = finder.findRequiredView(source, R.id.duration_value, "field 'mDurationValue'");
    target.mDurationValue = finder.castView(view, R.id.duration_value, "field 'mDurationValue'");
    view = finder.findRequiredView(source, R.id.reminder_layout, "field 'mReminderLayout' and method 'onReminderLayoutClicked'");
    target.mReminderLayout = finder.castView(view, R.id.reminder_layout, "field 'mReminderLayout'");
    // The debouncing listener drops a second click that comes in before the first has been
    // handled, so a quick double tap toggles the switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReminderLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.reminder_switch, "field 'mReminderSwitch'");
    target.mReminderSwitch = finder.castView(view, R.id.reminder_switch, "field 'mReminderSwitch'");
    // The save button has no field. It is looked up only so that the click handler can be
    // attached.
    view = finder.findRequiredView(source, R.id.record, "method 'onSaveRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveRecord();
      }
    });
  }
  /**
   * Only the fields are set to null. The listeners added in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mMedicineName = null;
    target.mDosageLayout = null;
    target.mDosageValue = null;
    target.mNumberLayout = null;
    target.mNumberValue = null;
    target.mRouteValue = null;
    target.mRouteOthers = null;
    target.mFrequencyValue = null;
    target.mDateLayout = null;
    target.mTimeLayout = null;
    target.mTimeList = null;
    target.mDurationValue = null;
    target.mReminderLayout = null;
    target.mReminderSwitch = null;
  }
}
