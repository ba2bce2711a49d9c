/*
 * Android screen for logging blood sugar test results (a fasting value, fasting/1h/2h tolerance
 * values and HbA1c) against a chosen date, and for setting a reminder. onResume loads the newest
 * recorded date into the shared date field, and setLastDate fills the five inputs from that date's
 * record; the date picker replaces date and reloads the inputs. onRecord inserts a record for
 * date, or deletes and re-inserts it after the user confirms. A reminder is either an interval
 * basis (nonzero) or an exact date (basis 0 plus a millisecond time), kept through
 * SharedPreferencesHelper. After each change, updateReminder refreshes both buttons and
 * reschedules alarms; onBack casts getParent() to HSActivity, so the screen must run inside that
 * host.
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

public class SugarLevelsEstimationActivity extends BaseActivity{
	
	private static final HSUtils.HS_OPTION 	HS_OPTION	= HSUtils.HS_OPTION.SLE;
	private static final int DIALOG_SET_DATE = 1;
	private static final int DIALOG_SET_REMINDER_DATE = 2;

	private Button lastDateBtn;
	private Button optionBtn;
	private Button reminderDateBtn;

	private Calendar date=null;

	private EditText fbs_fg, gtt_fg, gtt_1h, gtt_2h, ha1c;
    /**
     * Keeps the toggles mutually exclusive by checking only the child whose id matches checkedId.
     * Every child is cast to ToggleButton, so the group must hold nothing else.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {  
        @Override  
        public void onCheckedChanged(RadioGroup group, int checkedId)  
        {  
            for(int i=0;i<group.getChildCount();i++)  
            {  
                ToggleButton view = (ToggleButton)group.getChildAt(i);  
                view.setChecked(view.getId() == checkedId);  
            }  
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hs_sle);

		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.sugar_level_estimation));	

		optionBtn = (Button)findViewById(R.id.optionBtn);
		lastDateBtn = (Button)findViewById(R.id.lastDateBtn);
		reminderDateBtn = (Button)findViewById(R.id.reminderDate);

		fbs_fg=(EditText)findViewById(R.id.fbs_fg);
		gtt_fg=(EditText)findViewById(R.id.gtt_fg);
		gtt_1h=(EditText)findViewById(R.id.gtt_1h);
		gtt_2h=(EditText)findViewById(R.id.gtt_2h);
		ha1c=(EditText)findViewById(R.id.ha1c);
		
		//get toggle button
		RadioGroup toggleGroup = (RadioGroup)findViewById(R.id.toggleGroup); 
        toggleGroup.setOnCheckedChangeListener(ToggleListener);
        
        // check() fires ToggleListener, which was registered just above, so the button states
        // match the stored alert flag from the start.
        if(SharedPreferencesHelper.getRecordAlert(getParent(), HS_OPTION)){
        	toggleGroup.check(R.id.toggleBtnOn1);
        }else{
        	toggleGroup.check(R.id.toggleBtnOff1);
        }
	}

	/**
	 * A ToggleButton flips its own state when clicked, so it is forced back to checked. Clicking
	 * the active button therefore never leaves both toggles off.
	 */
	public void onToggle(View view)
	{
		// Perform action on clicks, depending on whether it's now checked
		((ToggleButton) view).setChecked(true);
		((RadioGroup)view.getParent()).check(view.getId());

		// Both branches store the flag and then reschedule, so the alarm setup sees the new value.
		switch (view.getId()) {
		case R.id.toggleBtnOn1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, true);
			
			// setup alarms
			AlarmUtil.setupHSSLEAlarms(this);
			break;
		case R.id.toggleBtnOff1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, false);
			
			// setup alarms
			AlarmUtil.setupHSSLEAlarms(this);
			break;
		}
	}
	
	
	public void onResume()
	{
		super.onResume();
		// updateReminder reads the newest record date from the database itself, so it does not
		// depend on date being reloaded first.
		updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
		
		DatabaseHelper db=new DatabaseHelper(this);
		// On every resume date is reset to the newest saved record, which drops a date picked but
		// not saved; it stays null when nothing has been recorded.
		date=db.getLastDate(HS_OPTION.value());
		db.close();

		setLastDate();
	}

	public void setLastDate()
	{
		if(date!=null)
		{
			lastDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
			DatabaseHelper db=new DatabaseHelper(this);

			Cursor c=db.getRecord(HS_OPTION.value(), date);
			// moveToFirst followed by the isAfterLast check covers an empty cursor. Only the first
			// row is read.
			c.moveToFirst();

			if(!c.isAfterLast())
			{
				fbs_fg.setText(c.getString(c.getColumnIndex("sle_fbs_fg")));
				gtt_fg.setText(c.getString(c.getColumnIndex("sle_gtt_fg")));
				gtt_1h.setText(c.getString(c.getColumnIndex("sle_gtt_1h")));
				gtt_2h.setText(c.getString(c.getColumnIndex("sle_gtt_2h")));
				ha1c.setText(c.getString(c.getColumnIndex("sle_ha1c")));
			}

			c.close();
			db.close();
		}
		else
		{
			lastDateBtn.setText(getString(R.string.select_date));

			fbs_fg.setText("");
			gtt_fg.setText("");
			gtt_1h.setText("");
			gtt_2h.setText("");
			ha1c.setText("");
		}
	}

	/**
	 * Values are stored as trimmed strings, and an empty input is stored as an empty string. A
	 * date that already has a record goes through a confirmation dialog instead of a second
	 * insert.
	 */
	public void onRecord(View v)
	{
		if(date!=null)
		{
			final DatabaseHelper db=new DatabaseHelper(this);
			if(!db.recordExists(HS_OPTION.value(), date))
			{
				db.addSLERecord(HS_OPTION.value(), date, fbs_fg.getText().toString().trim(), gtt_fg.getText().toString().trim(), gtt_1h.getText().toString().trim(), gtt_2h.getText().toString().trim(), ha1c.getText().toString().trim());
				Toast.makeText(this, getResources().getString(R.string.wcw_record_added_into_database), 
					      Toast.LENGTH_SHORT).show(); 	
				updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
			}
			else
			{
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.record))
				.setMessage(getString(R.string.wcw_date_already_exists))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(getString(R.string.wcw_update), new DialogInterface.OnClickListener() {
					// An update is a remove followed by an add. This helper is opened here because
					// the outer db is closed as soon as the dialog is shown, not when the user
					// answers.
					public void onClick(DialogInterface dialog, int which)
					{
						final DatabaseHelper helper = new DatabaseHelper(SugarLevelsEstimationActivity.this);
						helper.removeRecord(HS_OPTION.value(), date);
						helper.addSLERecord(HS_OPTION.value(), date, fbs_fg.getText().toString().trim(), gtt_fg.getText().toString().trim(), gtt_1h.getText().toString().trim(), gtt_2h.getText().toString().trim(), ha1c.getText().toString().trim());
						helper.close();
						Toast.makeText(getParent(), getResources().getString(R.string.wcw_record_added_into_database), 
							      Toast.LENGTH_SHORT).show();
						
						updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
					}
				}).create().show();
			}
			// show() does not wait for the user, so this runs before any update click.
			db.close();
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.select_record), 
				      Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
     * on click of back button
     */
	public void onBack(View view)
	{
		Utils.hideKeyboard(this, view);
		((HSActivity)getParent()).setCurrentTab(1);
	}
		
	/**
     * Select last date
     */
	public void onSelectLastDateBtn(View v)
	{
		showDialog(DIALOG_SET_DATE);
	}
	
	/**
     * Select reminder date
     */
	public void onSelectReminderDateBtn(View v)
	{
		showDialog(DIALOG_SET_REMINDER_DATE);
	}

	/**
	 * Activity.showDialog creates a dialog once per id and then reuses it. Because of that, the
	 * picker's starting date is read only on the first call for each id.
	 */
	protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog dlg=null;
		Calendar cal = null;
		
		switch(id) {
			case DIALOG_SET_DATE:
				cal=Calendar.getInstance();
				if(date!=null)
				{
					// The picker starts at the selected record date, and falls back to today when
					// no date is set.
					cal=date;
				}
	
				dlg = new DatePickerDialog(this, onDateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));				
				break;
			// The reminder picker also starts from the record date, not from the stored reminder
			// date.
			case DIALOG_SET_REMINDER_DATE:
				cal=Calendar.getInstance();
				if(date!=null)
				{
					cal=date;
				}
	
				dlg = new DatePickerDialog(this, onReminderSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));				
				break;
			default:
				break;
		}
		return dlg;
	}

	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar cal=Calendar.getInstance();
			// The picker's month is zero-based, as Calendar's is. Picking 5 March passes (year, 2,
			// 5), and the time of day stays at the current time.
			cal.set(year, monthOfYear, dayOfMonth);
			date=cal;
			setLastDate();
		}
	};

	DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar cal=Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			// Basis 0 together with a time marks exact-date mode, so picking a date replaces any
			// interval choice.
			SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, 0, cal.getTimeInMillis());
			updateReminder(0, cal.getTimeInMillis());
		}
	};
	
	/**
	 * optionValue 0 means exact-date mode and any other value is an interval basis. The interval
	 * label shows days left, counted from the last record rather than from today.
	 */
	public void updateReminder(int optionValue, long reminderTime)
	{
		// check whether last records are existed
		final DatabaseHelper db=new DatabaseHelper(this);
		boolean recordExist = db.containRecord(HS_OPTION.value());
		
		if (recordExist) {
			Calendar lastRecord = db.getLastDate(HS_OPTION.value());
			AlarmUtil.HS_BPM_SLE_REMINDER_OPTION option = AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(optionValue);
			String remainder = "";
			if (optionValue != 0) {
				Calendar today = Calendar.getInstance();
		        long diff = Utils.daysBetween(lastRecord, today);
				// Days left equal the option's days minus the days since the last record. For
				// example, a 7-day option with the last record 5 days ago gives 2, shown as " (2"
				// plus the days_to_go text and ")". A value of 1 uses the singular text, 0 shows
				// today, and a negative value adds nothing.
				int togo = (int)(option.getDays()-diff);
				if (togo > 1)
					remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.days_to_go) + ")";
				else if (togo == 1)
					remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.day_to_go) + ")";
				else if (togo == 0)
					remainder = " (" + getResources().getString(R.string.today_small) + ")";
			}
			
			String str = option.string(this);
			// In exact-date mode the interval button goes back to its prompt.
			if (optionValue == 0)
				str = getString(R.string.select_interval);
			optionBtn.setText(str + remainder);
		} else {
			optionBtn.setText(getString(R.string.select_interval));	
		}
		
		// The date is shown only when the mode is exact-date and a time is stored. Choosing an
		// interval stores time 0, which puts this button back to its prompt.
		if (optionValue == 0 && reminderTime != 0) {
			// update reminder date button
			Date date = new Date(reminderTime);
			reminderDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
		} else {
			reminderDateBtn.setText(getString(R.string.select_exact_date));
		}
		
		db.close();
		
		// setup alarms
		AlarmUtil.setupHSSLEAlarms(this);
	}
	
	public void onReminderOption(View v)
	{
		final DatabaseHelper db=new DatabaseHelper(this);
		// Interval reminders count from the last record, so the chooser opens only once a record
		// exists.
		boolean recordExist = db.containRecord(HS_OPTION.value());
		db.close();
		
		// if last records are existed
		if (recordExist) {
			showDialogButtonClick();
		} else {
			Toast.makeText(this, getResources().getString(R.string.start_record_last_date), 
				      Toast.LENGTH_SHORT).show(); 
		}
	}
	
	private void showDialogButtonClick()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle(getString(R.string.select_reminder));
        
        ArrayList<CharSequence> array = new ArrayList<CharSequence>();
        // List positions follow the enum's order. The clicked index is stored directly as the
        // basis, and the stored basis is used as the pre-selected index, so the two must line up.
        for (AlarmUtil.HS_BPM_SLE_REMINDER_OPTION option : AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.values()) {
            array.add(option.string(this));
        }
        CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);
        
        // set default selected
        int selected = SharedPreferencesHelper.getReminderBasis(this, HS_OPTION);
        
        // add a radio button list
        builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Choosing an interval stores time 0, which clears any exact reminder date.
				SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, which, 0);
				updateReminder(which, 0);
				dialog.dismiss();
			}
		});        
        
        AlertDialog alert = builder.create();
        alert.show();
	}
}
