/*
 * Screen for the UC2 health-check record that works like UC1Activity but keeps UC2 data and
 * reschedules through AlarmUtil.setupHSUC2Alarms. On resume it shows the stored name, the reminder
 * state and the latest recorded date. The field `date` holds the pending pick that onRecord saves.
 * Reminder changes are written to SharedPreferencesHelper, and updateReminder then redraws both
 * reminder buttons and reschedules alarms.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.Utils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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

public class UC1Activity extends BaseActivity {

	/**
	 * Passed to every preference and database call, so this screen reads and writes only UC1 data.
	 */
	private static final HSUtils.HS_OPTION HS_OPTION = HSUtils.HS_OPTION.UC1;

	TextView title;
	TextView testName;
	TextView lastDateText;
	private Button optionBtn;
	private Button lastDateBtn;
	private Button reminderDateBtn;

	/**
	 * Pending record date; null until onResume loads one or the user picks one, and onRecord
	 * refuses to save while it is null.
	 */
	private Calendar date = null;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they only need to differ from each
	 * other.
	 */
	private static final int DIALOG_SET_DATE = 1;
	private static final int DIALOG_SET_REMINDER_DATE = 2;

	/** Called when the activity is first created. */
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
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.toggleGroup);
		// Attached before the check() calls below, so the initial check also sets each toggle
		// button's checked state.
		radioGroup.setOnCheckedChangeListener(ToggleListener);
		// initialize the on/off status
		boolean isOn = SharedPreferencesHelper.getRecordAlert(getParent(), HS_OPTION);
		if (isOn) {
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOn1);
		} else {
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOff1);
		}

	}

	// This is the toggle listener method.
	// The logic is simple: when a button is turned on, the others are turned
	// off.
	static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
		// Each child is cast to ToggleButton, so the group may hold only ToggleButtons; being
		// static, the listener holds no activity reference.
		public void onCheckedChanged(RadioGroup radioGroup, int id) {
			for (int x = 0; x < radioGroup.getChildCount(); x++) {
				ToggleButton btn = (ToggleButton) radioGroup.getChildAt(x);
				btn.setChecked(btn.getId() == id);
			}
		}
	};

	/**
	 * Forces the tapped button back on, since a tap on an already-on ToggleButton would turn it
	 * off. Checking it in the group runs ToggleListener, which unchecks the other button.
	 */
	public void onToggle(View view) {
		((ToggleButton) view).setChecked(true);
		((RadioGroup) view.getParent()).check(view.getId());
		Context ctx = UC1Activity.this;

		// Each branch saves the flag before rescheduling, so the alarm setup sees the new value.
		switch (view.getId()) {
		case R.id.toggleBtnOn1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, true);
			AlarmUtil.setupHSUC1Alarms(ctx);
			break;

		case R.id.toggleBtnOff1:
			SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, false);
			AlarmUtil.setupHSUC1Alarms(ctx);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		String name = SharedPreferencesHelper.getRecordName(this, HS_OPTION);

		title.setText(name);
		testName.setText(name);
		lastDateText.setText(getString(R.string.record_date) + name);

		// update gui for the reminder
		updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION),
				SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));

		// Overwrites any date picked but not yet recorded, so leaving the screen discards an
		// unsaved pick.
		DatabaseHelper db = new DatabaseHelper(this);
		date = db.getLastDate(HS_OPTION.value());
		db.close();
		setLastDate();

	}

	public void onSave(View v) {

		// The trimmed name is stored and shown in both views; an empty name is stored as is.
		String name = testName.getText().toString().trim();
		SharedPreferencesHelper.setRecordName(this, HS_OPTION, name);

		title.setText(name);
		testName.setText(name);
	}

	public void setLastDate() {
		if (date != null) {
			lastDateBtn.setText(DateFormat
					.getDateInstance(DateFormat.LONG).format(date.getTime()));
		} else {
			lastDateBtn.setText(getString(R.string.select_date));
		}
	}

	/**
	 * Saves `date` with an empty note unless a record for that date exists, in which case a toast
	 * is the only result. After an insert the reminder text is redrawn, since days-to-go counts
	 * from the latest record.
	 */
	public void onRecord(View v) {

		if (date != null) {
			DatabaseHelper db = new DatabaseHelper(this);
			if (!db.recordExists(HS_OPTION.value(), date)) {
				db.addRecord(HS_OPTION.value(), date, "");
				Toast.makeText(
						this,
						getResources().getString(R.string.wcw_record_added_into_database),
						Toast.LENGTH_SHORT).show();

				// refresh ui
				updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION),
						SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));

			} else {
				Toast.makeText(this, getResources().getString(R.string.record_exists),
						Toast.LENGTH_SHORT).show();
			}
			db.close();
		} else {
			Toast.makeText(this, getResources().getString(R.string.select_record),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void onBack(View v) {
		Utils.hideKeyboard(this, v);
		((HSActivity) getParent()).setCurrentTab(1);
	}

	public void onSelectLastDateBtn(View v) {
		showDialog(DIALOG_SET_DATE);
	}

	public void onSelectReminderDateBtn(View v) {
		showDialog(DIALOG_SET_REMINDER_DATE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog the framework builds each id's dialog once and then reuses it, so the
		// picker starts at `date`, or today, as it was on the first showing. The reminder picker
		// also starts from the record date.
		Calendar cal;
		switch (id) {
		case DIALOG_SET_DATE:
			cal = Calendar.getInstance();
			if (date != null) {
				cal = date;
			}
			return new DatePickerDialog(this, onDateSet, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		case DIALOG_SET_REMINDER_DATE:
			cal = Calendar.getInstance();
			if (date != null) {
				cal = date;
			}
			return new DatePickerDialog(this, onReminderSet, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// getInstance() keeps the current time of day; only the year, the 0-based month and
			// the day are replaced, so the stored millis include that time.
			Calendar chooseDate = Calendar.getInstance();
			chooseDate.set(year, monthOfYear, dayOfMonth);

			// Basis 0 with these millis puts the reminder into exact-date mode.
			SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, 0,
					chooseDate.getTimeInMillis());
			updateReminder(0, chooseDate.getTimeInMillis());
		}
	};

	/**
	 * A reminderOption of 0 means exact-date mode with reminderDate in millis (0 when unset); any
	 * other value is an interval option. Because the method ends by rescheduling alarms, every
	 * caller refreshes them too.
	 */
	public void updateReminder(int reminderOption, long reminderDate) {
		DatabaseHelper db = new DatabaseHelper(this);

		// update the remaining text
		boolean recordExist = db.containRecord(HS_OPTION.value());
		if (recordExist) {
			Calendar lastDate = db.getLastDate(HS_OPTION.value());
			AlarmUtil.HS_MPA_DA_REMINDER_OPTION option = AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(reminderOption);

			String remainingString = "";
			if (reminderOption != 0) {

				Calendar now = Calendar.getInstance();

				long daysSinceLastRecord = Utils.daysBetween(lastDate, now);

				// Example: with getDays() of 30 and a last record 28 days ago this gives 2, shown
				// as " (2" plus the days-to-go text. A result of 1 uses the singular text, 0 the
				// today text, and a negative (overdue) result adds nothing.
				int daysToGo = (int) (option.getDays() - daysSinceLastRecord);
				if (daysToGo > 1) {
					remainingString = " (" + String.valueOf(daysToGo) + getResources().getString(R.string.days_to_go) + ")";
				} else if (daysToGo == 1) {
					remainingString = " (" + String.valueOf(daysToGo) + getResources().getString(R.string.day_to_go) + ")";
				} else if (daysToGo == 0) {
					remainingString = " (" + getResources().getString(R.string.today_small) + ")";
				}

			}
			String title = option.string(this);
			if (reminderOption == 0)
				title = getString(R.string.select_interval);

			optionBtn.setText(title + remainingString);

		} else {
			optionBtn.setText(getString(R.string.select_interval));

		}

		// update the reminder date
		if (reminderOption != 0 || reminderDate == 0) {
			reminderDateBtn.setText(getString(R.string.select_exact_date));
		} else {

			reminderDateBtn.setText(DateFormat.getDateInstance(
					DateFormat.LONG).format(new Date(reminderDate)));
		}

		db.close();
		AlarmUtil.setupHSUC1Alarms(this);
	}

	/**
	 * The interval dialog opens only once a record exists, since days-to-go counts from the last
	 * record.
	 */
	public void onReminderOption(View v) {
		// check if the record contains an initial date
		DatabaseHelper db = new DatabaseHelper(this);
		boolean recordExist = db.containRecord(HS_OPTION.value());
		db.close();

		if (recordExist) {
			// let the user select another frequency
			showDialogButtonClick();

		} else {
			Toast.makeText(this, getResources().getString(R.string.start_record_last_date),
					Toast.LENGTH_SHORT).show();
		}

	}

	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Only updates the button; the date reaches the database through onRecord.
			Calendar chooseDate = Calendar.getInstance();
			chooseDate.set(year, monthOfYear, dayOfMonth);
			date = chooseDate;
			setLastDate();
		}
	};

	/*
	 * Helper method for showing a dialog
	 */

	private void showDialogButtonClick() {
		// Each option's list position is the basis number stored and later passed to toOption, and
		// the stored basis preselects its row. Picking a row stores its position with date 0L,
		// which clears any exact date. Position 0 therefore gives basis 0.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.select_reminder));

		ArrayList<CharSequence> arrayList = new ArrayList<CharSequence>();

		for (AlarmUtil.HS_MPA_DA_REMINDER_OPTION option : AlarmUtil.HS_MPA_DA_REMINDER_OPTION.values()) {
			arrayList.add(option.string(this));
		}

		CharSequence[] reminderArray = arrayList.toArray(new CharSequence[arrayList.size()]);

		// read the reminder basis setting
		int reminderBasis = SharedPreferencesHelper.getReminderBasis(this, HS_OPTION);

		builder.setSingleChoiceItems(reminderArray, reminderBasis,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						// handler for reminder option.
						SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, item, 0L);
						updateReminder(item, 0L);
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
