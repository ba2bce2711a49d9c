/*
 * Month calendar screen where the user picks a day and records period flow, abnormal bleeding or
 * pain for it. Each tap on a day calls updateTextInfo, which reads the day's three status kinds
 * from DatabaseHelper and rebuilds the status text and the button bars. The edit button opens a
 * chooser that leads to one of three detail dialogs; each one replaces the day's status of that
 * kind, refreshes the panel and asks the adapter to redraw. Period edits and deletions also call
 * MenstrualDiary.updateHistory; pain and bleeding edits do not. The day-calendar button passes the
 * selected day to DayCalendarPageActivity through the parent MMDActivity.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrolor.android.common.CalendarAdapter;
import com.norrolor.android.common.CalendarView2;
import com.norrolor.android.common.OnCalendarClickListener;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity {

	private CalendarView2 mView = null;
	private TextView mTextView = null;
	private View statusView = null;
	private Button mDeleteBtn = null;
	private Button mEditBtn = null;
	private Button mDayCalBtn = null;
	/**
	 * Holds this activity so the anonymous listeners below can use it as a Context and reach
	 * getParent().
	 */
	private Activity mContext;
	/**
	 * Owns the selected day; every write, dialog title and panel refresh reads
	 * adapter.getSelected().
	 */
	private CalendarAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmd_calendar);

		Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		TextView tv = (TextView) findViewById(R.id.app2);
		tv.setTypeface(font);

		final Calendar now = Calendar.getInstance();

		mContext = this;
		// Seeded with the current moment, so the panel first describes today.
		adapter = new MyCalendarAdapter(mContext, now);

		mTextView = (TextView) findViewById(R.id.status);
		statusView = findViewById(R.id.statusRoot);

		mDeleteBtn = (Button) findViewById(R.id.calendar_button_delete);
		// Starts hidden; updateTextInfo shows it only when the day has a flow, pain or bleeding
		// record.
		mDeleteBtn.setVisibility(View.GONE);
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatabaseHelper db = new DatabaseHelper(mContext);
				// Deletes every status for the selected day, then redraws the panel from the
				// now-empty records before the helper is closed.
				db.removeAllStatus(adapter.getSelected());
				updateTextInfo(adapter.getSelected());
				db.close();

				// A deleted day may have held period data, so the diary's history is rebuilt as
				// well.
				MenstrualDiary diary = MenstrualDiary.getInstance();
				diary.updateHistory(mContext);
				
				adapter.notifyDataSetChanged();
			}

		});
		mEditBtn = (Button) findViewById(R.id.calendar_button_edit);
		mEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog();
			}

		});
		// Runs before mView is set up, which works because updateTextInfo only touches mTextView,
		// statusView and the two buttons, all looked up above.
		updateTextInfo(now);

		mDayCalBtn = (Button) findViewById(R.id.calendar_button_daycal);
		mDayCalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						DayCalendarPageActivity.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The day travels as epoch milliseconds under the key "date", which
				// DayCalendarPageActivity reads back with getLong("date").
				intent.putExtra("date", adapter.getSelected().getTime()
						.getTime());
				((MMDActivity) mContext.getParent()).startGroupActivity(null,
						intent);

			}
		});
		mView = (CalendarView2) findViewById(R.id.calendar);
		mView.setAdapter(adapter);
		mView.setOnCalendarClickListener(new OnCalendarClickListener() {

			@Override
			public void onCalendarClick(Calendar cal) {
				updateTextInfo(cal);
			}

		});

		
	}
	
    public void onHome(View v) {
    	// The default back action runs first, then showInterstitial from BaseActivity.
    	super.onBackPressed();
    	showInterstitial();
    }

	/**
	 * Rebuilds the status panel for one day. Days after the current moment show "-" with all bars
	 * hidden. Otherwise the text is built in order: period, then pain, then bleeding. Each part is
	 * appended after ", " when the text view shows an earlier part rather than the "-" placeholder.
	 */
	private void updateTextInfo(Calendar cal) {
		// Guards against calls made before the status text view has been looked up.
		if (mTextView == null)
			return;

		View buttonBar = findViewById(R.id.calendar_button_bar);
		View dayCalBar = findViewById(R.id.calendar_dayCalBar);
		// Compares full instants, so a day counts as future only when its stored time is later
		// than the current moment.
		if (cal.after(Calendar.getInstance())) {
			mTextView.setText("-");
			buttonBar.setVisibility(View.GONE);
			dayCalBar.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
		} else {
			statusView.setVisibility(View.VISIBLE);
			buttonBar.setVisibility(View.VISIBLE);
			dayCalBar.setVisibility(View.VISIBLE);
			DatabaseHelper db = new DatabaseHelper(mContext);

			// A value that matches no case leaves the text and buttons as the previous call set
			// them.
			int status = db.getPeriodStatus(cal);
			switch (status) {
			case Constants.STATUS_NONE:
				mTextView.setText("-");
				mTextView.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.GONE);
				mEditBtn.setText(getString(R.string.Add));

				statusView.setVisibility(View.GONE);
				break;
			case Constants.STATUS_SPOTTING:
			case Constants.STATUS_LIGHT:
			case Constants.STATUS_HEAVY:
			case Constants.STATUS_MODERATE:
				mTextView.setText(Util.getPeriodString(status));
				mTextView.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.edit));
				break;
			}

			int statusPain = db.getPainStatus(cal);
			String prevText = "";
			// Pain text is appended to whatever the period switch left showing, unless that is the
			// "-" placeholder.
			if (mTextView.getVisibility() != View.GONE
					&& !"-".equals(mTextView.getText().toString()))
				prevText = mTextView.getText() + ", ";
			switch (statusPain) {
			case Constants.STATUS_PAIN_MILD:
			case Constants.STATUS_PAIN_MODERATE:
			case Constants.STATUS_PAIN_SEVERE:
			case Constants.STATUS_PAIN_PS:
				mTextView.setText(prevText + Util.getPainString(statusPain));
				mTextView.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.edit));
				break;
			}

			// Bleeding text is joined the same way; for example, a day with moderate flow, mild
			// pain and IMB shows the three Util strings separated by ", ".
			int statusBleeding = db.getBleedStatus(cal);
			prevText = "";
			if (mTextView.getVisibility() != View.GONE
					&& !"-".equals(mTextView.getText().toString()))
				prevText = mTextView.getText() + ", ";
			switch (statusBleeding) {
			case Constants.STATUS_BLEEDING_IMB:
			case Constants.STATUS_BLEEDING_PCB:
				mTextView.setText(prevText
						+ Util.getBleedString(statusBleeding));
				mTextView.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.edit));
				break;
			}

			// One helper serves all three reads and is closed only after the last one.
			db.close();
		}
	}

	private void openDialog() {
		// The item index becomes the id in the switch below, so reordering these labels means
		// reordering its cases.
		String[] options = { "Periods", "Abnormal bleeding", "Pain" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(DateFormat.getDateInstance().format(
				adapter.getSelected().getTime()));
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				switch (id) {
				case 0:
					CalendarActivity.this.openPeriodDialog();
					break;
				case 1:
					CalendarActivity.this.openBleedingDialog();
					break;
				case 2:
					CalendarActivity.this.openPainDialog();
					break;
				}
			}
		});
		// A null listener means Cancel only dismisses the dialog.
		dialog.setNeutralButton(getString(R.string.cancel), null);
		dialog.show();
	}

	private void openPainDialog() {
		String[] options = { "Mild", "Moderate", "Severe",
				"Pain during sexual intercourse (PS)" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(DateFormat.getDateInstance().format(
				adapter.getSelected().getTime()));
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Starting from STATUS_NONE means an unmatched id writes nothing.
				int status = Constants.STATUS_NONE;
				switch (id) {
				case 0:
					status = Constants.STATUS_PAIN_MILD;
					break;
				case 1:
					status = Constants.STATUS_PAIN_MODERATE;
					break;
				case 2:
					status = Constants.STATUS_PAIN_SEVERE;
					break;
				case 3:
					status = Constants.STATUS_PAIN_PS;
					break;
				}

				if (status != Constants.STATUS_NONE) {
					DatabaseHelper db = new DatabaseHelper(mContext);
					// The existing pain status is removed before the insert, so the new choice
					// replaces the old one instead of adding to it.
					db.removePainStatus(adapter.getSelected());
					db.insertStatus(status, adapter.getSelected(), "pain");
					db.close();
					// The panel is rebuilt from the database, then the calendar cells are redrawn.
					updateTextInfo(adapter.getSelected());
					adapter.notifyDataSetChanged();
				}
			}

		});
		dialog.setNeutralButton(getString(R.string.cancel), null);
		dialog.show();
	}

	private void openBleedingDialog() {
		String[] options = { "Inter-menstrual bleeding (IMB)",
				"Post-coital bleeding (PCB)" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(DateFormat.getDateInstance().format(
				adapter.getSelected().getTime()));
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				int status = Constants.STATUS_NONE;
				switch (id) {
				case 0:
					status = Constants.STATUS_BLEEDING_IMB;
					break;
				case 1:
					status = Constants.STATUS_BLEEDING_PCB;
					break;
				}

				if (status != Constants.STATUS_NONE) {
					DatabaseHelper db = new DatabaseHelper(mContext);
					// Same replace-then-insert order as pain, using the "bleeding" type string.
					db.removeBleedStatus(adapter.getSelected());
					db.insertStatus(status, adapter.getSelected(), "bleeding");
					db.close();
					updateTextInfo(adapter.getSelected());
					adapter.notifyDataSetChanged();
				}
			}

		});
		dialog.setNeutralButton(getString(R.string.cancel), null);
		dialog.show();
	}

	private void openPeriodDialog() {
		// Labels come from resources in the order spotting, light, moderate, heavy, matching ids 0
		// to 3 below; moderate maps to code 3 and heavy to code 4.
		String[] options = {
				getResources().getString(R.string.spotting),
				getResources().getString(R.string.light),
				getResources().getString(R.string.moderate),
				getResources().getString(R.string.heavy_flow) };
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(DateFormat.getDateInstance().format(
				adapter.getSelected().getTime()));
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				int status = Constants.STATUS_NONE;
				switch (id) {
				case 0:
					status = Constants.STATUS_SPOTTING;
					break;
				case 1:
					status = Constants.STATUS_LIGHT;
					break;
				case 2:
					status = Constants.STATUS_MODERATE;
					break;
				case 3:
					status = Constants.STATUS_HEAVY;
					break;
				}
				if (status != Constants.STATUS_NONE) {
					DatabaseHelper db = new DatabaseHelper(mContext);
					db.removePeriodStatus(adapter.getSelected());
					// The type string is passed to insertStatus exactly as written.
					db.insertStatus(status, adapter.getSelected(), "peroid");
					db.close();
					
					// Only period edits rebuild the diary history, before the panel and calendar
					// are refreshed.
					MenstrualDiary diary = MenstrualDiary.getInstance();
					diary.updateHistory(mContext);
					
					updateTextInfo(adapter.getSelected());
					adapter.notifyDataSetChanged();
				}
			}
		});
		dialog.setNeutralButton(getString(R.string.cancel), null);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The title is set on the hosting parent activity rather than on this one.
		getParent().setTitle(getString(R.string.calendar));
		// The calendar and the panel are refreshed on every return, so edits made on other screens
		// are shown.
		mView.refresh();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			updateTextInfo(adapter.getSelected());
		}
	}

}
