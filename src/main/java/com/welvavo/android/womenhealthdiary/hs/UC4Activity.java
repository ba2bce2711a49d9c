/*
 * Screen for the record type HS_OPTION.UC4, where the user renames the record, picks and saves
 * record dates, and chooses how reminders are timed. Names, the alert switch and the reminder
 * setting are kept through SharedPreferencesHelper. Record dates go through DatabaseHelper, which
 * each method opens and closes around its own queries. The shared date field links the date
 * picker, the label drawn by setLastDate and the save in onRecord. Every change to the reminder
 * setting ends in updateReminder, which redraws both reminder buttons and re-runs
 * AlarmUtil.setupHSUC4Alarms.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.Utils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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

public class UC4Activity extends BaseActivity {
    /**
     * Every preference key and database row this screen reads or writes is selected by this one
     * option value.
     */
    private static final HSUtils.HS_OPTION HS_OPTION = HSUtils.HS_OPTION.UC4;
    TextView title, testName, lastDateText;
    
    private Button optionBtn;
	private Button lastDateBtn;
	private Button reminderDateBtn;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; the id decides which date listener
	 * the picker gets.
	 */
	private static final int DIALOG_SET_DATE = 1;
	private static final int DIALOG_SET_REMINDER_DATE = 2;
	
	/**
	 * Date chosen in the picker or loaded from the newest stored record; null means neither, and
	 * then onRecord refuses to save.
	 */
	private Calendar date = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hs_uc);
        
        title = (TextView) findViewById(R.id.title);
        testName = (TextView) findViewById(R.id.testName);
        lastDateText = (TextView) findViewById(R.id.lastDateText);
        
        optionBtn = (Button) findViewById(R.id.optionBtn);
    	lastDateBtn = (Button) findViewById(R.id.lastDateBtn);
        reminderDateBtn = (Button) findViewById(R.id.reminderDate);
        
        //ToggleButtons
        RadioGroup toggle = (RadioGroup) findViewById(R.id.toggleGroup);
        // The listener is attached before check is called, so the initial check also syncs the
        // checked state of every toggle.
        toggle.setOnCheckedChangeListener(ToggleListener);
        // The stored alert flag decides which of the two toggles starts checked.
        if(SharedPreferencesHelper.getRecordAlert(getParent(), HS_OPTION))
        	((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOn1);
        else
        	((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOff1);
    }
    
    /**
     * Forcing the tapped button to checked means a second tap on the active toggle cannot leave
     * both off; the group listener then unchecks the other one. Both branches store the new flag
     * and then rebuild the alarms.
     */
    public void onToggle(View view) {
    	((ToggleButton) view).setChecked(true);
    	((RadioGroup) view.getParent()).check(view.getId());
    	switch(view.getId()) {
    		case R.id.toggleBtnOn1:
    			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, true);
    			AlarmUtil.setupHSUC4Alarms(this);
    			break;
    		case R.id.toggleBtnOff1:
    			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, false);
    			AlarmUtil.setupHSUC4Alarms(this);
    			break;
    	}
    }
    
    /**
     * Makes the group's toggles act like radio buttons: on each change only the child whose id
     * equals the checked id stays checked. Every child must be a ToggleButton or the cast throws.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
    	@Override
    	public void onCheckedChanged(RadioGroup group, int i) {
    		ToggleButton tb;
    		for( int j=0; j < group.getChildCount(); ++j ) { 
    			tb = ((ToggleButton)group.getChildAt(j));
    			tb.setChecked(tb.getId() == i);
    		}
    	}
    };

    @Override
    public void onResume() {
    	super.onResume();

        // The stored name fills the title, the edit field and the date label.
        String name = SharedPreferencesHelper.getRecordName(this, HS_OPTION);

        title.setText(name);
        testName.setText(name);
        lastDateText.setText(getString(R.string.record_date) + name);
        
        //Reminder Option
    	updateReminder(SharedPreferencesHelper.getReminderBasis(this.getParent(), HS_OPTION), SharedPreferencesHelper.getReminderDate(this.getParent(), HS_OPTION));
        
    	// The date is reloaded on each resume, so a date that was picked but never recorded is
    	// replaced by the newest stored one, or by null when there is none.
    	DatabaseHelper db = new DatabaseHelper(this);
    	date = db.getLastDate(HS_OPTION.value());
    	db.close();
    	
    	setLastDate();
    }
    
	public void onSave(View view) {		
		// The trimmed text is stored and written back, so leading and trailing spaces also
		// disappear from the field.
		String name = testName.getText().toString().trim();
        SharedPreferencesHelper.setRecordName(this, HS_OPTION, name);

		title.setText(name);
        testName.setText(name);
	}

	/**
	 * Shows the date in long form for the device locale, or the prompt while no date is set.
	 */
	public void setLastDate(){
		if(date!=null)
			lastDateBtn.setText(DateFormat.getDateInstance( DateFormat.LONG ).format(date.getTime()));
		else
			lastDateBtn.setText(getString(R.string.select_date));
	}
	
   public void onRecord(View v) {
		// A date must be picked first; a date that is already stored gives a message instead of a
		// second row.
		if(date!=null){
			DatabaseHelper db = new DatabaseHelper(this);
			
			if(!db.recordExists(HS_OPTION.value(), date)){
				db.addRecord(HS_OPTION.value(), date, "");
				Toast.makeText(this, getResources().getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();

				// A new newest record moves the start of the interval countdown, so the reminder
				// text and alarms are refreshed.
				updateReminder(SharedPreferencesHelper.getReminderBasis(this.getParent(), HS_OPTION), SharedPreferencesHelper.getReminderDate(this.getParent(), HS_OPTION));
			}
			else{
				Toast.makeText(this, getResources().getString(R.string.record_exists), Toast.LENGTH_SHORT).show();
			}
			// The database is closed in both branches once the check or insert is done.
			db.close();
		}
		else{
			Toast.makeText(this, getResources().getString(R.string.select_record), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Hides the keyboard, then switches the hosting HSActivity to tab 1; the cast throws if this
     * screen has another parent.
     */
    public void onBack(View view) {
     	Utils.hideKeyboard(this, view);
        ((HSActivity)getParent()).setCurrentTab(1);
    }
    
    public void onSelectLastDateBtn(View v) {
        showDialog(DIALOG_SET_DATE);
    }
    
    public void onSelectReminderDateBtn(View v) {
        showDialog(DIALOG_SET_REMINDER_DATE);
   }

	/**
	 * Both pickers open at the record date when one is set, else at today, so the reminder picker
	 * is not seeded from the stored reminder date. Dialogs shown through showDialog are kept per
	 * id by the Activity, so this runs only once per id and later changes to date do not move an
	 * already created picker.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SET_DATE: {
			Calendar cal = Calendar.getInstance();
			if(date!=null)
				cal = date;
			dialog = new DatePickerDialog(this, onDateSet, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			break;
		}
		case DIALOG_SET_REMINDER_DATE: {
			Calendar cal = Calendar.getInstance();
			if(date!=null)
				cal = date;
			dialog = new DatePickerDialog(this, onReminderSet, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			break;
		}
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		    // getInstance keeps the current time of day; only the year, the zero-based month and
		    // the day come from the picker. Picking only updates the label, and nothing is stored
		    // until onRecord.
		    Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			date = cal;
			setLastDate();
		}
	};
    
	DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		    Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);

			// An exact date is saved as basis 0 with the date in milliseconds, then the same
			// values redraw the buttons and rebuild the alarms.
			SharedPreferencesHelper.setReminder(UC4Activity.this.getParent(), HS_OPTION, 0, cal.getTimeInMillis());
			updateReminder(0, cal.getTimeInMillis());
		}
	};
	
	/**
	 * optionValue 0 means exact date, with millis in milliseconds (0 for none). Any other value
	 * is an interval counted from the newest record. Example: for an option whose getDays() is 30,
	 * a last record 28 days ago gives togo 2 and the plural text. 29 days gives the singular, and
	 * 30 gives today. Past due, togo is negative and no suffix is added.
	 */
	public void updateReminder(int optionValue, long millis) {
    	// Without any stored record the interval button shows only the prompt, whatever option is
    	// saved.
    	DatabaseHelper db = new DatabaseHelper(this);
    	boolean recordExist = db.containRecord(HS_OPTION.value());
    	if(recordExist){
			Calendar lastRecord = db.getLastDate(HS_OPTION.value());
        	AlarmUtil.HS_MPA_DA_REMINDER_OPTION option = AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(optionValue);
        	
        	String remainder = "";
        	if(optionValue != 0) {
            	Calendar today = Calendar.getInstance();
            	long diff = Utils.daysBetween(lastRecord, today);
            	int togo = (int) (option.getDays() - diff);
                if(togo > 1)
                    remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.days_to_go) + ")";
                else if(togo == 1)
                    remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.day_to_go) + ")";
                else if(togo == 0)
                    remainder = " (" + getResources().getString(R.string.today_small) + ")";
        	}
        	// With basis 0 the interval button shows the prompt instead of an option label, and
        	// the exact date appears on the other button.
        	String str = option.string(this);
        	if(optionValue == 0)
        		str = getString(R.string.select_interval);
	        optionBtn.setText(str + remainder);
    	}else
	        optionBtn.setText(getString(R.string.select_interval));
    	
	    // The exact date button shows a date only in exact-date mode with a nonzero time; choosing
	    // an interval saves millis 0, which resets it to the prompt.
	    if(optionValue==0 && millis!=0){
        	Date selected = new Date (millis);
			reminderDateBtn.setText(DateFormat.getDateInstance( DateFormat.LONG ).format(selected));
		}else
			reminderDateBtn.setText(getString(R.string.select_exact_date));

		db.close();
        // Alarms are rebuilt on every call, including the one made from each onResume.
        AlarmUtil.setupHSUC4Alarms(this);
	}
	
	/**
	 * Interval reminders count from the newest record, so the chooser opens only once at least one
	 * record exists.
	 */
	public void onReminderOption(View v) {
    	DatabaseHelper db = new DatabaseHelper(this);
    	boolean recordExist = db.containRecord(HS_OPTION.value());
		db.close();
		
		if(recordExist)
			showDialogButtonClick();
		else{
			Toast.makeText(this, getResources().getString(R.string.start_record_last_date), Toast.LENGTH_SHORT).show();
		}
	}
	
    private void showDialogButtonClick() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
    	builder.setTitle(getString(R.string.select_reminder));
    	ArrayList <CharSequence> array = new ArrayList <CharSequence> ();
    	// Labels are listed in enum declaration order, and the tapped index is stored as the basis
    	// and later passed to toOption as the option value.
    	for(AlarmUtil.HS_MPA_DA_REMINDER_OPTION option : AlarmUtil.HS_MPA_DA_REMINDER_OPTION.values()) {
    		array.add(option.string(this));
    	}
    	CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);
        // The saved basis marks the preselected row.
        int selected = SharedPreferencesHelper.getReminderBasis(this, HS_OPTION);  
    	builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	// Choosing an interval stores millis 0, which clears any exact date.
    	    	SharedPreferencesHelper.setReminder(UC4Activity.this.getParent(), HS_OPTION, which, 0);
                updateReminder(which, 0);
    	        dialog.dismiss();
    	    }
    	});

    	AlertDialog alert = builder.create();
    	alert.show();
    }
}
