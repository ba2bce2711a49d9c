/*
 * Shows and edits the saved record for one DISCIPLE category, chosen by the "DISCIPLE" int extra
 * of the launching intent. onCreate binds the views and attaches one shared TextWatcher that
 * writes each contact field to the database as it changes. onResume reads the category's row
 * through DatabaseHelper.getRecordDetail, fills it into the panels and chooses which panels are
 * visible. The record controls are the last-visit date, an exact next date, a periodic basis and
 * the remind toggles, and most of their handlers call AlarmUtil.setupWHAAlarm afterwards. The
 * handlers share the fields type, date and pType, and onRecord adds a history entry for the chosen
 * date.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wha.HAUtils.DISCIPLE;
import com.welvavo.android.womenhealthdiary.wha.HAUtils.PERIODIC_TYPE;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RecordDetailActivity extends BaseActivity {

	private TextView naviTitle;

	DISCIPLE type;

	/**
	 * Makes the ToggleButtons in a RadioGroup act as radio buttons: on each change, every child is
	 * set checked only when its id equals the newly checked id. Every child of the group must be a
	 * ToggleButton or the cast fails. Being static, it holds no reference to an activity.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_details);

		naviTitle = (TextView) findViewById(R.id.title);

		// title
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, and every later handler keys its
		// database writes on type.
		type = DISCIPLE.toOption(extras.getInt("DISCIPLE"));

		Log.d("welvavo", "onCreate: " + type.toString());

		// Details
		discipleTitle = (EditText) findViewById(R.id.editTextDiscipleTitle);
		name = (EditText) findViewById(R.id.editTextName);
		tel1 = (EditText) findViewById(R.id.editTextTel1);
		tel2 = (EditText) findViewById(R.id.editTextTel2);
		email = (EditText) findViewById(R.id.editTextEmail);

		// Records
		lastDateBtn = (Button) findViewById(R.id.lastDateBtn);
		optionBtn = (Button) findViewById(R.id.basisBtn);
		exactDateBtn = (Button) findViewById(R.id.exactDateBtn);

		// panels to be hidden by viewType
		titlePanel = findViewById(R.id.discipleTitle_ref);
		detailPanel = findViewById(R.id.discipleDetail_ref);
		recordPanel = findViewById(R.id.discipleRecords_ref);

		// watch text
		discipleTitle.addTextChangedListener(generalTextWatcher);
		name.addTextChangedListener(generalTextWatcher);
		tel1.addTextChangedListener(generalTextWatcher);
		tel2.addTextChangedListener(generalTextWatcher);
		email.addTextChangedListener(generalTextWatcher);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls see the new extras. If the new intent has no
		// extras, the previous type is kept. onResume runs after this and reloads the screen for
		// the type.
		setIntent(intent);

		Bundle extras = intent.getExtras();
		if (extras != null) {
			type = DISCIPLE.toOption(extras.getInt("DISCIPLE"));
		}
		Log.d("welvavo", "onNewIntent: " + type.toString());

		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("welvavo", "onResume: " + type.toString());
		
		// The record is reloaded on every resume, so values changed elsewhere are shown.
		// moveToFirst assumes the query returned a row for this type.
		DatabaseHelper db = new DatabaseHelper(this);
		Cursor c = db.getRecordDetail(type.value());
		c.moveToFirst();

		setViewType(c);

		// title
		TextView title = (TextView) findViewById(R.id.title);
		// The heading comes from the row's disciple_type column rather than from the type field.
		DISCIPLE disciple = DISCIPLE.toOption(c.getInt(c.getColumnIndex("disciple_type")));
		String discipleName = Utils.resolveDiscipleType(this, disciple.value());
		title.setText(discipleName);

		c.close();
		db.close();
	}

	// ******************* DISCIPLE Detail Body Starts *********************
	
	private View titlePanel;
	private View detailPanel;
	private View recordPanel;

	private EditText discipleTitle;
	private EditText name;
	private EditText tel1;
	private EditText tel2;
	private EditText email;
	
	/**
	 * PHAMACIST and INSURANCE show only the contact details. MEDICAL, DENTAL and GYNE also show
	 * the records panel. Any other type additionally shows the editable title panel.
	 * populateRecordView only runs for the last two groups, so date and pType stay unset for
	 * PHAMACIST and INSURANCE.
	 */
	private void setViewType(Cursor c) {
		switch (type) {
		case PHAMACIST:
		case INSURANCE:
			populateDetailView(c);
			titlePanel.setVisibility(View.GONE);
			detailPanel.setVisibility(View.VISIBLE);
			recordPanel.setVisibility(View.GONE);
			break;
		case MEDICAL:
		case DENTAL:
		case GYNE:
			populateDetailView(c);
			populateRecordView(c);
			titlePanel.setVisibility(View.GONE);
			detailPanel.setVisibility(View.VISIBLE);
			recordPanel.setVisibility(View.VISIBLE);
			break;
		default:
			populateTitleView(c);
			populateDetailView(c);
			populateRecordView(c);
			titlePanel.setVisibility(View.VISIBLE);
			detailPanel.setVisibility(View.VISIBLE);
			recordPanel.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void populateTitleView(Cursor c) {
		DISCIPLE disciple = DISCIPLE.toOption(c.getInt(c.getColumnIndex("disciple_type")));
		String discipleName = Utils.resolveDiscipleType(this, disciple.value());
		discipleTitle.setText(discipleName);
	}

	/**
	 * A null column value is passed to setText, which leaves the field empty.
	 */
	private void populateDetailView(Cursor c) {
		String doctorName = c.getString(c.getColumnIndex("name"));
		String doctorTel1 = c.getString(c.getColumnIndex("tel1"));
		String doctorTel2 = c.getString(c.getColumnIndex("tel2"));
		String doctorEmail = c.getString(c.getColumnIndex("email"));

		name.setText(doctorName);
		tel1.setText(doctorTel1);
		tel2.setText(doctorTel2);
		email.setText(doctorEmail);
	}

	// ******************* DISCIPLE Detail Body Ends *********************

	// ******************* DISCIPLE Records Body Starts *********************

	private Button lastDateBtn;
	private Button optionBtn;
	private Button exactDateBtn;

	/**
	 * The last-visit date chosen or loaded. Null means none is set; onRecord refuses to store
	 * anything until it is set.
	 */
	private Calendar date = null;

	/**
	 * Current periodic basis; its value() is the preselected item in the basis dialog.
	 */
	HAUtils.PERIODIC_TYPE pType;

	// date llistener
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int mon, int day) {

			// The day is normalised with DatabaseHelper.dateOnly, the same way getTodayDate does,
			// so the comparison is between like values. Picking tomorrow, for example, sets date
			// to today and shows a toast. The date is not stored here; only onRecord stores it.
			Calendar cal = Calendar.getInstance();
			cal.set(year, mon, day);

			DatabaseHelper.dateOnly(cal);

			// Do not allow future date select
			if (cal.after(getTodayDate())) {
				date = (Calendar) getTodayDate().clone();
				lastDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(getTodayDate().getTime()));
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.mpc_select_date_past), Toast.LENGTH_SHORT).show();
			} else {
				date = cal;
				lastDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
			}

			AlarmUtil.setupWHAAlarm(getApplicationContext(), type);
		}
	};
	// date llistener
	DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int mon, int day) {

			// A past day is replaced by today. The result is stored as next_date_exact in
			// milliseconds, and periodic_type_basis is reset to 0. An exact date and a periodic
			// basis therefore exclude each other, because the basis dialog clears next_date_exact
			// in turn.
			Calendar cal = Calendar.getInstance();
			cal.set(year, mon, day);
			// Its own date: the field date holds the last visit that onRecord stores.
			Calendar date;

			DatabaseHelper.dateOnly(cal);

			// Do not allow past date select
			if (cal.before(getTodayDate())) {
				date = (Calendar) getTodayDate().clone();
				exactDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(getTodayDate().getTime()));
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.mpc_select_date_future), Toast.LENGTH_SHORT).show();
			} else {
				date = cal;
				exactDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
			}
			
			//clear other db
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			db.addRecord("next_date_exact", date.getTimeInMillis(), type);
			db.addRecord("periodic_type_basis", 0, type);
			db.close();
			
			optionBtn.setText(getString(R.string.wcw_Off));
			Toast.makeText(getApplicationContext(), exactDateBtn.getText() + getResources().getString(R.string.stored), Toast.LENGTH_SHORT).show();
			AlarmUtil.setupWHAAlarm(getApplicationContext(), type);
		}
	};

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DIALOG_SET_DATE = 1;
	private static final int DIALOG_SET_REMINDER_DATE = 2;

	/**
	 * The last date comes from the history through getLastDate, not from the cursor. A
	 * next_date_exact of 0 or less means no exact date is stored.
	 */
	private void populateRecordView(Cursor c) {
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		Calendar lastDate = db.getLastDate(type.value());
		db.close();

		int periodicType = c.getInt(c.getColumnIndex("periodic_type_basis"));
		long nextDateExact = c.getLong(c.getColumnIndex("next_date_exact"));
		int reminder = c.getInt(c.getColumnIndex("remind"));

		if (lastDate == null) {
			lastDateBtn.setText(getString(R.string.select_date));
			date = null;
		} else {
			date = lastDate;
			lastDateBtn.setText(com.norrolor.android.common.Utils.getShortDateString(lastDate));
		}

		pType = PERIODIC_TYPE.toOption(periodicType);
		String text = pType.toString(this);
		optionBtn.setText(text);

		Calendar cal = Calendar.getInstance();
		if (nextDateExact > 0) {
			cal.setTimeInMillis(nextDateExact);
			exactDateBtn.setText(com.norrolor.android.common.Utils.getShortDateString(cal));
		} else {
			exactDateBtn.setText(getString(R.string.select_exact_date));
		}

		((RadioGroup) findViewById(R.id.toggleGroup)).setOnCheckedChangeListener(ToggleListener);
		if (reminder > 0) {
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOn1);
		} else {
			((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOff1);
		}

	}

	/**
	 * Writes remind as 1 or 0 according to which toggle was tapped; any other view writes nothing,
	 * although the alarm is still set up again.
	 */
	public void onToggle(View view) {
		// A tap on the toggle that is already on would flip it off, and check() ignores the same id.
		((ToggleButton) view).setChecked(true);
		((RadioGroup) view.getParent()).check(view.getId());
		
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		switch (view.getId()) {
		case R.id.toggleBtnOn1:
			db.addRecord("remind", 1, type);
			break;
		case R.id.toggleBtnOff1:
			db.addRecord("remind", 0, type);
			break;
		default:
			break;
		}
		db.close();
		
		AlarmUtil.setupWHAAlarm(getApplicationContext(), type);
	}

	public void onSelectLastDateBtn(View v) {
		showDialog(DIALOG_SET_DATE);
	}

	public void onSelectExactDateBtn(View v) {
		showDialog(DIALOG_SET_REMINDER_DATE);
	}

	/**
	 * Activity keeps the dialogs it creates through showDialog, so onCreateDialog runs once per id
	 * and the initial day is only taken the first time. Both pickers start from the last-visit
	 * date if one is set, otherwise from today.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_SET_DATE:
			Calendar cal = Calendar.getInstance();
			if (date != null) {
				cal = date;
			}
			dialog = new DatePickerDialog(this, onDateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			break;
		case DIALOG_SET_REMINDER_DATE:
			Calendar rCal = Calendar.getInstance();
			if (date != null) {
				rCal = date;
			}
			dialog = new DatePickerDialog(this, onReminderSet, rCal.get(Calendar.YEAR), rCal.get(Calendar.MONTH), rCal.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * containRecord blocks a second history entry for the same type and date. The entry is titled
	 * with the navigation title's current text.
	 */
	public void onRecord(View v) {
		if (date != null) {
			DatabaseHelper db = new DatabaseHelper(this);
			if (db.containRecord(type, date)) {
				Toast.makeText(this, getResources().getString(R.string.record_exists), Toast.LENGTH_SHORT).show();
			} else {
				db.addHistoryRecord(naviTitle.getText().toString(), date.getTimeInMillis(), type);
				AlarmUtil.setupWHAAlarm(getApplicationContext(), type);
				Toast.makeText(this, getResources().getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();
			}
			db.close();
		} else {
			Toast.makeText(this, getResources().getString(R.string.select_record), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the keyboard and switches the parent HAActivity to tab 1. This requires the activity
	 * to be hosted inside an HAActivity; otherwise the cast fails.
	 */
	public void onBack(View view) {
		com.norrolor.android.common.Utils.hideKeyboard(this, view);
		((HAActivity) getParent()).setCurrentTab(1);
	}

	@Override
	public void onBackPressed() {
		Log.d("WHA", "RecordDetailActivity onBackPressed()");
		// The hardware back key takes the same path as the on-screen back button.
		onBack(findViewById(R.id.backRecordBtn));
	}

	/**
	 * Each call returns a new Calendar, so callers may clone or change it without affecting other
	 * callers.
	 */
	public Calendar getTodayDate() {
		Calendar nowCal = Calendar.getInstance();
		DatabaseHelper.dateOnly(nowCal);
		return nowCal;
	}

	/**
	 * The basis dialog opens only after at least one history record exists for this type;
	 * otherwise the user is asked to record a last date first.
	 */
	public void onBasisBtnClick(View v) {
		DatabaseHelper db = new DatabaseHelper(this);
		boolean recordExist = db.containRecord(type);
		db.close();
		if (recordExist) {
			showDialogButtonClick();
		} else {
			Toast.makeText(this, getResources().getString(R.string.start_record_last_date), Toast.LENGTH_SHORT).show();
		}
	}

	private void showDialogButtonClick() {
		// The builder uses the parent activity as its context.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(getString(R.string.select_reminder));

		ArrayList<CharSequence> array = new ArrayList<CharSequence>();
		for (PERIODIC_TYPE option : PERIODIC_TYPE.values()) {
			array.add(option.toString(this));
		}
		final CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);
		// The list index is used as the checked item, as the stored value, and as the argument to
		// toOption. This requires the order of PERIODIC_TYPE.values() to match value() numbering.
		int selected = pType.value();

		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// update database record
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				// Choosing a basis stores it and sets next_date_exact to 0, which
				// populateRecordView reads as no exact date.
				db.addRecord("periodic_type_basis", which, type);
				db.addRecord("next_date_exact", 0, type);
				db.close();

				pType = PERIODIC_TYPE.toOption(which);
				optionBtn.setText(pType.toString(RecordDetailActivity.this));
				exactDateBtn.setText(getString(R.string.select_exact_date));
				
				dialog.dismiss();
				
				AlarmUtil.setupWHAAlarm(getApplicationContext(), type);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	// ******************* DISCIPLE Details Text Watching Starts *********************

	private final TextWatcher generalTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is saved too, so a cleared field is cleared in the database.
			{
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				// The edited field is the one whose Editable this is. The title field also renames
				// the navigation title.
				if (discipleTitle.getText() == s) {
					// The watcher is shared, so the edited field is found by comparing the
					// Editable by identity. Empty text is written as well.
					db.addRecord("disciple_name", s.toString(), type);
					naviTitle.setText(s.toString());
				} else if (name.getText() == s) {
					db.addRecord("name", s.toString(), type);
				} else if (tel1.getText() == s) {
					db.addRecord("tel1", s.toString(), type);
				} else if (tel2.getText() == s) {
					db.addRecord("tel2", s.toString(), type);
				} else if (email.getText() == s) {
					db.addRecord("email", s.toString(), type);
				}
				db.close();
			}
		}
	};
	// ******************* DISCIPLE Details Text Watching Ends *********************
}
