/*
 * Builds a read-only summary of health screening records, one section per screening type, each
 * showing the date of the latest record and the next due date. onCreate only looks up the views.
 * onResume queries everything again on each resume, so records or reminder settings changed on
 * other screens show up when the user comes back. The next date comes from a repeating reminder
 * interval added to the last date, or else from a fixed reminder date; the blood pressure, SLE and
 * FSL sections also show values from the latest record. All dates use the default locale's LONG
 * date format, and "-" marks a missing date.
 */
package com.welvavo.android.womenhealthdiary.summary;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.hs.AlarmUtil;
import com.welvavo.android.womenhealthdiary.hs.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.hs.HSUtils.HS_OPTION;
import com.welvavo.android.womenhealthdiary.hs.SharedPreferencesHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen that fills its views from DatabaseHelper and SharedPreferencesHelper and writes nothing
 * back to either.
 */
public class HSSummaryActivity extends BaseActivity {
	
	/**
	 * Each Last/Next pair shows, for one screening type, the date of the newest record and the
	 * computed next date; both hold "-" when that type has no record.
	 */
	private TextView sbeLast, sbeNext;
	private TextView psLast, psNext;
	private TextView mamLast, mamNext;
	/**
	 * The uc1 to uc4 name views show a record name read from preferences, so these four sections
	 * carry labels the app does not fix.
	 */
	private TextView uc1Name, uc1Last, uc1Next;
	private TextView uc2Name, uc2Last, uc2Next;
	private TextView uc3Name, uc3Last, uc3Next;
	private TextView uc4Name, uc4Last;
	private TextView uc4Next, bpmLast, bpmNext, bpmResult;
	/**
	 * Container for the blood pressure value, shown only when the newest BPM record holds
	 * non-blank text.
	 */
	private View bpmResultRoot;
	private View sleResultRoot;
	private TextView sleLast, sleNext;
	/**
	 * Sub-sections inside sleResultRoot; each is made visible on its own, depending on which of
	 * its values the newest SLE record holds.
	 */
	private View fastingBloodSuger, glucoseToleranceTests, haemoglobinTest;
	private TextView glucose1, glucose2, postGlucose1, postGlucose2, haemoglobin;
	
	private TextView fslLast, fslNext;
	/**
	 * Container for the six lipid values, hidden unless the newest FSL record has at least one
	 * non-blank value.
	 */
	private View fslResultRoot;
	private TextView totalCho, hdlCho, ldlCho, tri, vldlCho, ratioCho;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_hs_summary);
	    
	    TextView title = (TextView)findViewById(R.id.title);
	    title.setText(getString(R.string.health_screening));
	    
	    sbeLast = (TextView)findViewById(R.id.sbeLast);
	    sbeNext = (TextView)findViewById(R.id.sbeNext);
	    
	    psLast = (TextView)findViewById(R.id.psLast);
	    psNext = (TextView)findViewById(R.id.psNext);
		
	    mamLast = (TextView)findViewById(R.id.mamLast);
	    mamNext = (TextView)findViewById(R.id.mamNext);
		
	    uc1Name = (TextView)findViewById(R.id.uc1name);
	    uc2Name = (TextView)findViewById(R.id.uc2name);
	    uc3Name = (TextView)findViewById(R.id.uc3name);
	    uc4Name = (TextView)findViewById(R.id.uc4name);
	    
		uc1Last = (TextView)findViewById(R.id.uc1Last);
		uc1Next = (TextView)findViewById(R.id.uc1Next);
		uc2Last = (TextView)findViewById(R.id.uc2Last);
		uc2Next = (TextView)findViewById(R.id.uc2Next);
		uc3Last = (TextView)findViewById(R.id.uc3Last);
		uc3Next = (TextView)findViewById(R.id.uc3Next);
		uc4Last = (TextView)findViewById(R.id.uc4Last);
		uc4Next = (TextView)findViewById(R.id.uc4Next);
		
	    bpmLast = (TextView)findViewById(R.id.bpmLast);
	    bpmNext = (TextView)findViewById(R.id.bpmNext);
	    bpmResultRoot = findViewById(R.id.bpm_resultRoot);
	    bpmResult = (TextView)findViewById(R.id.bpm_result);
	    
	    sleResultRoot = findViewById(R.id.sle_resultRoot);
	    sleLast = (TextView)findViewById(R.id.sleLast);
	    sleNext = (TextView)findViewById(R.id.sleNext);
	    fastingBloodSuger = findViewById(R.id.fastingBloodSugar);
	    glucoseToleranceTests = findViewById(R.id.glucoseToleranceTests);
	    haemoglobinTest = findViewById(R.id.haemoglobin);
	    glucose1 = (TextView)findViewById(R.id.glucose1);
	    glucose2 = (TextView)findViewById(R.id.glucose2);
	    postGlucose1 = (TextView)findViewById(R.id.postGlucose1);
	    postGlucose2 = (TextView)findViewById(R.id.postGlucose2);
	    haemoglobin = (TextView)findViewById(R.id.haemoglobinValue);
	    
		fslLast = (TextView)findViewById(R.id.fslLast);
		fslNext = (TextView)findViewById(R.id.fslNext);
		fslResultRoot = findViewById(R.id.fsl_resultRoot);
		totalCho = (TextView)findViewById(R.id.totalCho);
		hdlCho = (TextView)findViewById(R.id.hdlCho);
		ldlCho = (TextView)findViewById(R.id.ldlCho);
		tri = (TextView)findViewById(R.id.tri);
		vldlCho = (TextView)findViewById(R.id.vldlCho);
		ratioCho = (TextView)findViewById(R.id.ratioCho);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// One helper serves all the queries below and is closed at the end of this method, so any
		// new query must run before that close.
		DatabaseHelper db = new DatabaseHelper(this);
		
		// A null date is treated as meaning no record exists for this type, which blanks both
		// dates.
		Calendar lastDate = db.getLastDate(HS_OPTION.SBE.value());
		if (null != lastDate) {
			sbeLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			// A non-zero reminder basis means a repeating interval was chosen; it takes priority
			// over a fixed reminder date even when both are stored.
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.SBE)) {
				// Cloning leaves lastDate as the recorded date instead of moving it forward by the
				// interval.
				Calendar nextDate = (Calendar)lastDate.clone();
				// toOption maps the stored basis to an option whose getDays gives the interval.
				// Example: last date 10 March plus a 30-day option gives 9 April, because
				// Calendar.add rolls over into the next month.
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_SBE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.SBE)).getDays());
				
				sbeNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.SBE)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.SBE));
				sbeNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				sbeNext.setText("-");
			}
		} else {
			sbeLast.setText("-");
			sbeNext.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.PS.value());
		if (null != lastDate) {
			psLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.PS)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_PS_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.PS)).getDays());
				
				psNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.PS)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.PS));
				psNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				psNext.setText("-");
			}
		} else {
			psLast.setText("-");
			psNext.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.MAM.value());
		if (null != lastDate) {
			mamLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.MAM)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_MAM_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.MAM)).getDays());
				
				mamNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.MAM)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.MAM));
				mamNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				mamNext.setText("-");
			}
		} else {
			mamLast.setText("-");
			mamNext.setText("-");
		}
		
		// The record name is set before the null check, so a user-defined section keeps its label
		// even when it has no records.
		lastDate = db.getLastDate(HS_OPTION.UC1.value());
		uc1Name.setText(SharedPreferencesHelper.getRecordName(HSSummaryActivity.this, HS_OPTION.UC1));
		if (null != lastDate) {
			uc1Last.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC1)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				// All four user-defined sections, UC1 to UC4, share HS_MPA_DA_REMINDER_OPTION to
				// turn their stored basis into a day count.
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC1)).getDays());
				
				uc1Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC1)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC1));
				uc1Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				uc1Next.setText("-");
			}
		} else {
			uc1Last.setText("-");
			uc1Next.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.UC2.value());
		uc2Name.setText(SharedPreferencesHelper.getRecordName(HSSummaryActivity.this, HS_OPTION.UC2));
		if (null != lastDate) {
			uc2Last.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC2)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC2)).getDays());
				
				uc2Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC2)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC2));
				uc2Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				uc2Next.setText("-");
			}
		} else {
			uc2Last.setText("-");
			uc2Next.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.UC3.value());
		uc3Name.setText(SharedPreferencesHelper.getRecordName(HSSummaryActivity.this, HS_OPTION.UC3));
		if (null != lastDate) {
			uc3Last.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC3)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC3)).getDays());
				
				uc3Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC3)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC3));
				uc3Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				uc3Next.setText("-");
			}
		} else {
			uc3Last.setText("-");
			uc3Next.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.UC4.value());
		uc4Name.setText(SharedPreferencesHelper.getRecordName(HSSummaryActivity.this, HS_OPTION.UC4));
		if (null != lastDate) {
			uc4Last.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC4)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.UC4)).getDays());
				
				uc4Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC4)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.UC4));
				uc4Next.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				uc4Next.setText("-");
			}
		} else {
			uc4Last.setText("-");
			uc4Next.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.BPM.value());
		if (null != lastDate) {			
			bpmLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			// Reads the blood pressure text stored for the exact last date.
			String value = db.getString(HS_OPTION.BPM.value(), lastDate);
			// A value made only of whitespace counts as empty and hides the row. Otherwise the
			// text is shown with the mmHg unit string appended straight after it, so "120/80" is
			// followed directly by whatever that resource holds.
			if (value.trim().length() > 0) {
				bpmResult.setText(value + getResources().getString(R.string.mmHg));
				bpmResultRoot.setVisibility(View.VISIBLE);
			} else {
				bpmResultRoot.setVisibility(View.GONE);
			}
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.BPM)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				// Blood pressure and SLE share the HS_BPM_SLE_REMINDER_OPTION interval table.
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.BPM)).getDays());
				
				bpmNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.BPM)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.BPM));
				bpmNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				bpmNext.setText("-");
			}
		} else {
			bpmLast.setText("-");
			bpmNext.setText("-");
			bpmResultRoot.setVisibility(View.GONE);
		}
		
		lastDate = db.getLastDate(HS_OPTION.SLE.value());
		// Everything is hidden first so that sections shown on an earlier resume disappear when
		// the newest record lacks their values; the checks below turn back on only the ones that
		// apply.
		fastingBloodSuger.setVisibility(View.GONE);
		glucoseToleranceTests.setVisibility(View.GONE);
		haemoglobinTest.setVisibility(View.GONE);
		sleResultRoot.setVisibility(View.GONE);
		if (null != lastDate) {
			sleLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			// Fetches the SLE row for the last date. If the cursor is empty, isAfterLast is
			// already true after moveToFirst, the loop body never runs and all sections stay
			// hidden.
			Cursor c = db.getRecord(HS_OPTION.SLE.value(), lastDate);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// getColumnIndex returns -1 for a column missing from the cursor, so these names
				// must match the table's columns exactly.
				String strFastingGlucose1 = c.getString(c.getColumnIndex("sle_fbs_fg"));
				String strFastingGlucose2 = c.getString(c.getColumnIndex("sle_gtt_fg"));
				String strPostGlucose1 = c.getString(c.getColumnIndex("sle_gtt_1h"));
				String strPostGlucose2 = c.getString(c.getColumnIndex("sle_gtt_2h"));
				String strHaemoglobin = c.getString(c.getColumnIndex("sle_ha1c"));
				
				// Any non-blank section also shows the shared root, so the root is visible exactly
				// when at least one section is.
				if (strFastingGlucose1.trim().length() > 0) {
					fastingBloodSuger.setVisibility(View.VISIBLE);
					sleResultRoot.setVisibility(View.VISIBLE);
					glucose1.setText(strFastingGlucose1.trim());
				}
				
				// The tolerance section appears if any one of its three values is present. All
				// three are then written, so a missing one shows as empty text, not as the
				// previous value.
				if (strFastingGlucose2.trim().length() > 0 || strPostGlucose1.trim().length() > 0 || strPostGlucose2.trim().length() > 0) {
					glucoseToleranceTests.setVisibility(View.VISIBLE);
					sleResultRoot.setVisibility(View.VISIBLE);
					glucose2.setText(strFastingGlucose2.trim());
					postGlucose1.setText(strPostGlucose1.trim());
					postGlucose2.setText(strPostGlucose2.trim());
				}
				
				// The HbA1c value is checked on its own, so it can appear without either glucose
				// section.
				if (strHaemoglobin.trim().length() > 0) {
					haemoglobinTest.setVisibility(View.VISIBLE);
					sleResultRoot.setVisibility(View.VISIBLE);
					haemoglobin.setText(strHaemoglobin.trim());
				}
				
				// The loop exits after the first row, so only one record for the date is ever
				// shown.
				break;
			}
			// Closed before the preference lookups below, which do not need it.
			c.close();
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.SLE)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.SLE)).getDays());
				
				sleNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.SLE)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.SLE));
				sleNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				sleNext.setText("-");
			}
		} else {
			sleLast.setText("-");
			sleNext.setText("-");
		}
		
		lastDate = db.getLastDate(HS_OPTION.FSL.value());
		if (null != lastDate) {
			fslLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(lastDate.getTime()));
			
			// Same lookup as for SLE, but with a plain if, which also reads only the first row.
			Cursor c = db.getRecord(HS_OPTION.FSL.value(), lastDate);
			c.moveToFirst();
			// An empty cursor hides the lipid container, so values from an earlier resume are not
			// left on screen.
			if (!c.isAfterLast()) {
				String strTotalCho = c.getString(c.getColumnIndex("fsl_total"));
				String hdlCholesterol = c.getString(c.getColumnIndex("fsl_hdl"));
				String ldlCholesterol = c.getString(c.getColumnIndex("fsl_ldl"));
				String trigCholesterol = c.getString(c.getColumnIndex("fsl_trig"));
				String vldlCholesterol = c.getString(c.getColumnIndex("fsl_vldl"));
				String ratioCholesterol = c.getString(c.getColumnIndex("fsl_ratio"));
				
				// A single non-blank value is enough to show all six fields, and the blank ones
				// then show as empty text.
				if (strTotalCho.trim().length() > 0 ||
						hdlCholesterol.trim().length() > 0 ||
						ldlCholesterol.trim().length() > 0 ||
						trigCholesterol.trim().length() > 0 ||
						vldlCholesterol.trim().length() > 0 ||
						ratioCholesterol.trim().length() > 0) {
					fslResultRoot.setVisibility(View.VISIBLE);
					totalCho.setText(strTotalCho.trim());
					hdlCho.setText(hdlCholesterol.trim());
					ldlCho.setText(ldlCholesterol.trim());
					tri.setText(trigCholesterol.trim());
					vldlCho.setText(vldlCholesterol.trim());
					ratioCho.setText(ratioCholesterol.trim());
				} else {
					fslResultRoot.setVisibility(View.GONE);
				}
			} else {
				fslResultRoot.setVisibility(View.GONE);
			}
			c.close();
			
			if (0 != SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.FSL)) {
				Calendar nextDate = (Calendar)lastDate.clone();
				// FSL has its own interval table, HS_FSL_REMINDER_OPTION, separate from the other
				// types.
				nextDate.add(Calendar.DAY_OF_MONTH, AlarmUtil.HS_FSL_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(this, HS_OPTION.FSL)).getDays());
				
				fslNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(nextDate.getTime()));
			} else if (0 != SharedPreferencesHelper.getReminderDate(this, HS_OPTION.FSL)) {
				Date date = new Date(SharedPreferencesHelper.getReminderDate(this, HS_OPTION.FSL));
				fslNext.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
			} else {
				fslNext.setText("-");
			}
		} else {
			fslLast.setText("-");
			fslNext.setText("-");
			fslResultRoot.setVisibility(View.GONE);
		}
		
		// Closes the helper opened at the start of this resume; the next resume opens a new one.
		db.close();
	}
	
	/**
	 * The View parameter gives this the signature used by layout onClick handlers. It runs the
	 * inherited back handling, so tapping home acts like pressing back.
	 */
	public void onHome(View v) {
		super.onBackPressed();
	}
}
