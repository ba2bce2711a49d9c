/*
 * Edit screen for one vaccine record, chosen by the "DISCIPLE" int extra. onCreate wires the views
 * and toggle listeners, and each onResume loads the HIVaccineSummary for the current type from
 * DatabaseHelper. setViewType then shows the sections for that type and fills the fields. The
 * toggles, date pickers and title dialog all write into that shared summary, and the save button
 * stores it with addRecord. Going back does not finish the activity; it switches the parent
 * HIActivity to tab 1.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HIRecordDetailActivity extends BaseActivity {

	private View vaccinateSection, noBoosterSection, boosterSection, boosterDateSection, nextVaccineDateSection;
	private TextView dateOfBooster, dateOfVaccination, dateOfNextVaccination, title;
	private TextView noBoosterText,naviTitle, dateVaccineText;
	private ToggleButton isVaccinated, isBoosterRequired, isRequired;
	/**
	 * Record being edited; replaced from the database on each resume and changed in place until
	 * saved.
	 */
	private HIVaccineSummary vaccineSummary;
	private Button saveRecord;
	private ImageView hiArrowTitle;
	private View titleRoot;

	/**
	 * Set in onCreate, possibly replaced in onNewIntent, and read by onResume and setViewType to
	 * choose the record and layout.
	 */
	HIUtils.VACCINE type;
	private View isRequiredSection;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_SET_VACCINATE_DATE = 1;
	private static final int DIALOG_SET_BOOSTER_DATE = 2;

	/**
	 * Stores the whole summary, confirms with a toast, then calls onBackPressed, which here
	 * switches the parent tab.
	 */
	View.OnClickListener onSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DatabaseHelper db = new DatabaseHelper(HIRecordDetailActivity.this);
			db.addRecord(vaccineSummary);
			db.close();
			Toast.makeText(HIRecordDetailActivity.this, getResources().getString(R.string.save_successfully),
					Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hi_record_details);

		naviTitle = (TextView) findViewById(R.id.title);

		// Reads the int that HIRecordActivity puts under the same key.
		type = HIUtils.VACCINE.toOption(getIntent().getExtras().getInt("DISCIPLE"));
		Log.d("welvavo", "onCreate: " + type.toString());

		title = (TextView) findViewById(R.id.vaccineTitle);


		isRequired = (ToggleButton) findViewById(R.id.requiredSwitch);
		isRequiredSection = findViewById(R.id.requiredSection);
		// Mirrors the toggle into isRequired and shows the required section only while checked.
		isRequired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				vaccineSummary.isRequired = isChecked;
				if (isChecked) {
					isRequiredSection.setVisibility(View.VISIBLE);
				} else {
					isRequiredSection.setVisibility(View.GONE);
				}
			}
		});
		// Starting state only: populateDetailView applies the stored values on resume.
		isRequired.setChecked(false);
		isRequiredSection.setVisibility(View.GONE);

		noBoosterSection = findViewById(R.id.noBoosterSection);

		boosterSection = findViewById(R.id.boosterSection);
		vaccinateSection = findViewById(R.id.vaccinateSection);

		isVaccinated = (ToggleButton) findViewById(R.id.vaccinatedSwitch);
		isVaccinated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Influenza and tetanus have no booster switch: their repeat dose follows vaccinated.
				vaccineSummary.isVaccinated = isChecked;
				if (type == HIUtils.VACCINE.INFLUENZA || type == HIUtils.VACCINE.TETANUS)
					vaccineSummary.isBoosterRequired = isChecked;
				if (isChecked) {
					vaccinateSection.setVisibility(View.VISIBLE);
				} else {
					vaccinateSection.setVisibility(View.GONE);
				}
			}
		});
		isVaccinated.setChecked(false);
		vaccinateSection.setVisibility(View.GONE);

		dateOfBooster = (TextView) findViewById(R.id.boosterDate);

		isBoosterRequired = (ToggleButton) findViewById(R.id.boosterSwitch);
		boosterDateSection = findViewById(R.id.boosterDateSection);
		noBoosterText = (TextView) findViewById(R.id.noBoosterText);
		// Checked shows the booster date row and hides the no-booster note; unchecked does the
		// reverse.
		isBoosterRequired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				vaccineSummary.isBoosterRequired = isChecked;
				if (isChecked) {
					boosterDateSection.setVisibility(View.VISIBLE);
					noBoosterSection.setVisibility(View.GONE);
				} else {
					boosterDateSection.setVisibility(View.GONE);
					noBoosterSection.setVisibility(View.VISIBLE);
				}
			}
		});
		isBoosterRequired.setChecked(false);
		boosterDateSection.setVisibility(View.GONE);

		dateOfVaccination = (TextView) findViewById(R.id.vaccDate);

		dateOfNextVaccination = (TextView) findViewById(R.id.nextDate);

		saveRecord = (Button) findViewById(R.id.saveRecordBtn);
		saveRecord.setOnClickListener(onSaveClick);
		nextVaccineDateSection = findViewById(R.id.nextVaccineDateSection);
		hiArrowTitle = (ImageView) findViewById(R.id.hi_arrow_title);
		titleRoot = findViewById(R.id.titleRoot);
		dateVaccineText = (TextView) findViewById(R.id.dateVaccineText);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent; without extras the previous
		// type is kept.
		setIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			type = HIUtils.VACCINE.toOption(extras.getInt("DISCIPLE"));
		}
		Log.d("welvavo", "onNewIntent: " + type.toString());
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("welvavo", "onResume: " + type.toString());
		DatabaseHelper db = new DatabaseHelper(this);
		// Any unsaved edits held in the previous summary object are dropped here.
		vaccineSummary = db.getRecordVaccine(type);
		setViewType(vaccineSummary);
		db.close();
	}

	/**
	 * Hides the keyboard for the given view, then asks the parent HIActivity to show tab 1.
	 */
	public void onBack(View view) {
		com.norrolor.common.Utils.hideKeyboard(this, view);
		((HIActivity) getParent()).setCurrentTab(1);
	}

	@Override
	public void onBackPressed() {
		Log.d("WHA", "RecordDetailActivity onBackPressed()");
		// Passes the on-screen back button so onBack has a view for hiding the keyboard.
		onBack(findViewById(R.id.backRecordBtn));
	}

	/**
	 * Resets a baseline first, then adjusts by type: MEASLES shows the no_booster_dose note and
	 * hides the next date; INFLUENZA and TETANUS keep the next date and hide booster rows; other
	 * types show the booster section and make the title editable.
	 */
	private void setViewType(HIVaccineSummary summary) {
		noBoosterSection.setVisibility(View.GONE);
		boosterSection.setVisibility(View.GONE);
		nextVaccineDateSection.setVisibility(View.VISIBLE);
		hiArrowTitle.setVisibility(View.GONE);
		titleRoot.setOnClickListener(null);

		// Runs before the switch, so the toggle listeners' visibility changes are then overridden
		// by the type rules.
		populateDetailView(summary);
		switch (type) {
		case MEASLES:
		case VARRICELLA:
		case HUMAN:
		case HEPATITISA:
			noBoosterSection.setVisibility(View.VISIBLE);
			noBoosterText.setText(R.string.no_booster_dose);
			nextVaccineDateSection.setVisibility(View.GONE);
			break;
		case HEPATITISB:
			noBoosterSection.setVisibility(View.VISIBLE);
			noBoosterText.setText(R.string.the_need_for_booster);
			nextVaccineDateSection.setVisibility(View.GONE);
			break;
		case INFLUENZA:
		case TETANUS:
			break;
		default:
			nextVaccineDateSection.setVisibility(View.GONE);
			boosterSection.setVisibility(View.VISIBLE);
			// Re-applies the booster toggle's own rule for noBoosterSection, since the reset at
			// the top hid it.
			if (summary.isBoosterRequired) {
				noBoosterSection.setVisibility(View.GONE);
			} else {
				noBoosterSection.setVisibility(View.VISIBLE);
			}

			hiArrowTitle.setVisibility(View.VISIBLE);
			titleRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onChangeTitle(v);
				}
			});
			break;
		}
		// VARRICELLA, HUMAN, HEPATITISA and HEPATITISB get date_completed_vacc; every other type,
		// MEASLES included, gets summary_date_vacc.
		switch (type) {
		case VARRICELLA:
		case HUMAN:
		case HEPATITISA:
		case HEPATITISB:
			dateVaccineText.setText(R.string.date_completed_vacc);
			break;
		default:
			dateVaccineText.setText(R.string.summary_date_vacc);
			break;
		}
	}

	private void populateDetailView(HIVaccineSummary vaccine) {
		title.setText(vaccine.getName());
		naviTitle.setText(vaccine.getName());
		// Each setChecked runs its listener, which writes back into vaccine. Vaccinated comes last,
		// so influenza and tetanus end with the booster flag equal to it.
		isBoosterRequired.setChecked(vaccine.isBoosterRequired);
		isRequired.setChecked(vaccine.isRequired);
		isVaccinated.setChecked(vaccine.isVaccinated);
		// A zero millis value is treated as unset and shown as "-"; others use the default-locale
		// date format.
		DateFormat sdf = SimpleDateFormat.getDateInstance();
		if (vaccine.boosterDate != 0) {
			Date date = new Date(vaccine.boosterDate);
			dateOfBooster.setText(sdf.format(date));
		} else {
			dateOfBooster.setText("-");
		}
		if (vaccine.lastDate != 0) {
			Date date = new Date(vaccine.lastDate);
			dateOfVaccination.setText(sdf.format(date));
		} else {
			dateOfVaccination.setText("-");
		}
		if (vaccine.nextDate != 0) {
			Date date = new Date(vaccine.nextDate);
			dateOfNextVaccination.setText(sdf.format(date));
		} else {
			dateOfNextVaccination.setText("-");
		}
	}

	/**
	 * The managed dialog for each id is built by onCreateDialog.
	 */
	public void onSelectVaccinateDateBtn(View v) {
		showDialog(DIALOG_SET_VACCINATE_DATE);
	}

	public void onSelectBoosterDateBtn(View v) {
		showDialog(DIALOG_SET_BOOSTER_DATE);
	}

	DatePickerDialog.OnDateSetListener onVaccinateDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			// DatabaseHelper.dateOnly is applied before the millis are stored.
			DatabaseHelper.dateOnly(cal);
			vaccineSummary.lastDate = cal.getTimeInMillis();
			dateOfVaccination.setText(SimpleDateFormat.getDateInstance().format(cal.getTime()));

			cal = (Calendar) cal.clone();
			// A next date is derived only for influenza and tetanus; other types keep their stored
			// nextDate. Influenza adds 365 days, which lands one day early when a 29 February is
			// crossed. Tetanus adds 3650 days, which is two or three days short of ten calendar
			// years, because ten years hold two or three leap days.
			switch (vaccineSummary.vaccine) {
			case INFLUENZA:
				cal.add(Calendar.DAY_OF_YEAR, 365);
				vaccineSummary.nextDate = cal.getTimeInMillis();
				dateOfNextVaccination.setText(SimpleDateFormat.getDateInstance().format(cal.getTime()));
				break;
			case TETANUS:
				cal.add(Calendar.DAY_OF_YEAR, 365 * 10);
				vaccineSummary.nextDate = cal.getTimeInMillis();
				dateOfNextVaccination.setText(SimpleDateFormat.getDateInstance().format(cal.getTime()));
				break;
			}
		}
	};

	DatePickerDialog.OnDateSetListener onBoosterDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			DatabaseHelper.dateOnly(cal);
			// Only the booster date is stored; no next date is derived from it.
			vaccineSummary.boosterDate = cal.getTimeInMillis();
			dateOfBooster.setText(SimpleDateFormat.getDateInstance().format(cal.getTime()));
		}
	};

	/**
	 * Reachable from the title only for types in setViewType's default branch. The trimmed name is
	 * kept in the summary and reaches the database only on save.
	 */
	public void onChangeTitle(View v) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.whi_custom_dialog);
		dialog.setTitle(R.string.name_of_the_vaccine);

		final EditText text = (EditText) dialog.findViewById(R.id.text);
		text.setText(vaccineSummary.getName());

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vaccineSummary.setName(text.getText().toString().trim());
				title.setText(vaccineSummary.getName());
				naviTitle.setText(vaccineSummary.getName());
				dialog.dismiss();
			}
		});

		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SET_VACCINATE_DATE:
			Calendar cal = Calendar.getInstance();
			if (vaccineSummary.lastDate != 0) {
				cal.setTimeInMillis(vaccineSummary.lastDate);
			}
			dialog = new DatePickerDialog(this, onVaccinateDateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			break;
		case DIALOG_SET_BOOSTER_DATE:
			cal = Calendar.getInstance();
			if (vaccineSummary.boosterDate != 0) {
				cal.setTimeInMillis(vaccineSummary.boosterDate);
			}
			dialog = new DatePickerDialog(this, onBoosterDateSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			break;
		}

		return dialog;
	}

}
