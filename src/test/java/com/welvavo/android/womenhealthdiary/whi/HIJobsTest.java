/*
 * End-to-end tests for the immunization feature, each starting from dashboard cell index 5, which
 * opens HIActivity with summary, record, history and settings tabs. Vaccine records are seeded
 * through DatabaseHelper as HIVaccineSummary rows, then the screens are driven with the Drive
 * helpers. Results are checked through row texts, title colours, section visibility, toasts,
 * started intents and loaded pages. Expected dates are formatted with the default date format, as
 * the screens show them.
 */
package com.welvavo.android.womenhealthdiary.whi;

import static com.welvavo.android.womenhealthdiary.wha.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.whi.HIUtils.VACCINE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Immunization (dashboard cell 6): one test a job, each from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HIJobsTest {
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Built like the appointment tests' day(): today plus offset, run through this package's
	 * DatabaseHelper.dateOnly.
	 */
	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		DatabaseHelper.dateOnly(c);
		return c;
	}

	/**
	 * Medium-style date in the default locale, the format the vaccine screens are checked against.
	 */
	static String shown(Calendar c) {
		return SimpleDateFormat.getDateInstance().format(c.getTime());
	}

	static void save(Context ctx, VACCINE v, boolean required, boolean vaccinated, long last) {
		DatabaseHelper db = new DatabaseHelper(ctx);
		// The vaccinated flag fills two constructor slots, and the last three arguments stay at 0,
		// 0 and false for every seeded record.
		db.addRecord(new HIVaccineSummary(v, v.toString(), required, vaccinated, vaccinated, last, 0, 0, false));
		db.close();
	}

	static int colour(View row) {
		// A row's status is read from the title's text colour.
		return ((TextView) row.findViewById(R.id.summaryTitle)).getCurrentTextColor();
	}

	@Test
	public void summaryShowsTheTwelveVaccinesWithStatusColourAndNextDates() {
		save(app, VACCINE.INFLUENZA, true, true, day(-30).getTimeInMillis());
		save(app, VACCINE.TETANUS, true, true, day(-400).getTimeInMillis());
		save(app, VACCINE.MEASLES, true, false, 0);
		save(app, VACCINE.HEPATITISA, false, false, 0);

		Activity summary = screen(openCell(5, HIActivity.class));
		assertTrue(summary instanceof HISummaryActivity);
		// Twelve vaccine rows, whatever is stored.
		assertEquals(12, ((ListView) summary.findViewById(R.id.listViewSummary)).getAdapter().getCount());

		View flu = row(summary, R.id.listViewSummary, 0);
		assertEquals(VACCINE.INFLUENZA.toString(), text(flu, R.id.summaryTitle));
		// Required and vaccinated shows green; the next date is the last date plus 365 days: day
		// −30 + 365 = day 335.
		assertEquals(Color.parseColor("#27ae60"), colour(flu));
		assertEquals(shown(day(-30)), text(flu, R.id.lastText));
		assertEquals(shown(day(335)), text(flu, R.id.nextText));
		assertEquals(app.getString(R.string.mpc_yes), text(flu, R.id.vacinatedText));
		// Row 2, tetanus, the only other dated entry, gets day −400 + 3650 = day 3250, a ten-year
		// interval.
		assertEquals(shown(day(3250)), text(row(summary, R.id.listViewSummary, 2), R.id.nextText));

		View measles = row(summary, R.id.listViewSummary, 1);
		// Required but not vaccinated shows red, hides the next-date section and answers no.
		assertEquals(Color.parseColor("#e74c3c"), colour(measles));
		assertEquals(View.GONE, measles.findViewById(R.id.nextRoot).getVisibility());
		assertEquals(app.getString(R.string.mpc_no), text(measles, R.id.vacinatedText));

		View hepA = row(summary, R.id.listViewSummary, 5);
		// Not required shows grey and hides the vaccinated section; row 3, with nothing stored,
		// shows the no-record marker.
		assertEquals(Color.parseColor("#808080"), colour(hepA));
		assertEquals(View.GONE, hepA.findViewById(R.id.vacinatedRoot).getVisibility());
		assertEquals(View.VISIBLE, row(summary, R.id.listViewSummary, 3).findViewById(R.id.noRecord).getVisibility());
	}

	@Test
	public void recordRenamesACustomVaccineSetsTogglesAndDatesAndSaves() {
		HIActivity host = openCell(5, HIActivity.class);
		Activity list = tab(host, 1);
		assertEquals(12, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
		// Row 7 is a custom vaccine shown under its default name until it is renamed.
		assertEquals("Vaccine 8", text(row(list, R.id.listView, 7), R.id.summaryDisciple));
		tapRow(list, R.id.listView, 7);
		Activity detail = screen(host);
		assertTrue(detail instanceof HIRecordDetailActivity);

		click(detail, R.id.titleRoot);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.text)).setText(" Yellow fever ");
		// Leading and trailing spaces are trimmed from the new name.
		rename.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Yellow fever", text(detail.getWindow().getDecorView(), R.id.vaccineTitle));

		// The required section stays hidden until the required switch is on.
		assertEquals(View.GONE, detail.findViewById(R.id.requiredSection).getVisibility());
		click(detail, R.id.requiredSwitch);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.requiredSection).getVisibility());
		click(detail, R.id.vaccinatedSwitch);
		click(detail, R.id.vaccDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day(-7).get(Calendar.YEAR), day(-7).get(Calendar.MONTH), day(-7).get(Calendar.DAY_OF_MONTH));
		confirm();
		click(detail, R.id.boosterSwitch);
		// Turning the booster on shows its date field; an explicit booster date of day 358 is then
		// picked.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.boosterDateSection).getVisibility());
		click(detail, R.id.boosterDate);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day(358).get(Calendar.YEAR), day(358).get(Calendar.MONTH), day(358).get(Calendar.DAY_OF_MONTH));
		confirm();
		assertEquals(shown(day(358)), text(detail.getWindow().getDecorView(), R.id.boosterDate));

		click(detail, R.id.saveRecordBtn);
		// Saving confirms with a toast and returns to the record list in the same host.
		assertEquals(app.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
		list = screen(host);
		assertTrue(list instanceof HIRecordActivity);
		assertEquals("Yellow fever", text(row(list, R.id.listView, 7), R.id.summaryDisciple));

		View row = row(tab(host, 0), R.id.listViewSummary, 7);
		assertEquals("Yellow fever", text(row, R.id.summaryTitle));
		assertEquals(app.getString(R.string.mpc_yes), text(row, R.id.vacinatedText));
		assertEquals(shown(day(-7)), text(row, R.id.lastText));
		// The summary's next date is the explicit booster date rather than a computed one.
		assertEquals(shown(day(358)), text(row, R.id.nextText));

		View visit = row(tab(host, 2), R.id.listView, 0);
		// Saving also writes a history entry dated at the vaccination date.
		assertEquals("Yellow fever", text(visit, R.id.itemType));
		assertEquals(shown(day(-7)), text(visit, R.id.itemDate));

		// Booster on then off keeps vaccinated; an untouched booster stays off; influenza's next date follows vaccinated.
		for (int type : new int[] { 8, 9, 0 }) {
			// Rows 8, 9 and 0 are each set required and vaccinated on day −7; only row 8 turns the
			// booster on and then off again.
			tapRow(tab(host, 1), R.id.listView, type);
			detail = screen(host);
			click(detail, R.id.requiredSwitch);
			click(detail, R.id.vaccinatedSwitch);
			if (type == 8) {
				click(detail, R.id.boosterSwitch);
				click(detail, R.id.boosterSwitch);
			}
			click(detail, R.id.vaccDate);
			picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(day(-7).get(Calendar.YEAR), day(-7).get(Calendar.MONTH), day(-7).get(Calendar.DAY_OF_MONTH));
			confirm();
			click(detail, R.id.saveRecordBtn);
		}
		Activity summary = tab(host, 0);
		assertEquals(app.getString(R.string.mpc_yes), text(row(summary, R.id.listViewSummary, 8), R.id.vacinatedText));
		assertEquals(app.getString(R.string.booster_not_required), text(row(summary, R.id.listViewSummary, 9), R.id.nextText));
		// Influenza has no booster date, so its next date is day −7 + 365 = day 358.
		assertEquals(shown(day(358)), text(row(summary, R.id.listViewSummary, 0), R.id.nextText));
		tapRow(tab(host, 1), R.id.listView, 9);
		// Row 9's booster was never touched and is still off when reopened.
		assertFalse(((android.widget.ToggleButton) screen(host).findViewById(R.id.boosterSwitch)).isChecked());
	}

	@Test
	public void historyListsNewestFirstAndDeletesAfterConfirm() {
		save(app, VACCINE.TETANUS, true, true, day(-400).getTimeInMillis());
		save(app, VACCINE.INFLUENZA, true, true, day(-30).getTimeInMillis());

		Activity history = tab(openCell(5, HIActivity.class), 2);
		assertEquals(2, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
		// Newest first: influenza at day −30 comes before tetanus at day −400.
		assertEquals(VACCINE.INFLUENZA.toString(), text(row(history, R.id.listView, 0), R.id.itemType));
		assertEquals(shown(day(-400)), text(row(history, R.id.listView, 1), R.id.itemDate));

		tapRow(history, R.id.listView, 0);
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The first popup child is delete, which waits for the confirm dialog; only tetanus
		// remains afterwards.
		popup.getChildAt(0).performClick();
		confirm();

		assertEquals(1, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(VACCINE.TETANUS.toString(), text(row(history, R.id.listView, 0), R.id.itemType));
	}

	@Test
	public void settingsShowPagesReviewFeedbackSharePasscodeAndClearHistory() {
		save(app, VACCINE.INFLUENZA, true, true, day(-30).getTimeInMillis());
		HIActivity host = openCell(5, HIActivity.class);
		Activity settings = tab(host, 3);
		GridView grid = (GridView) settings.findViewById(R.id.gridView);
		// Three grid cells: the two info pages and clear history.
		assertEquals(3, grid.getAdapter().getCount());

		String[] pages = { "hi_about.htm", "hi_notes.htm" };
		for (int i = 0; i < 2; i++) {
			// Each page cell opens a web page from the English assets inside the host; back
			// returns to the same settings activity.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.btnBackground).performClick();
			Activity page = screen(host);
			assertEquals("file:///android_asset/en/" + pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			click(page, R.id.backRecordBtn);
			assertSame(settings, screen(host));
		}

		clickText(settings, app.getString(R.string.wha_review));
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
		clickText(settings, app.getString(R.string.wha_feedback));
		// Review and feedback work as in the appointments settings: the store page for this
		// package, and a mailto wrapped in a chooser.
		assertEquals("mailto:feedback@company.example", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "com.example.mail.Send";
		// A mail app is registered for plain-text sends so sharing has a target; the share text
		// ends with the package id and, on a new line, R.string.simple_whi.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
		clickText(settings, app.getString(R.string.wha_share));
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName() + "\n" + app.getString(R.string.simple_whi)));

		Dialog before = ShadowDialog.getLatestDialog();
		// Change passcode must show a new dialog, which is dismissed before moving on.
		clickText(settings, app.getString(R.string.wha_change_passcode));
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// The third cell clears history once confirmed, leaving no immunization data in the
		// database.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.btnBackground).performClick();
		confirm();
		DatabaseHelper db = new DatabaseHelper(app);
		assertFalse(db.containWHIRecord());
		db.close();
	}
}
