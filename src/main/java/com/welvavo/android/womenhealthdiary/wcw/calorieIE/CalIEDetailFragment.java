/*
 * Shows a form where the user types the energy of each meal, snack and drink and adds them into
 * one running total. Every edit and every unit toggle runs showResult, which recomputes the shared
 * total field in calculateTotal and relabels every unit view. The Calories/kilojoules toggle only
 * changes labels; the typed numbers are never converted. The custom action bar's done button
 * returns the total to the calling activity, always in Calories, while cancel just closes the
 * activity.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;
import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;

public class CalIEDetailFragment extends Fragment {

	private RobotoEditText breakfastValue;
	private RobotoEditText morningSnackValue;
	private RobotoEditText lunchValue;
	private RobotoEditText teaValue;
	private RobotoEditText dinnerValue;
	private RobotoEditText supperValue;

	private RobotoEditText otherSnacksValue;
	private RobotoEditText drinkOnlyValue;
	private RobotoTextView calorieTotal;
	
	private RobotoTextView breakfastUnit;
	private RobotoTextView morningSnackUnit;
	private RobotoTextView lunchUnit;
	private RobotoTextView teaUnit;
	private RobotoTextView dinnerUnit;
	private RobotoTextView supperUnit;
	private RobotoTextView otherSnacksUnit;
	private RobotoTextView drinkOnlyUnit;
	
	private RadioGroup toggleBtnGroupCalories;
	private ToggleButton toggleBtnCalorie;
	private ToggleButton toggleBtnKilojoules;
	/**
	 * Keeps the RadioGroup's ToggleButton children acting like radio buttons: after any check
	 * change, each child is checked only when its id equals the newly checked id, so at most one
	 * stays on.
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

	/**
	 * Only afterTextChanged is used, so the total and labels refresh once per edit, after the text
	 * has changed.
	 */
	private TextWatcher valueChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			showResult();
		}
	};

	public static Fragment newInstance() {
		return new CalIEDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wcw_fragment_calorie_ie_detail, container, false);
		AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));
		
		// findViews attaches the text watcher to each input; showResult reads
		// toggleBtnGroupCalories, so a watcher firing before that group is assigned below would
		// have nothing to read.
		findViews(v);
		toggleBtnGroupCalories = (RadioGroup) v.findViewById(R.id.toggleGroupCalories);

		// The listener is set before check() so the initial Calories selection also turns the
		// kilojoules button off.
		toggleBtnGroupCalories.setOnCheckedChangeListener(ToggleListener);
		toggleBtnGroupCalories.check(R.id.toggleBtnCalories);

		toggleBtnCalorie = (ToggleButton) v.findViewById(R.id.toggleBtnCalories);
		toggleBtnKilojoules = (ToggleButton) v.findViewById(R.id.toggleBtnKilojoules);
		toggleBtnCalorie.setOnClickListener(onCaloriesToggleBtnClick);
		toggleBtnKilojoules.setOnClickListener(onCaloriesToggleBtnClick);
		
		initCustomActionBar();
		return v;
	}
	
	/**
	 * Clicking a ToggleButton flips its own state, so it is forced back on, then the group is
	 * checked to clear the other button, then labels and total are refreshed in the chosen unit.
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

	private void findViews(View v) {
		breakfastUnit = (RobotoTextView) v.findViewById(R.id.breakfastUnit);
		breakfastValue = (RobotoEditText) v.findViewById(R.id.breakfastValue);
		breakfastValue.addTextChangedListener(valueChangeListener);

		morningSnackUnit = (RobotoTextView) v.findViewById(R.id.morningSnackUnit);
		morningSnackValue = (RobotoEditText) v.findViewById(R.id.morningSnackValue);
		morningSnackValue.addTextChangedListener(valueChangeListener);

		lunchUnit = (RobotoTextView) v.findViewById(R.id.lunchUnit);
		lunchValue = (RobotoEditText) v.findViewById(R.id.lunchValue);
		lunchValue.addTextChangedListener(valueChangeListener);

		teaUnit = (RobotoTextView) v.findViewById(R.id.teaUnit);
		teaValue = (RobotoEditText) v.findViewById(R.id.teaValue);
		teaValue.addTextChangedListener(valueChangeListener);

		dinnerUnit = (RobotoTextView) v.findViewById(R.id.dinnerUnit);
		dinnerValue = (RobotoEditText) v.findViewById(R.id.dinnerValue);
		dinnerValue.addTextChangedListener(valueChangeListener);

		supperUnit = (RobotoTextView) v.findViewById(R.id.supperUnit);
		supperValue = (RobotoEditText) v.findViewById(R.id.supperValue);
		supperValue.addTextChangedListener(valueChangeListener);

		otherSnacksUnit = (RobotoTextView) v.findViewById(R.id.otherSnacksUnit);
		otherSnacksValue = (RobotoEditText) v.findViewById(R.id.otherSnacksValue);
		otherSnacksValue.addTextChangedListener(valueChangeListener);

		drinkOnlyUnit = (RobotoTextView) v.findViewById(R.id.drinkOnlyUnit);
		drinkOnlyValue = (RobotoEditText) v.findViewById(R.id.drinkOnlyValue);
		drinkOnlyValue.addTextChangedListener(valueChangeListener);
		calorieTotal = (RobotoTextView) v.findViewById(R.id.calorieTotal);
	}

	/**
	 * Applies the same unit label to all eight inputs; the total view gets its suffix separately
	 * in showResult.
	 */
	private void setUnit(String unit) {
		breakfastUnit.setText(unit);
		morningSnackUnit.setText(unit);
		lunchUnit.setText(unit);
		teaUnit.setText(unit);
		dinnerUnit.setText(unit);
		supperUnit.setText(unit);
		otherSnacksUnit.setText(unit);
		drinkOnlyUnit.setText(unit);
	}
	
	/**
	 * Shared between calculateTotal, showResult and the done button, in whatever unit is currently
	 * selected.
	 */
	private double total;
	private void showResult() {
		calculateTotal();
		
		// Only the label changes with the unit: typing 500 and switching to kJ shows "500.0"
		// followed by the kJ text, not a converted value.
		if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
			setUnit(getString(R.string.wcw_Cal));
			calorieTotal.setText(String.valueOf(total) + getString(R.string.wcw_Cal));
		} else {
			setUnit(getString(R.string.wcw_kJ));
			calorieTotal.setText(String.valueOf(total) + getString(R.string.wcw_kJ));
		}
	}
	
	/**
	 * Each input is parsed on its own, so an empty or non-numeric field throws inside its own try
	 * and adds nothing while the rest still count. Example: breakfast "300", lunch "450.5", all
	 * others empty gives 750.5. Negative entries are parsed and subtracted like any other number.
	 */
	private void calculateTotal() {
		total = 0;
		try {
			total += Double.parseDouble(breakfastValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(morningSnackValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(lunchValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(teaValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(dinnerValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(supperValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(otherSnacksValue.getText().toString());
		} catch (Exception e) {}

		try {
			total += Double.parseDouble(drinkOnlyValue.getText().toString());
		} catch (Exception e) {}

	}

	private View mDoneBtn;

	/**
	 * Assumes the host activity is an ActionBarActivity; any other host would fail this cast.
	 */
	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Inflates the done/cancel view with the action bar's themed context, so it matches the bar's
	 * theme; it is inflated with no parent because its layout params are given in setCustomView.
	 */
	private void initCustomActionBar() {
		LayoutInflater mInflator = (LayoutInflater) getActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = mInflator.inflate(R.layout.wcw_actionbar_custom_view_done_cancel, null);

		mDoneBtn = customView.findViewById(R.id.actionbar_done);
		mDoneBtn.setEnabled(true);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				
				// The caller always receives Calories: a kJ total is divided by 4.184, so 2092 kJ
				// is sent as 500.0.
				if (toggleBtnGroupCalories.getCheckedRadioButtonId() == R.id.toggleBtnCalories) {
					data.putExtra("value", total);
				} else {
					final double totalInCal = total / 4.184;
					data.putExtra("value", totalInCal);
				}
				// The result is read from the "value" extra with RESULT_OK; the cancel button
				// finishes without setting a result.
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});

		customView.findViewById(R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		ActionBar ab = getActionBar();
		// The mask covers custom view, home and title, and only custom is set, so home and title
		// are hidden while the done/cancel view is shown.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		ab.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.wcw_ab_solid_grey));
		ab.setDisplayHomeAsUpEnabled(false);
	}
}
