/*
 * Three preference switches are filled from SharedPreferencesHelper each time the screen resumes
 * and written back through one shared listener when the user flips them. Clearing the diary
 * deletes the stored data and then rebuilds the history. The screen runs as a child of a parent
 * activity, which is used both for the title and as the dialog's window.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.SharedPreferencesHelper;

/**
 * Settings tab of the diary: show-ovulation, fertile alert and next-period alert switches, and
 * clearing the diary.
 */
public class SettingsActivity3 extends BaseActivity {

	/**
	 * Looked up once in onCreate; onSwitch compares against these references to tell which
	 * preference changed.
	 */
	private CompoundButton showOvulation, fertileAlert, periodAlert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmd_settings);

		showOvulation = (CompoundButton) findViewById(R.id.showOvulationSwitch);
		fertileAlert = (CompoundButton) findViewById(R.id.fertileAlertSwitch);
		periodAlert = (CompoundButton) findViewById(R.id.periodAlertSwitch);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on the parent rather than on this activity, and on every resume rather than once, so
		// the title is set again whenever this screen comes back to the front.
		getParent().setTitle(getString(R.string.settings));

		// Listeners are detached while the stored values are shown, so showing writes nothing.
		showOvulation.setOnCheckedChangeListener(null);
		fertileAlert.setOnCheckedChangeListener(null);
		periodAlert.setOnCheckedChangeListener(null);
		showOvulation.setChecked(SharedPreferencesHelper.getShowOvulation(this));
		fertileAlert.setChecked(SharedPreferencesHelper.getFertileAlert(this));
		periodAlert.setChecked(SharedPreferencesHelper.getNextPeriodAlert(this));
		// Reattached only after all three stored values are shown.
		showOvulation.setOnCheckedChangeListener(onSwitch);
		fertileAlert.setOnCheckedChangeListener(onSwitch);
		periodAlert.setOnCheckedChangeListener(onSwitch);
	}

	/**
	 * One listener serves all three switches; any button that is neither of the first two is
	 * written as the next-period alert, so a new switch using this listener needs its own branch.
	 */
	private final CompoundButton.OnCheckedChangeListener onSwitch = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (button == showOvulation)
				SharedPreferencesHelper.setShowOvulation(SettingsActivity3.this, isChecked);
			else if (button == fertileAlert)
				SharedPreferencesHelper.setFertileAlert(SettingsActivity3.this, isChecked);
			else
				SharedPreferencesHelper.setNextPeriodAlert(SettingsActivity3.this, isChecked);
		}
	};

	/**
	 * Goes back as the Back key would, then asks BaseActivity for its interstitial.
	 */
	public void onHome(View v) {
		super.onBackPressed();
		showInterstitial();
	}

	public void onClearHistory(View v) {
		// Built on the parent activity, since this screen is a child of it; cancel only closes the
		// dialog.
		new AlertDialog.Builder(getParent())
				.setTitle(getString(R.string.clear_history))
				.setMessage(getString(R.string.mmd_clear_confirm))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A short-lived helper is opened and closed around the delete.
						DatabaseHelper db = new DatabaseHelper(SettingsActivity3.this);
						db.flushMMD();
						db.close();
						// Rebuilds the empty history, which also cancels the diary's alarms.
						MenstrualDiary.getInstance().updateHistory(SettingsActivity3.this);
					}
				}).create().show();
	}
}
