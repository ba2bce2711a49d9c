/*
 * Shows the BMI reminder option and how many days remain until the next reminder, counted from the
 * latest saved record. It also lets the user clear the BMI history or pick a new reminder period.
 * Each of these actions calls refresh and then reschedules the alarms through AlarmUtil, and both
 * actions are only offered when records exist.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BMISettingsActivity extends BaseActivity
{
	//=========================================================================
	// Variables
	//=========================================================================

	private Button optionBtn;
	
	//=========================================================================
	// Activity Callbacks / Overrides
	//=========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_bmi_settings);
	    
	    optionBtn = (Button) this.findViewById(R.id.optionBtn);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The saved reminder value is read again on each resume, so the button text stays current.
		refresh(SharedPreferencesHelper.getBMIReminder(this));
	}

    /**
     * Refreshes UI components as appropriate for the given BMI record reminder option.
     *
     * @param optionValue a REMINDER_OPTION field
     */
    public void refresh(int optionValue) {
        DatabaseHelper db = new DatabaseHelper(this);
		boolean recordExist = db.containBMIRecord();
		if (recordExist) {
            // Get last record date
			long lastRecord = db.getLatestRecord();
            AlarmUtil.REMINDER_OPTION option = AlarmUtil.REMINDER_OPTION.toOption(optionValue);
			String remainder = "";

			/*
             * Based on the last record date, calculate the remaining
			 * days until the next reminder alarm notification is triggered.
			 */
			if (optionValue != 0) {
                Date lastRecordDay = new Date(lastRecord);
                Date today = Calendar.getInstance().getTime();
                long diff = Utils.daysBetween(lastRecordDay, today);

                int togo = (int) (option.getDays() - diff);

                if (togo > 1) {
                    remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.days_to_go) + ")";
                } else if (togo == 1) {
                    remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.day_to_go) + ")";
                } else if (togo == 0) {
                    remainder = " (" + getResources().getString(R.string.today_small) + ")";
                }
			}
		
			optionBtn.setText(option.string(this) + remainder);
		}
		else {
			optionBtn.setText(AlarmUtil.REMINDER_OPTION.toOption(0).string(this));
		}
		
		// The database stays open for both queries above and is closed once at the end.
		db.close();
	}
	
	//=========================================================================
	// UI Events
	//=========================================================================
	
	public void onHome(View v) 
	{
		startActivity(new Intent(BMISettingsActivity.this, DashboardActivity2.class));
		finish();
	}
	
	public void onClearHistory(View v) 
	{
		AlertDialog dialog = new AlertDialog.Builder(this.getParent())
				.setTitle(getString(R.string.clear_history))
				.setMessage(getString(R.string.wcw_delete_history))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						// After flushing, refresh finds no records and shows option 0's label.
						// Rescheduling then runs against the empty history.
						DatabaseHelper db = new DatabaseHelper(BMISettingsActivity.this.getParent());
						db.flushBMI();
						db.close();

						refresh(SharedPreferencesHelper.getBMIReminder(BMISettingsActivity.this.getParent()));
						AlarmUtil.setupBMIAlarms(BMISettingsActivity.this.getParent());
					}
				}).create();
		dialog.show();
	}

	/**
	 * The reminder dialog opens only when at least one BMI record exists; otherwise a toast is
	 * shown.
	 */
	public void onReminderOption(View v) 
	{
		DatabaseHelper db = new DatabaseHelper(this);
		boolean recordExist = db.containBMIRecord();
		db.close();
		if(recordExist)
		{
			showDialogButtonClick();
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.start_record), Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Creates a dialog that allows the user to click a check box for their desired reminder
     * period. Upon clicking on any of the options, this method calls refresh() to update the text
     * field of the interface and sets up the corresponding alarm.
     */
    private void showDialogButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
        builder.setTitle(getString(R.string.select_reminder));

        // Get reminder names from enum
        ArrayList<CharSequence> array = new ArrayList<CharSequence>();
        // The choices follow the enum's declaration order. Because of that, the index of a choice
        // is the same int that is stored in preferences and passed to toOption in refresh.
        for (AlarmUtil.REMINDER_OPTION option : AlarmUtil.REMINDER_OPTION.values()) {
            array.add(option.string(this));
        }
        CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);

        int selected = SharedPreferencesHelper.getBMIReminder(this);
        builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is saved before refresh and the alarm setup run, so both use the new
                // choice.
                SharedPreferencesHelper.setBMIReminder(BMISettingsActivity.this.getParent(), which);

                // Update UI to reflect chosen repeat reminder period
                refresh(which);

                dialog.dismiss();
                AlarmUtil.setupBMIAlarms(BMISettingsActivity.this.getParent());
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
