/*
 * Fills a summary screen of health-record kinds each time the activity resumes. For each kind it
 * reads the latest logged date from DatabaseHelper and shows it in long date format. It also shows
 * a next date taken from the reminder settings held in SharedPreferencesHelper. onCreate only
 * binds views to fields once, while onResume opens the database, rewrites every label and block
 * visibility, then closes it, so the screen reflects records added elsewhere when the user
 * returns. For BPM, SLE and FSL it also reads the values stored for the latest date and shows
 * result blocks only when some value is non-blank, then asks a ScrollableTabActivity parent, if
 * any, to show an interstitial.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.ScrollableTabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds a Last and Next label per record kind plus result views; onResume writes to every field,
 * so it depends on onCreate having bound them all first.
 */
public class SummaryActivity extends BaseActivity {

	/**
	 * Each Last label shows the most recent record date and each Next label the computed next
	 * date; both fall back to "-" when there is nothing to show.
	 */
	private TextView sbeLast, sbeNext;
	private TextView psLast, psNext;
	private TextView mamLast, mamNext;

	/**
	 * Name labels for the four UC kinds, filled on each resume from
	 * SharedPreferencesHelper.getRecordName.
	 */
	private TextView uc1Name, uc2Name, uc3Name, uc4Name;
	private TextView uc1Last, uc1Next;
	private TextView uc2Last, uc2Next;
	private TextView uc3Last, uc3Next;
	private TextView uc4Last, uc4Next;

	private TextView bpmLast, bpmNext, bpmResult;
	/**
	 * Container around bpmResult, so the whole reading block can be hidden when the latest BPM
	 * record has no value.
	 */
	private View bpmResultRoot;

	private View sleResultRoot;
	private TextView sleLast, sleNext;
	/**
	 * Three SLE subsections, each toggled on its own; sleResultRoot becomes visible when at least
	 * one of them is.
	 */
	private View fastingBloodSuger, glucoseToleranceTests, haemoglobinTest;
	private TextView glucose1, glucose2, postGlucose1, postGlucose2, haemoglobin;

	private TextView fslLast, fslNext;
	/**
	 * Shown when any of the six lipid values below is non-blank; all six are then written, so
	 * blank ones show as empty text.
	 */
	private View fslResultRoot;
	private TextView totalCho, hdlCho, ldlCho, tri, vldlCho, ratioCho;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.activity_hs_summary);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.mpc_home));

		sbeLast = (TextView) findViewById(R.id.sbeLast);
		sbeNext = (TextView) findViewById(R.id.sbeNext);

		psLast = (TextView) findViewById(R.id.psLast);
		psNext = (TextView) findViewById(R.id.psNext);

		mamLast = (TextView) findViewById(R.id.mamLast);
		mamNext = (TextView) findViewById(R.id.mamNext);

		uc1Name = (TextView) findViewById(R.id.uc1name);
		uc2Name = (TextView) findViewById(R.id.uc2name);
		uc3Name = (TextView) findViewById(R.id.uc3name);
		uc4Name = (TextView) findViewById(R.id.uc4name);

		uc1Last = (TextView) findViewById(R.id.uc1Last);
		uc1Next = (TextView) findViewById(R.id.uc1Next);

		uc2Last = (TextView) findViewById(R.id.uc2Last);
		uc2Next = (TextView) findViewById(R.id.uc2Next);

		uc3Last = (TextView) findViewById(R.id.uc3Last);
		uc3Next = (TextView) findViewById(R.id.uc3Next);

		uc4Last = (TextView) findViewById(R.id.uc4Last);
		uc4Next = (TextView) findViewById(R.id.uc4Next);

		bpmLast = (TextView) findViewById(R.id.bpmLast);
		bpmNext = (TextView) findViewById(R.id.bpmNext);
		bpmResultRoot = findViewById(R.id.bpm_resultRoot);
		bpmResult = (TextView) findViewById(R.id.bpm_result);

		sleResultRoot = findViewById(R.id.sle_resultRoot);

		sleLast = (TextView) findViewById(R.id.sleLast);
		sleNext = (TextView) findViewById(R.id.sleNext);

		fastingBloodSuger = findViewById(R.id.fastingBloodSugar);
		glucoseToleranceTests = findViewById(R.id.glucoseToleranceTests);
		haemoglobinTest = findViewById(R.id.haemoglobin);

		glucose1 = (TextView) findViewById(R.id.glucose1);
		glucose2 = (TextView) findViewById(R.id.glucose2);

		postGlucose1 = (TextView) findViewById(R.id.postGlucose1);
		postGlucose2 = (TextView) findViewById(R.id.postGlucose2);

		haemoglobin = (TextView) findViewById(R.id.haemoglobinValue);

		fslLast = (TextView) findViewById(R.id.fslLast);
		fslNext = (TextView) findViewById(R.id.fslNext);
		fslResultRoot = findViewById(R.id.fsl_resultRoot);

		totalCho = (TextView) findViewById(R.id.totalCho);
		hdlCho = (TextView) findViewById(R.id.hdlCho);
		ldlCho = (TextView) findViewById(R.id.ldlCho);
		tri = (TextView) findViewById(R.id.tri);
		vldlCho = (TextView) findViewById(R.id.vldlCho);
		ratioCho = (TextView) findViewById(R.id.ratioCho);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new helper is opened on every resume and closed once all kinds have been read; each
		// cursor taken from it is closed before that.
		DatabaseHelper db = new DatabaseHelper(this);
		// Reused for every kind; each block reassigns it before reading it, so no date carries
		// over between kinds.
		Calendar lastDate = null;

		// sbe
		lastDate = db.getLastDate(HSUtils.HS_OPTION.SBE.value());
		// A null date means no record of this kind exists, and both labels show "-".
		if (lastDate != null) {
			sbeLast.setText(DateFormat.getDateInstance(DateFormat.LONG)
					.format(lastDate.getTime()));

			// Next date rule: a non-zero reminder basis wins and is turned into a day count by the
			// kind's reminder option, added to the last date; otherwise a non-zero stored reminder
			// date is shown as is; otherwise "-". Example: last date 10 March with an option
			// giving 30 days shows 9 April.
			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.SBE) != 0) {
				// Calendar.add changes the object it is called on, so the clone keeps lastDate at
				// the recorded date.
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_SBE_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.SBE)).getDays());
				sbeNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.SBE) != 0) {
					// The stored reminder date is read as epoch milliseconds through new
					// Date(long); the zero check above treats 0 as not set.
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.SBE));
					sbeNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					sbeNext.setText("-");
				}

			}

		} else {
			sbeLast.setText("-");
			sbeNext.setText("-");
		}

		// ps
		lastDate = db.getLastDate(HSUtils.HS_OPTION.PS.value());
		// Same three-way next-date rule as SBE, with HS_PS_REMINDER_OPTION mapping the basis to
		// days.
		if (lastDate != null) {
			psLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(
					lastDate.getTime()));

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.PS) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_PS_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.PS)).getDays());
				psNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.PS) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.PS));
					psNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					psNext.setText("-");
				}
			}

		} else {
			psLast.setText("-");
			psNext.setText("-");
		}

		// mam
		lastDate = db.getLastDate(HSUtils.HS_OPTION.MAM.value());
		// Same rule again, with HS_MAM_REMINDER_OPTION giving the day count.
		if (lastDate != null) {
			mamLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(
					lastDate.getTime()));

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.MAM) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_MAM_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.MAM)).getDays());
				mamNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.MAM) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.MAM));
					mamNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					mamNext.setText("-");
				}

			}

		} else {
			mamLast.setText("-");
			mamNext.setText("-");
		}

		// uc1
		lastDate = db.getLastDate(HSUtils.HS_OPTION.UC1.value());
		// The name is set before the null check, so the user-set title shows even when this kind
		// has no records.
		uc1Name.setText(SharedPreferencesHelper.getRecordName(this,
				HSUtils.HS_OPTION.UC1));
		if (lastDate != null) {
			uc1Last.setText(DateFormat.getDateInstance(DateFormat.LONG)
					.format(lastDate.getTime()));

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.UC1) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				// All four UC kinds share HS_MPA_DA_REMINDER_OPTION to turn their basis into a day
				// count.
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.UC1)).getDays());
				uc1Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.UC1) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.UC1));
					uc1Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					uc1Next.setText("-");
				}

			}

		} else {
			uc1Last.setText("-");
			uc1Next.setText("-");
		}
		
		// uc2
		lastDate = db.getLastDate(HSUtils.HS_OPTION.UC2.value());
		uc2Name.setText(SharedPreferencesHelper.getRecordName(this,
				HSUtils.HS_OPTION.UC2));
		if (lastDate != null) {
			uc2Last.setText(DateFormat.getDateInstance(DateFormat.LONG)
					.format(lastDate.getTime()));

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.UC2) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.UC2)).getDays());
				uc2Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.UC2) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.UC2));
					uc2Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					uc2Next.setText("-");
				}

			}

		} else {
			uc2Last.setText("-");
			uc2Next.setText("-");
		}
		
		// uc3
		lastDate = db.getLastDate(HSUtils.HS_OPTION.UC3.value());
		uc3Name.setText(SharedPreferencesHelper.getRecordName(this,
				HSUtils.HS_OPTION.UC3));
		if (lastDate != null) {
			uc3Last.setText(DateFormat.getDateInstance(DateFormat.LONG)
					.format(lastDate.getTime()));

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.UC3) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.UC3)).getDays());
				uc3Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.UC3) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.UC3));
					uc3Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					uc3Next.setText("-");
				}

			}

		} else {
			uc3Last.setText("-");
			uc3Next.setText("-");
		}
		
		// uc4
		lastDate = db.getLastDate(HSUtils.HS_OPTION.UC4.value());
		uc4Name.setText(SharedPreferencesHelper.getRecordName(this,
				HSUtils.HS_OPTION.UC4));
		if (lastDate != null) {
			uc4Last.setText(DateFormat.getDateInstance(DateFormat.LONG)
					.format(lastDate.getTime()));

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.UC4) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.UC4)).getDays());
				uc4Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.UC4) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.UC4));
					uc4Next.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					uc4Next.setText("-");
				}

			}

		} else {
			uc4Last.setText("-");
			uc4Next.setText("-");
		}

		// bpm
		lastDate = db.getLastDate(HSUtils.HS_OPTION.BPM.value());
		// BPM adds a stored reading for the latest date on top of the usual date labels.
		if (lastDate != null) {
			bpmLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(
					lastDate.getTime()));

			// The reading for this kind and date; whitespace-only counts as empty and hides the
			// block, otherwise the mmHg string is appended. Example: "120/80" is shown followed by
			// the mmHg resource text.
			String result = db.getString(HSUtils.HS_OPTION.BPM.value(),
					lastDate);
			if (result.trim().length() > 0) {
				bpmResult.setText(result
						+ getResources().getString(R.string.mmHg));
				bpmResultRoot.setVisibility(View.VISIBLE);
			} else {
				bpmResultRoot.setVisibility(View.GONE);
			}

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.BPM) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.BPM)).getDays());
				bpmNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.BPM) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.BPM));
					bpmNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					bpmNext.setText("-");
				}
			}

		} else {
			bpmLast.setText("-");
			bpmNext.setText("-");
			// Hidden when there is no record, so a block shown on an earlier resume does not stay
			// visible.
			bpmResultRoot.setVisibility(View.GONE);
		}

		// sle
		lastDate = db.getLastDate(HSUtils.HS_OPTION.SLE.value());

		// Every SLE block is hidden up front on each resume because the checks below only ever
		// switch blocks on; without this, a block from an earlier resume would remain.
		fastingBloodSuger.setVisibility(View.GONE);
		glucoseToleranceTests.setVisibility(View.GONE);
		haemoglobinTest.setVisibility(View.GONE);
		sleResultRoot.setVisibility(View.GONE);
		if (lastDate != null) {
			sleLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(
					lastDate.getTime()));

			// Only the first row for the date is read; on an empty cursor moveToFirst leaves
			// isAfterLast true, so no values are read and all blocks stay hidden.
			Cursor c = db.getRecord(HSUtils.HS_OPTION.SLE.value(), lastDate);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				// Columns are looked up by name, so the cursor must contain all five of these
				// columns.
				String strfg = c.getString(c.getColumnIndex("sle_fbs_fg"));
				String strfg2 = c.getString(c.getColumnIndex("sle_gtt_fg"));
				String strh1 = c.getString(c.getColumnIndex("sle_gtt_1h"));
				String strh2 = c.getString(c.getColumnIndex("sle_gtt_2h"));
				String strha1c = c.getString(c.getColumnIndex("sle_ha1c"));
				
				// Fasting value alone decides the first block, independent of the other two.
				if (strfg.trim().length() > 0) {
					fastingBloodSuger.setVisibility(View.VISIBLE);
					sleResultRoot.setVisibility(View.VISIBLE);
					glucose1.setText(strfg.trim());
				}
				
				// The tolerance block shows when any of its three values is non-blank, and all
				// three are written. Example: only a 1h value of "140" makes the block visible
				// with glucose2 and postGlucose2 empty.
				if (strfg2.trim().length() > 0
						|| strh1.trim().length() > 0
						|| strh2.trim().length() > 0) {
					glucoseToleranceTests.setVisibility(View.VISIBLE);
					sleResultRoot.setVisibility(View.VISIBLE);
					glucose2.setText(strfg2.trim());
					postGlucose1.setText(strh1.trim());
					postGlucose2.setText(strh2.trim());
				}
				
				if (strha1c.trim().length() > 0) {
					haemoglobinTest.setVisibility(View.VISIBLE);
					sleResultRoot.setVisibility(View.VISIBLE);
					haemoglobin.setText(strha1c.trim());
				}
				
			}
			// Closed before the reminder lookup, whether or not a row was found.
			c.close();

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.SLE) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				// SLE shares HS_BPM_SLE_REMINDER_OPTION with BPM for its day count.
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.SLE)).getDays());
				sleNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.SLE) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.SLE));
					sleNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					sleNext.setText("-");
				}
			}

		} else {
			sleLast.setText("-");
			sleNext.setText("-");
		}

		// fsl 
		lastDate = db.getLastDate(HSUtils.HS_OPTION.FSL.value());
		// Hidden first, as for SLE, so a block shown for an earlier record does not stay.
		fslResultRoot.setVisibility(View.GONE);
		if (lastDate != null) {
			fslLast.setText(DateFormat.getDateInstance(DateFormat.LONG).format(
					lastDate.getTime()));

			// Like SLE, only the first row for the latest date is read.
			Cursor c = db.getRecord(HSUtils.HS_OPTION.FSL.value(), lastDate);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				String strtotal = c.getString(c.getColumnIndex("fsl_total"));
				String strhdl = c.getString(c.getColumnIndex("fsl_hdl"));
				String strldl = c.getString(c.getColumnIndex("fsl_ldl"));
				String strtrig = c.getString(c.getColumnIndex("fsl_trig"));
				String strvldl = c.getString(c.getColumnIndex("fsl_vldl"));
				String strratio = c.getString(c.getColumnIndex("fsl_ratio"));
				
				// A single combined test: one non-blank value out of six is enough to show the
				// whole lipid block.
				if (strtotal.trim().length() > 0
						|| strhdl.trim().length() > 0
						|| strldl.trim().length() > 0
						|| strtrig.trim().length() > 0
						|| strvldl.trim().length() > 0
						|| strratio.trim().length() > 0) {
					fslResultRoot.setVisibility(View.VISIBLE);
					
					totalCho.setText(strtotal.trim());
					hdlCho.setText(strhdl.trim());
					ldlCho.setText(strldl.trim());
					tri.setText(strtrig.trim());
					vldlCho.setText(strvldl.trim());
					ratioCho.setText(strratio.trim());
				}
				
			} else {
				// No row for the date: the FSL root stays hidden.
				fslResultRoot.setVisibility(View.GONE);
			}
			// Closed in both branches before the reminder lookup.
			c.close();

			if (SharedPreferencesHelper.getReminderBasis(this,
					HSUtils.HS_OPTION.FSL) != 0) {
				Calendar nextDate = (Calendar) lastDate.clone();
				// FSL has its own option, HS_FSL_REMINDER_OPTION, for turning the basis into days.
				nextDate.add(
						Calendar.DATE,
						AlarmUtil.HS_FSL_REMINDER_OPTION.toOption(
								SharedPreferencesHelper.getReminderBasis(this,
										HSUtils.HS_OPTION.FSL)).getDays());
				fslNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
						.format(nextDate.getTime()));
			} else {
				if (SharedPreferencesHelper.getReminderDate(this,
						HSUtils.HS_OPTION.FSL) != 0) {
					Date date = new Date(SharedPreferencesHelper
							.getReminderDate(this, HSUtils.HS_OPTION.FSL));
					fslNext.setText(DateFormat.getDateInstance(DateFormat.LONG)
							.format(date));
				} else {
					fslNext.setText("-");
				}
			}

		} else {
			fslLast.setText("-");
			fslNext.setText("-");
			fslResultRoot.setVisibility(View.GONE);
		}

		// Closed only after every kind has been read, since each block above uses the same helper.
		db.close();

		// Runs on every resume after all labels are filled, and only when the hosting parent is a
		// ScrollableTabActivity.
		if (getParent() != null
				&& getParent() instanceof ScrollableTabActivity) {
			((ScrollableTabActivity) getParent()).showInterstitial();
		}

	}

	// Press home button
	public void onHome(View v) {
		// Performs the normal back action, then calls the inherited showInterstitial.
		super.onBackPressed();
		showInterstitial();
	}
}
