/*
 * Screen for entering the six lipid values of a fasting serum lipids result against a chosen date,
 * and for setting up its reminder. The working date is held in the date field. onResume loads the
 * latest stored date, the date picker replaces it, and setLastDate either fills the six fields
 * from the record stored for that date or clears them. onRecord saves the fields under that date
 * and offers to replace a record that already exists. The reminder is either an interval basis or
 * an exact date kept through SharedPreferencesHelper, and every change goes through
 * updateReminder, which relabels the buttons and reschedules alarms.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.Utils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FastingSerumLipidsActivity extends BaseActivity 
{
	/**
	 * Ids passed to showDialog and matched again in onCreateDialog, so the two values must differ.
	 */
	private static final int DIALOG_SET_DATE = 1;
	private static final int DIALOG_SET_REMINDER_DATE = 2;
	
	/**
	 * Record type for this screen; its value() keys every database row and preference that this
	 * activity reads or writes.
	 */
	private static final HSUtils.HS_OPTION HS_OPTION = HSUtils.HS_OPTION.FSL;

	private Button 	lastDateBtn;
	private Button 	reminderDateBtn;

	private Button	optionBtn;
	
	/**
	 * Date of the record being viewed or edited. Null means there is no stored record and no date
	 * has been picked yet, and in that state onRecord refuses to save.
	 */
	private Calendar date = null;
	private EditText total;
	private EditText hdl;
	private EditText ldl;
	private EditText tri;
	private EditText vldl;
	private EditText ratio;

	/**
	 * Makes the ToggleButtons inside the RadioGroup behave as one-of-many: on each check change,
	 * only the child whose id equals checkedId stays checked. Every child is cast to ToggleButton,
	 * so the group may hold nothing else.
	 */
	static final RadioGroup.OnCheckedChangeListener ToggleListener =
			new RadioGroup.OnCheckedChangeListener() 
			{

				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) 
				{
					for (int j = 0; j < radioGroup.getChildCount(); j++) 
					{
						final ToggleButton view = (ToggleButton) radioGroup.getChildAt(j);
						view.setChecked(view.getId() == checkedId);
					}
				}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hs_fsl);

		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.fasting_serum_lipids));
		
		optionBtn = (Button) findViewById(R.id.optionBtn);

		lastDateBtn = (Button) findViewById(R.id.lastDateBtn);
		reminderDateBtn = (Button) findViewById(R.id.reminderDate);
		
		total = (EditText) findViewById(R.id.totalCho);
		hdl = (EditText) findViewById(R.id.hdlCho);
		ldl = (EditText) findViewById(R.id.ldlCho);
		tri = (EditText) findViewById(R.id.triCho);
		vldl = (EditText) findViewById(R.id.vldlCho);
		ratio = (EditText) findViewById(R.id.ratioCho);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.toggleGroup);
		radioGroup.setOnCheckedChangeListener(ToggleListener);
		
		// Restores the alert switch from the stored flag; preferences are read through the parent
		// tab host rather than through this activity.
		if (SharedPreferencesHelper.getRecordAlert(getParent(), HS_OPTION)) 
		{
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOn1);
		} 
		else 
		{
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOff1);
		}
	}

	/**
	 * Forcing the pressed toggle back to checked stops a second tap from leaving both toggles off.
	 * Either choice stores the flag and then reschedules alarms so they follow the new setting.
	 */
	public void onToggle(View v) 
	{
		((ToggleButton) v).setChecked(true);
		((RadioGroup) v.getParent()).check(v.getId());

		switch (v.getId()) 
		{
		case R.id.toggleBtnOn1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, true);
			AlarmUtil.setupHSFSLAlarms(this);
			break;
		case R.id.toggleBtnOff1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, false);
			AlarmUtil.setupHSFSLAlarms(this);
			break;
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), 
				SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
		
		final DatabaseHelper db = new DatabaseHelper(this);
		// Overwrites any date that was picked but not saved, so after a resume the screen shows
		// the latest stored record.
		date = db.getLastDate(HS_OPTION.value());
		db.close();
		
		setLastDate();
	}
	
	public void setLastDate()
	{
		// With a date, shows it in long format and fills the fields from the record stored for
		// that date; without one, resets the button text and empties every field.
		if(date != null)
		{
			lastDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
			
			final DatabaseHelper db = new DatabaseHelper(this);
			
			final Cursor c = db.getRecord(HS_OPTION.value(), date);
			
			c.moveToFirst();
			
			// Only the first row is read, because the break ends the loop after one pass. If no
			// row exists for the date, the loop is skipped and the fields keep their current text,
			// so values typed before picking a new date stay in place and can be saved under it.
			while(!c.isAfterLast())
			{
				total.setText(c.getString(c.getColumnIndex("fsl_total")));
				hdl.setText(c.getString(c.getColumnIndex("fsl_hdl")));
				ldl.setText(c.getString(c.getColumnIndex("fsl_ldl")));
				tri.setText(c.getString(c.getColumnIndex("fsl_trig")));
				vldl.setText(c.getString(c.getColumnIndex("fsl_vldl")));
				ratio.setText(c.getString(c.getColumnIndex("fsl_ratio")));
				
				break;
			}
			
			c.close();
			
			db.close();
		}
		else
		{
			lastDateBtn.setText(getString(R.string.select_date));
			total.setText("");
			hdl.setText("");
			ldl.setText("");
			tri.setText("");
			vldl.setText("");
			ratio.setText("");
		}
	}
	
	public void onRecord(View v)
	{
		if(date != null)
		{
			final DatabaseHelper db = new DatabaseHelper(this);
			
			// A new date is inserted directly. For a date that already has a record the user is
			// asked first, and on confirmation the old row is removed before the new one is added.
			if(db.recordExists(HS_OPTION.value(), date) == false)
			{
				db.addFSLRecord(HS_OPTION.value(), date, 
						total.getText().toString().trim(),
						hdl.getText().toString().trim(),
						ldl.getText().toString().trim(),
						tri.getText().toString().trim(),
						vldl.getText().toString().trim(),
						ratio.getText().toString().trim());

				Toast.makeText(this, getResources().getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();
				
				// Recomputes the days-to-go label, which counts from the last stored date.
				updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), 
						SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
			}
			else
			{
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.record))
				.setMessage(getString(R.string.wcw_date_already_exists))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(getString(R.string.wcw_update), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						// Uses its own helper because the outer db is closed as soon as the dialog
						// has been shown, before this click can happen.
						final DatabaseHelper helper = new DatabaseHelper(FastingSerumLipidsActivity.this);
						helper.removeRecord(HS_OPTION.value(), date);

						helper.addFSLRecord(HS_OPTION.value(), date, 
								total.getText().toString().trim(),
								hdl.getText().toString().trim(),
								ldl.getText().toString().trim(),
								tri.getText().toString().trim(),
								vldl.getText().toString().trim(),
								ratio.getText().toString().trim());
						helper.close();
						
						Toast.makeText(getParent(), getResources().getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();
						
						updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), 
								SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
					}
				}).create().show();				
			}
			
			db.close();
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.select_record), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Hides the keyboard, then switches the host to tab 1, the record tab in the order HSActivity
	 * adds them.
	 */
	public void onBack(View v)
	{
		Utils.hideKeyboard(this, v);
		
		((HSActivity)getParent()).setCurrentTab(1);
	}
	
	///////////////////// DIALOG //////////////////////////////////
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// getInstance keeps the current time of day; only the year, the month (zero-based) and
			// the day are replaced.
			final Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			
			date = cal;
			
			setLastDate();
		}
	};
	
	DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			final Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			
			// Basis 0 marks an exact-date reminder; storing it with the chosen millis replaces any
			// interval choice.
			SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, 0, cal.getTimeInMillis());
			
			updateReminder(0, cal.getTimeInMillis());
		}
	};
	
	public void onSelectLastDateBtn(View v)
	{
		showDialog(DIALOG_SET_DATE);
	}
	
	public void onSelectReminderDateBtn(View v)
	{
		showDialog(DIALOG_SET_REMINDER_DATE);
	}
	
	/**
	 * Managed dialogs are built once per id and then reused, so the starting date of each picker
	 * comes from date, or from today, as it was when that picker was first opened.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;

		switch (id) 
		{
		case DIALOG_SET_DATE:
			Calendar cal = Calendar.getInstance();
			if(date != null)
			{
				cal = date;
			}
			
			dialog = new DatePickerDialog(this, onDateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			break;

			
		case DIALOG_SET_REMINDER_DATE:
			// The reminder picker also starts from the record date, not from a stored reminder
			// date.
			cal = Calendar.getInstance();
			if(date != null)
			{
				cal = date;
			}
			
			dialog = new DatePickerDialog(this, onReminderSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			break;
		}

		return dialog;
	}
	
	/**
	 * Relabels the interval and exact-date buttons from a reminder basis and millis, then
	 * reschedules alarms. The interval label only changes from its prompt once a record exists.
	 * Example: if option.getDays() is 90 and the last record was 88 days ago, togo is 2 and the
	 * plural suffix is used; 89 days gives 1 and the singular; 90 gives today; 91 or more gives a
	 * negative togo and no suffix.
	 */
	public void updateReminder(int optionValue, long millis)
	{
		final DatabaseHelper db = new DatabaseHelper(this);
		
		boolean recordExist = db.containRecord(HS_OPTION.value());
		
		if(recordExist)
		{
			final Calendar lastRecord = db.getLastDate(HS_OPTION.value());

			final AlarmUtil.HS_FSL_REMINDER_OPTION option = AlarmUtil.HS_FSL_REMINDER_OPTION.toOption(optionValue);
			
			String remainder = "";
			// Basis 0 is the exact-date mode, so no countdown is computed and the interval button
			// falls back to its prompt text.
			if(optionValue != 0)
			{
				final Calendar today = Calendar.getInstance();
				final long diff = Utils.daysBetween(lastRecord, today);
				
				final int togo = (int) (option.getDays() - diff);

				if(togo > 1)
				{
					remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.days_to_go) + ")";
				}
				else if(togo == 1)
				{
					remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.day_to_go) + ")";
				}
				else if(togo == 0)
				{
					remainder = " (" + getResources().getString(R.string.today_small) + ")";
				}
			}
			
			String str = option.string(this);
			if(optionValue == 0)
				str = getString(R.string.select_interval);
			
			optionBtn.setText(str + remainder);
		}
		else
		{
			optionBtn.setText(getString(R.string.select_interval));
		}

		// The exact date is shown only in basis 0 with a nonzero time; millis 0 means no date is
		// set.
		if(optionValue == 0 && millis != 0)
		{
			final Date date = new Date(millis);
			
			reminderDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
		}
		else
		{
			reminderDateBtn.setText(getString(R.string.select_exact_date));
		}
		
		db.close();
		
		AlarmUtil.setupHSFSLAlarms(this);
	}
	
	/**
	 * An interval needs a stored record to count from, so the chooser opens only once a record
	 * exists.
	 */
	public void onReminderOption(View v)
	{
		final DatabaseHelper db = new DatabaseHelper(this);
		
		boolean recordExist = db.containRecord(HS_OPTION.value());
		
		db.close();
		
		if(recordExist)
		{
			showDialogButtonClick();
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.start_record_last_date), Toast.LENGTH_SHORT).show();		
		}
	}
	
	private void showDialogButtonClick() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setTitle(getString(R.string.select_reminder));

		final ArrayList<CharSequence> array = new ArrayList<CharSequence>(); 
		
		// Items are listed in values() order, so the clicked index which is both the stored basis
		// and the value passed to updateReminder.
		for (AlarmUtil.HS_FSL_REMINDER_OPTION option : AlarmUtil.HS_FSL_REMINDER_OPTION.values()) 
		{
			array.add(option.string(this));
		}
		
		final CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);

		final int selected = SharedPreferencesHelper.getReminderBasis(this, HS_OPTION);

		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Storing millis 0 drops any exact date. Index 0 is itself the exact-date basis,
				// so picking the first item returns to that mode with no date set.
				SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, which, 0);

				updateReminder(which, 0);
				
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();		
	}
}
