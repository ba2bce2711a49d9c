/*
 * Shows the most recent stored calorie intake record as a read-only summary: desired daily
 * calories, intake, expenditure, total and balance. The record is read once from
 * IntakeDatabaseHelper when the view is created, and showResult formats it again whenever the
 * Calories/kilojoules toggle changes. Stored values are treated as Calories and multiplied by
 * 4.184 for the kJ view. With no stored record, every value shows a dash and the unit toggles are
 * disabled.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;

import java.util.Calendar;
import java.util.Locale;

public class CalIESummaryFragment extends Fragment {
	private Button dateBtn;
	private EditText desire;
	private TextView desireUnit;

	private EditText intake;
	private EditText expenditure;
	private TextView intakeUnit;
	private TextView expenditureUnit;
	private TextView totalText;
	private TextView totalBalanceText;
	private TextView calNote;
	private View calIEResultRoot;
	private CalorieIntakeRecord calIERecord;

	private RadioGroup toggleBtnGroupCalories;
	private ToggleButton toggleBtnCalorie;
	private ToggleButton toggleBtnKilojoules;
	/**
	 * Keeps at most one ToggleButton child checked by checking only the child whose id matches the
	 * newly checked id.
	 */
	static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup toggleGroup, int checkedID) {
			final int c = toggleGroup.getChildCount();
			for (int i = 0; i < c; i++) {
				final ToggleButton tb = (ToggleButton) toggleGroup.getChildAt(i);
				tb.setChecked(tb.getId() == checkedID);
			}
		}

	};

	public static Fragment newInstance() {
		return new CalIESummaryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wcw_fragment_cal_ie_summary, container, false);
		calNote = (TextView) v.findViewById(R.id.cal_note);
		// The two sign explanations are joined onto two lines of one note.
		calNote.setText(getString(R.string.wcw_positive_if) + "\n" + getString(R.string.wcw_negative_if));
		dateBtn = (Button) v.findViewById(R.id.date);

		desire = (EditText) v.findViewById(R.id.desireText);
		desireUnit = (TextView) v.findViewById(R.id.desiredUnit);
		calIEResultRoot = v.findViewById(R.id.calIEResultRoot);

		totalBalanceText = (TextView) v.findViewById(R.id.calorieBalance);
		totalText = (TextView) v.findViewById(R.id.calorieTotal);
		intake = (EditText) v.findViewById(R.id.intake);
		expenditure = (EditText) v.findViewById(R.id.expenditure);
		intakeUnit = (TextView) v.findViewById(R.id.intakeUnit);
		expenditureUnit = (TextView) v.findViewById(R.id.expenditureUnit);

		toggleBtnGroupCalories = (RadioGroup) v.findViewById(R.id.toggleGroupCalories);

		toggleBtnGroupCalories.setOnCheckedChangeListener(ToggleListener);
		toggleBtnGroupCalories.check(R.id.toggleBtnCalories);

		toggleBtnCalorie = (ToggleButton) v.findViewById(R.id.toggleBtnCalories);
		toggleBtnKilojoules = (ToggleButton) v.findViewById(R.id.toggleBtnKilojoules);
		toggleBtnCalorie.setOnClickListener(onCaloriesToggleBtnClick);
		toggleBtnKilojoules.setOnClickListener(onCaloriesToggleBtnClick);
		// Must run after the toggle buttons are found, because showResult reads the group's
		// checked id and, with no record, disables the buttons.
		getRecord();
		// The date and number fields only display the record, so they are disabled to stop
		// editing.
		dateBtn.setEnabled(false);
		desire.setEnabled(false);
		intake.setEnabled(false);
		expenditure.setEnabled(false);
		return v;
	}

	/**
	 * Forces the clicked button back on after its own click toggled it, checks it in the group to
	 * clear the other one, then reformats the record in that unit.
	 */
	View.OnClickListener onCaloriesToggleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RadioGroup rg = (RadioGroup) v.getParent();
			((ToggleButton) v).setChecked(true);
			rg.check(v.getId());
			showResult();
		}
	};

	/**
	 * Keeps only the newest record in calIERecord; later unit switches reformat this copy without
	 * querying the database again.
	 */
	private void getRecord() {
		IntakeDatabaseHelper db = IntakeDatabaseHelper.getInstance(getActivity());
		calIERecord = db.getLatest();
		showResult();
		db.close();
	}

	/**
	 * The desired value uses a per-day unit, while intake and expenditure use the plain unit.
	 */
	private void updateUnits() {
		if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
			desireUnit.setText(getString(R.string.wcw_cal_day));
			intakeUnit.setText(getString(R.string.wcw_Cal));
			expenditureUnit.setText(getString(R.string.wcw_Cal));
		} else {
			desireUnit.setText(getString(R.string.wcw_kJ_per_day));
			intakeUnit.setText(getString(R.string.wcw_kJ));
			expenditureUnit.setText(getString(R.string.wcw_kJ));
		}
	}

	private void showResult() {
		// A null record means nothing is stored yet: today's date and dashes are shown, and the
		// toggles are disabled so the unit cannot change.
		if (calIERecord == null) {
			dateBtn.setText(TimeUtil.getDateString(Calendar.getInstance().getTime()));
			desire.setText(" - ");
			intake.setText(" - ");
			expenditure.setText(" - ");
			totalText.setText(" - ");
			totalBalanceText.setText(" - ");
			updateUnits();
			toggleBtnGroupCalories.setEnabled(false);
			toggleBtnCalorie.setEnabled(false);
			toggleBtnKilojoules.setEnabled(false);
		} else {
			dateBtn.setText(TimeUtil.getDateString(calIERecord.date.getTime()));

			// Values are written with two decimals and Locale.US, so the decimal separator is
			// always a dot whatever the device locale.
			if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
				desire.setText(String.format(Locale.US, "%.2f", calIERecord.calorie));
				totalText.setText(String.format(Locale.US, "%.2f " + getString(R.string.wcw_cal_day), calIERecord.total_calorie));
				totalBalanceText.setText(String.format(Locale.US, "%.2f " + getString(R.string.wcw_Cal), calIERecord.balance));
				intake.setText(String.format(Locale.US, "%.2f", calIERecord.intake));
				expenditure.setText(String.format(Locale.US, "%.2f", calIERecord.exp));
			} else {
				// Each stored Calorie value is scaled to kilojoules, e.g. 2000 becomes "8368.00".
				desire.setText(String.format(Locale.US, "%.2f", calIERecord.calorie * 4.184));
				totalText.setText(String.format(Locale.US, "%.2f " + getString(R.string.wcw_kJ_per_day), calIERecord.total_calorie * 4.184));
				totalBalanceText.setText(String.format(Locale.US, "%.2f kJ", calIERecord.balance * 4.184));
				intake.setText(String.format(Locale.US, "%.2f", calIERecord.intake * 4.184));
				expenditure.setText(String.format(Locale.US, "%.2f", calIERecord.exp * 4.184));
			}
			updateUnits();
		}
	}
}
