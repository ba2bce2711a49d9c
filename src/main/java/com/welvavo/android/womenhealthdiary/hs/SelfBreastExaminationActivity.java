/*
 * Records the dates of self breast examinations and keeps their reminder in step with them.
 * onResume loads the latest stored date into the date field. The first date picker only replaces
 * that field, and onRecord writes it to DatabaseHelper. The reminder is either an interval basis
 * chosen from a list (stored with millis 0) or an exact date (stored with basis 0). Both go
 * through SharedPreferencesHelper on the parent activity. updateReminder redraws both reminder
 * buttons from the last stored record and re-arms the alarms through AlarmUtil.setupHSSBEAlarms.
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

/**
 * Self-breast examination record screen: the Pap smear screen's steps with the SBE option, its
 * reminder intervals and its alarms.
 */
public class SelfBreastExaminationActivity extends BaseActivity {

	/**
	 * Every database query, preference key and alarm call in this screen uses this one option.
	 */
	private static final HSUtils.HS_OPTION HS_OPTION = HSUtils.HS_OPTION.SBE;
	
	private Button optionBtn;
	private Button lastDateBtn;
	private Button reminderDateBtn;
	
	/**
	 * Holds the latest stored date after each resume, or a date picked but not yet recorded; it is
	 * null when nothing is stored or picked. Both date pickers also open on it.
	 */
	private Calendar date = null;
	
	private static final int DIALOG_SET_DATE = 1;
	private static final int DIALOG_SET_REMINDER_DATE = 2;
	
	/**
	 * Makes the toggle buttons behave as radio buttons: on each change, a child stays checked only
	 * if its id is the checked id. Every child of the group must be a ToggleButton, or the cast
	 * fails.
	 */
	static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                final ToggleButton view = (ToggleButton) radioGroup.getChildAt(j);
                view.setChecked(view.getId() == i);
            }
        }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hs_sbe);

		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.self_breast_examination));
		
		optionBtn = (Button) findViewById(R.id.optionBtn);
		lastDateBtn = (Button) findViewById(R.id.lastDateBtn);
		reminderDateBtn = (Button) findViewById(R.id.reminderDate);
		
		((RadioGroup) findViewById(R.id.toggleGroup)).setOnCheckedChangeListener(ToggleListener);
		// The listener is attached before check() so that checking the stored choice also unchecks
		// the other button.
		if (SharedPreferencesHelper.getRecordAlert(getParent(), HS_OPTION))
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOn1);
		else
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOff1);
	}
	
	/**
	 * Checking the view first undoes the ToggleButton's own flip when the already-checked button
	 * is tapped, so a choice can't be turned off by tapping it again. Both branches re-arm the
	 * alarms after the flag is stored.
	 */
	public void onToggle(View view) {
        ((ToggleButton) view).setChecked(true);
        ((RadioGroup) view.getParent()).check(view.getId());
		switch(view.getId()) {
		// Handle toggle switch changes
		case R.id.toggleBtnOn1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, true);
            AlarmUtil.setupHSSBEAlarms(this);
			break;
		case R.id.toggleBtnOff1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, false);
            AlarmUtil.setupHSSBEAlarms(this);
            break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), 
				SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
	
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		// Each resume replaces any picked but unrecorded date with the latest stored one, or with
		// null.
		date = databaseHelper.getLastDate(HS_OPTION.value());
		databaseHelper.close();
		
		setLastDate();
	}
	
	public void setLastDate() {
		if (date != null) {
			lastDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
		}
		else {
			lastDateBtn.setText(getString(R.string.select_date));
		}
	}
	
	/**
	 * A day is added only once: a duplicate shows record_exists, and a null date shows
	 * select_record. After an add, the reminder is redrawn because days to go count from the last
	 * record.
	 */
	public void onRecord(View v) {
		if (date != null) {
			DatabaseHelper mDbHelper = new DatabaseHelper(this);
			if (mDbHelper.recordExists(HS_OPTION.value(), date) == false) {
				mDbHelper.addRecord(HS_OPTION.value(), date, "");
				Toast.makeText(this, getResources().getString(
						R.string.wcw_record_added_into_database),
						Toast.LENGTH_SHORT).show();
				
				/*
				 * Refresh the reminder display
				 */
				updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION), 
						SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
			}
			else {
				Toast.makeText(this, getResources().getString(
						R.string.record_exists), Toast.LENGTH_SHORT).show();
			}
			mDbHelper.close();
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.select_record), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Moves the host's tab to index 1 instead of finishing this child screen.
	 */
	public void onBack(View view) {
		Utils.hideKeyboard(this, view);
		((HSActivity) getParent()).setCurrentTab(1);
	}
	
	public void onSelectLastDateBtn(View v) {
		showDialog(DIALOG_SET_DATE);
	}
	
	public void onSelectReminderDateBtn(View v) {
		showDialog(DIALOG_SET_REMINDER_DATE);
	}
	
	/**
	 * Calendar.getInstance() keeps the current time of day, and DatePicker months are 0-based like
	 * Calendar's. Nothing is stored until onRecord.
	 */
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			date = cal;
			setLastDate();
		}
	};
	
	DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			// Basis 0 with a nonzero millis value marks an exact date, which replaces any interval
			// choice.
			SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, 0, cal.getTimeInMillis());
			updateReminder(0, cal.getTimeInMillis());
		}
	};
	
	/**
	 * showDialog builds each id's dialog once and reuses it, so a picker opens on the date the
	 * field held when it was first shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
	    case DIALOG_SET_DATE:
	    	Calendar cal = Calendar.getInstance();
	    	if (date != null)
	    		cal = date;
	    	dialog = new DatePickerDialog(this, onDateSet,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
	        break;
	    case DIALOG_SET_REMINDER_DATE:
	    	Calendar cal2 = Calendar.getInstance();
	    	if (date != null)
	    		cal2 = date;
	    	dialog = new DatePickerDialog(this, onReminderSet,
	    			cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH),
                    cal2.get(Calendar.DAY_OF_MONTH));
	    	break;
	    default:
	        break;
	    }
	    return dialog;
	}

	/**
	 * Days to go equal the interval's days minus the days since the last record. For example, with
	 * a 30-day interval and a record 25 days old, the label ends in " (5" plus days_to_go. A
	 * negative result adds no suffix. Basis 0 shows the select_interval label instead of an
	 * interval.
	 */
	public void updateReminder(final int optionValue, long millis) {
		DatabaseHelper db = new DatabaseHelper(this);
		boolean recordExist = db.containRecord(HS_OPTION.value());
		if (recordExist == true) {
			final Calendar lastDate = db.getLastDate(HS_OPTION.value());
			final AlarmUtil.HS_SBE_REMINDER_OPTION option = AlarmUtil.HS_SBE_REMINDER_OPTION.toOption(optionValue);
			String remainder = "";
			if (optionValue != 0) {
				Calendar todayDate = Calendar.getInstance();
				long diff = Utils.daysBetween(lastDate, todayDate);
				long daysAdded = option.getDays();
				int daysTogo = (int) (daysAdded - diff);
				// Exactly 1 takes the singular label. For example, with a 30-day interval and a
				// record 29 days old, the suffix is " (1" plus day_to_go plus ")". A result of 0
				// shows today_small.
				if (daysTogo > 1)
					remainder = " (" + String.valueOf(daysTogo) + getResources().getString(R.string.days_to_go) + ")";
				else if (daysTogo == 1)
					remainder = " (" + String.valueOf(daysTogo) + getResources().getString(R.string.day_to_go) + ")";
				else if (daysTogo == 0)
					remainder = " (" + getResources().getString(R.string.today_small) + ")";
			}
			String str = option.string(this);
			if (optionValue == 0)
				str = getString(R.string.select_interval);
			optionBtn.setText(str + remainder);
		}
		else {
			// With no stored record, the basis is ignored and only select_interval is shown.
			optionBtn.setText(getString(R.string.select_interval));
		}
		// Choosing an interval stores millis 0, which resets this button to select_exact_date.
		if (optionValue == 0 && millis != 0) {
			Date date = new Date(millis);
			reminderDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
		}
		else
			reminderDateBtn.setText(getString(R.string.select_exact_date));
		db.close();
		// The alarms are re-armed on every redraw: on resume, after a record and after each
		// reminder choice.
		AlarmUtil.setupHSSBEAlarms(this);
	}
	
	/**
	 * An interval needs a last record to count from, so the list opens only once a record exists.
	 */
	public void onReminderOption(View v) {
		DatabaseHelper db = new DatabaseHelper(this);
		boolean recordExist = db.containRecord(HS_OPTION.value());
		db.close();
		if (recordExist == true)
			showDialogButtonClick();
		else
			Toast.makeText(this, getResources().getString(R.string.start_record_last_date), Toast.LENGTH_SHORT).show();
	}
	
	private void showDialogButtonClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.select_reminder));
   
		ArrayList<CharSequence> array = new ArrayList<CharSequence>();
		// The chosen row index is stored as the basis and later read back through toOption. Labels
		// therefore match only while toOption(i) returns values()[i]. The stored basis also
		// pre-checks its row.
		AlarmUtil.HS_SBE_REMINDER_OPTION[] options = AlarmUtil.HS_SBE_REMINDER_OPTION.values();
		for (AlarmUtil.HS_SBE_REMINDER_OPTION option: options) {
			array.add(option.string(this));
		}

		CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);
		final int defaultSelection = SharedPreferencesHelper.getReminderBasis(this, HS_OPTION);
		builder.setSingleChoiceItems(choiceList, defaultSelection, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passing millis 0 clears any exact reminder date.
				SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, which, 0);
				updateReminder(which, 0);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
