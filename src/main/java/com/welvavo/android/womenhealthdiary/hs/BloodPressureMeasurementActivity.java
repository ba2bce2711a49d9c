/*
 * Lets the user log blood-pressure readings by date and set up their reminders. onResume loads the
 * latest recorded date from DatabaseHelper into the date field, which setLastDate, setLastMeasure,
 * onRecord and the date pickers read or replace. Reminder settings live in SharedPreferencesHelper
 * as a basis option plus an exact-date millis value. The interval dialog and the exact-date picker
 * each write one value and reset the other, then call updateReminder, which refreshes both buttons
 * and reschedules the alarms. The on/off toggle pair stores the alert switch that AlarmReceiver
 * checks.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.Utils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AlarmUtil.HS_BPM_SLE_REMINDER_OPTION;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BloodPressureMeasurementActivity extends BaseActivity {

  /**
   * Record type used as the key for every database and preference call on this screen.
   */
  private static final HSUtils.HS_OPTION HS_OPTION = HSUtils.HS_OPTION.BPM;

  /**
   * IDs passed to showDialog and matched in onCreateDialog.
   */
  private static final int DIALOG_SET_DATE = 1;
  private static final int DIALOG_SET_REMINDER_DATE = 2;

  private Button optionBtn;
  private Button lastDateBtn;
  private Button reminderDateBtn;
  private EditText measurement;
  private TextView unitText;

  /**
   * Date of the reading that is shown and recorded; null means no record was found and no date has
   * been picked.
   */
  private Calendar date = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hs_bpm);

    TextView title = (TextView) findViewById(R.id.title);
    title.setText(getString(R.string.blood_pressure_measurement));

    optionBtn = (Button) findViewById(R.id.optionBtn);
    lastDateBtn = (Button) findViewById(R.id.lastDateBtn);
    reminderDateBtn = (Button) findViewById(R.id.reminderDate);
    measurement = (EditText) findViewById(R.id.editText1);
    unitText = (TextView) findViewById(R.id.editTextUnit1);
    unitText.setVisibility(View.GONE);

    measurement.setHint(getString(R.string.set_here));
    // Shows the unit label only while there is text, and clears the hint at the same time, so the
    // two never appear together.
    measurement.addTextChangedListener(new TextWatcher() {

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          unitText.setVisibility(View.VISIBLE);
          measurement.setHint("");
        } else {
          unitText.setVisibility(View.GONE);
          measurement.setHint(getString(R.string.set_here));
        }
      }
    });

    ((RadioGroup) findViewById(R.id.toggleGroup)).setOnCheckedChangeListener(ToggleListener);
    // The stored alert flag decides which toggle starts checked; check() fires ToggleListener,
    // which brings the buttons into line.
    if (SharedPreferencesHelper.getRecordAlert(getParent(), HS_OPTION)) {
      ((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOn1);
    } else {
      ((RadioGroup) findViewById(R.id.toggleGroup)).check(R.id.toggleBtnOff1);
    }

  }

  /**
   * ToggleListener for radio button. checking it will uncheck others
   */
  static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {

    // Only the child whose ID matches stays checked; every child of the group must be a
    // ToggleButton or the cast throws.
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
      for (int index = 0; index < radioGroup.getChildCount(); index++) {
        ToggleButton view = (ToggleButton) radioGroup.getChildAt(index);
        view.setChecked((view.getId() == checkedId));
      }
    }
  };

  public void onToggle(View view) {
    // Check the clicked toggle and store the alert setting it stands for
    ((ToggleButton) view).setChecked(true);
    ((RadioGroup) view.getParent()).check(view.getId());

    // Both branches store the flag before rescheduling, so the alarm setup reads the new value.
    switch (view.getId()) {
    case R.id.toggleBtnOn1: {
      SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, true);
      AlarmUtil.setupHSBPMAlarms(this);
      break;
    }
    case R.id.toggleBtnOff1: {
      SharedPreferencesHelper.setRecordAlert(getParent(), HS_OPTION, false);
      AlarmUtil.setupHSBPMAlarms(this);
      break;
    }
    }
  }

  /**
   * updateReminder runs before the last date is reloaded, because it reads the last date from the
   * database itself, not from the field.
   */
  @Override
  public void onResume() {
    super.onResume();
    updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION),
        SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
    DatabaseHelper db = new DatabaseHelper(this);
    // Replaces any date picked earlier, so a picker choice that was not recorded is lost when the
    // screen resumes.
    date = db.getLastDate(HS_OPTION.value());
    db.close();
    setLastDate();
    setLastMeasure();
  }

  public void setLastDate() {
    if (date != null) {
      lastDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
    } else {
      lastDateBtn.setText(getString(R.string.select_date));
    }
  }

  public void setLastMeasure() {
    if (date != null) {
      DatabaseHelper db = new DatabaseHelper(this);
      // Reads the value stored for the current date; an empty result clears the field.
      String lastMeasure = db.getString(HS_OPTION.value(), date);
      if (lastMeasure.length() > 0) {
        measurement.setText(lastMeasure);
      } else {
        measurement.setText("");
      }
      db.close();
    } else {
      measurement.setText("");
    }
  }

  public void onRecord(View v) {
    // A date is required first, and a reading is added only when none exists for that date, so
    // existing readings are never overwritten here.
    if (date != null) {
      // Get instance of Database
      DatabaseHelper db = new DatabaseHelper(this);
      if (!db.recordExists(HS_OPTION.value(), date)) {
        // Add record to database
        db.addRecord(HS_OPTION.value(), date, measurement.getText().toString().trim());

        Toast.makeText(this, getResources().getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();
        // Refreshes the countdown, since a new last date changes the number of days remaining.
        updateReminder(SharedPreferencesHelper.getReminderBasis(getParent(), HS_OPTION),
            SharedPreferencesHelper.getReminderDate(getParent(), HS_OPTION));
      } else {
        Toast.makeText(this, getResources().getString(R.string.record_exists), Toast.LENGTH_SHORT).show();
      }
      db.close();
    } else {
      Toast.makeText(this, getResources().getString(R.string.select_record), Toast.LENGTH_SHORT).show();
    }
  }

  public void onBack(View view) {
    // Hides the keyboard before switching the parent to tab index 1.
    Utils.hideKeyboard(this, view);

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
    Dialog dialog = null;

    switch (id) {
    case DIALOG_SET_DATE: {
      Calendar cal = Calendar.getInstance();
      // Both pickers open on today when no date is set, and otherwise on the loaded date.
      if (date != null) {
        cal = date;
      }
      dialog = new DatePickerDialog(this, onDateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      break;
    }
    case DIALOG_SET_REMINDER_DATE: {
      Calendar cal = Calendar.getInstance();
      if (date != null) {
        cal = date;
      }
      dialog = new DatePickerDialog(this, onReminderSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      break;
    }
    }
    return dialog;
  }

  // the callback received when the user "sets" the date in the dialog
  DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      Calendar cal = Calendar.getInstance();
      // Only year, month and day are set, so the hour and minutes stay those of the moment the
      // date was picked.
      cal.set(year, monthOfYear, dayOfMonth);

      date = cal;
      setLastDate();
    }
  };

  // the callback received when the user "sets" the date in the dialog
  DatePickerDialog.OnDateSetListener onReminderSet = new DatePickerDialog.OnDateSetListener() {
    // Storing basis 0 together with the picked millis switches the reminder to exact-date mode.
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      Calendar cal = Calendar.getInstance();
      cal.set(year, monthOfYear, dayOfMonth);

      SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, 0, cal.getTimeInMillis());

      updateReminder(0, cal.getTimeInMillis());
    }
  };

  /**
   * optionValue 0 means exact-date mode, and millis 0 means no exact date is stored. The alarms
   * are rescheduled at the end of every call, including the one from onResume.
   */
  public void updateReminder(int optionValue, long millis) {

    DatabaseHelper db = new DatabaseHelper(this);
    boolean recordExist = db.containRecord(HS_OPTION.value());
    if (recordExist) {
      Calendar lastRecord = db.getLastDate(HS_OPTION.value());

      // Converts the stored basis into its option; basis 0 is treated as having no interval below.
      HS_BPM_SLE_REMINDER_OPTION option = HS_BPM_SLE_REMINDER_OPTION.toOption(optionValue);

      String remainder = "";
      if (optionValue != 0) {

        Calendar today = Calendar.getInstance();

        // Days left equal the option's interval minus the days since the last record; with an
        // interval of 7 and a record made 5 days ago, togo is 2 and the plural days-to-go text is
        // used.
        long diff = Utils.daysBetween(lastRecord, today);
        int togo = (int) (option.getDays() - diff);

        // An overdue interval gives a negative togo and no suffix, leaving just the label.
        if (togo > 1) {
          remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.days_to_go) + ")";
        } else if (togo == 1) {
          remainder = " (" + String.valueOf(togo) + getResources().getString(R.string.day_to_go) + ")";
        } else if (togo == 0) {
          remainder = " (" + getResources().getString(R.string.today_small) + ")";
        }
      }
      String label = option.string(this);
      // In exact-date mode the interval label is replaced by the select prompt, and remainder is
      // still empty there.
      if (optionValue == 0) {
        label = getString(R.string.select_interval);
      }
      optionBtn.setText(label + remainder);
    } else {
      optionBtn.setText(getString(R.string.select_interval));
    }

    // The date button shows a date only in exact-date mode with a stored time; picking an interval
    // stores millis 0, which puts the prompt back.
    if (optionValue == 0 && millis != 0L) {
      Date date = new Date(millis);
      reminderDateBtn.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
    } else {
      reminderDateBtn.setText(getString(R.string.select_exact_date));
    }

    db.close();

    // Runs on every refresh, so the alarms follow whatever basis and date were just stored.
    AlarmUtil.setupHSBPMAlarms(this);

  }

  /**
   * The interval dialog is offered only after at least one reading is stored, since the countdown
   * starts from the last record.
   */
  public void onReminderOption(View v) {
    
    DatabaseHelper db = new DatabaseHelper(this);
    boolean recordExist = db.containRecord(HS_OPTION.value());
    db.close();

    if (recordExist) {
      showDialogButtonClick();
    } else {

      Toast.makeText(this, getResources().getString(R.string.start_record_last_date), Toast.LENGTH_SHORT).show();
    }
  }

  private void showDialogButtonClick() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
    builder.setTitle(getString(R.string.select_reminder));

    ArrayList<CharSequence> array = new ArrayList<CharSequence>();
    for (HS_BPM_SLE_REMINDER_OPTION option : HS_BPM_SLE_REMINDER_OPTION.values()) {
      array.add(option.string(this));
    }

    final CharSequence[] choiceList = array.toArray(new CharSequence[array.size()]);

    // The stored basis is used directly as the checked index, and a click stores the clicked index
    // as the new basis, so list position and basis are the same number.
    int selected = SharedPreferencesHelper.getReminderBasis(this, HS_OPTION);

    builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

        // Choosing an interval clears the exact date by storing millis 0.
        SharedPreferencesHelper.setReminder(getParent(), HS_OPTION, which, 0L);
        updateReminder(which, 0L);

        dialog.dismiss();
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }

}
