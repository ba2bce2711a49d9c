/*
 * Binds the annotated views of AllergyDetailFragment for ButterKnife. It assigns medicine_name and
 * allergy_desc from the source to the fragment's fields. It also forwards the end of every edit to
 * medicine_name to afterMedicineNameChanged and sends clicks on the record view to onSaveRecord.
 * reset only nulls the two field references; the listeners stay on the views.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvavo.android.womenhealthdiary.R;

public class AllergyDetailFragment$$ViewInjector<T extends AllergyDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = (View) finder.findRequiredView(source, R.id.medicine_name, "field 'mMedicineName' and method 'afterMedicineNameChanged'");
    target.mMedicineName = finder.castView(view, R.id.medicine_name, "field 'mMedicineName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
      }
      @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
        target.afterMedicineNameChanged(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.allergy_desc, "field 'mAllergyDesc'");
    target.mAllergyDesc = finder.castView(view, R.id.allergy_desc, "field 'mAllergyDesc'");
    view = (View) finder.findRequiredView(source, R.id.record, "method 'onSaveRecord'");
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap does
    // not save twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onSaveRecord();
        }
      });
  }

  @Override public void reset(T target) {
    target.mMedicineName = null;
    target.mAllergyDesc = null;
  }
}
