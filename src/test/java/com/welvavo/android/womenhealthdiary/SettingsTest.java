/*
 * Tests SettingsActivity, reached by tapping dashboard cell index 11 after marking the app
 * Installed so no first-run offer shows. Records are written straight through the wha and wcw.bmi
 * database helpers, then the activity's click handlers are called with null views. Results are
 * read from the latest toast, the next started intent and preferences. They are also read from PDF
 * files that iText reads back from WHDFile under external storage. Passcode tests answer tagged
 * dialog fragments and type into the static PasscodeDialog.
 */
package com.welvavo.android.womenhealthdiary;

import static com.welvavo.android.womenhealthdiary.DashboardDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** Settings (dashboard cell 12): backup/restore, PDF print, passcode settings, outside links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences prefs;
	/**
	 * Each test instance gets a new Calendar, and setUp moves it two days back, so every record
	 * here is dated in the past.
	 */
	private final Calendar day = Calendar.getInstance();

	@Before
	public void setUp() {
		DashboardDriver.reset();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("Installed", "Installed").commit();
		day.add(Calendar.DAY_OF_YEAR, -2);
	}

	private SettingsActivity settings() throws Exception {
		return DashboardDriver.open(DashboardDriver.tapCell(DashboardDriver.start(), 11));
	}

	/**
	 * Opens a new helper on each call, so every read sees what the activity wrote in between.
	 */
	private com.welvavo.android.womenhealthdiary.wha.DatabaseHelper notes() {
		return new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * onPrint shows a list dialog; choice 0 prints personal notes and 1 the summary, as the tests
	 * use them, and idle lets the inline writing finish.
	 */
	private void print(SettingsActivity s, int choice) {
		s.onPrint(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idle();
	}

	/**
	 * PdfReader pages are 1-based, hence p runs from 1 to getNumberOfPages. A newline after each
	 * page keeps text from neighbouring pages apart.
	 */
	private static String pdfText(String name) throws Exception {
		PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), "WHDFile/" + name).getPath());
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
		reader.close();
		return text.toString();
	}

	@Test
	public void backupThenRestoreBringsBackDeletedRecord() throws Exception {
		notes().insertNote("Blood test at 9", day);
		SettingsActivity s = settings();
		s.onRestore(null); // no backup yet: nothing is deleted
		assertEquals("Blood test at 9", notes().getNote(day));

		s.onBackup(null);
		assertEquals(s.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());

		notes().removeNote(day);
		// getNote gives an empty string, not null, for a day without a note.
		assertEquals("", notes().getNote(day));

		// The backup was taken before the removal, so restoring it is expected to bring the note
		// back.
		s.onRestore(null);
		assertEquals(s.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Blood test at 9", notes().getNote(day));
	}

	@Test
	public void printNotesWritesPdfAndOpensIt() throws Exception {
		SettingsActivity s = settings();
		print(s, 0);
		// With no notes, printing shows the empty toast and starts no activity.
		assertEquals(s.getString(R.string.mpc_your_personal_notes_is_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());

		notes().insertNote("Ask about vitamin D", day);
		print(s, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		// The PDF is handed on through an intent with a print action and the file path as its
		// data.
		assertEquals("org.androidprinting.intent.action.PRINT", open.getAction());
		assertTrue(open.getData().getPath().endsWith("WHDFile/PersonalNotes.pdf"));
		assertTrue(pdfText("PersonalNotes.pdf").contains("Ask about vitamin D"));
	}

	@Test
	public void printSummaryWritesSavedBmi() throws Exception {
		SettingsActivity s = settings();
		print(s, 1);
		assertEquals(s.getString(R.string.your_records_is_empty), ShadowToast.getTextOfLatestToast());

		// 65 in and 132.28 lb, as the BMI calculator stores 1.65 m and 60 kg
		new com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper(s).insertBMI(day, 65, 132.28);
		print(s, 1);
		assertTrue(shadowOf(s).getNextStartedActivity().getData().getPath().endsWith("WHDFile/Summary.pdf"));
		String text = pdfText("Summary.pdf");
		// Both metric values are checked, the weight with one decimal. The count below splits with
		// limit -1 so a match at the very end still counts, since k matches give k + 1 parts.
		assertTrue(text, text.contains("1.65 m") && text.contains("60.0 kg"));
		// the height shows once: the outcome column does not repeat it
		assertEquals(text, 1, text.split("1.65 m", -1).length - 1);
		// the screening table lists all ten checks, the last one too
		assertEquals(text, 10, text.split("Name Last date Next date").length - 1);
	}

	/**
	 * Types into the static passcode dialog and presses continue, idling so the check runs before
	 * the next step. It serves both the opening lock and the change flow.
	 */
	static void enterPasscode(String code) {
		((EditText) PasscodeDialog.passcodeDialog.findViewById(R.id.passcode)).setText(code);
		PasscodeDialog.passcodeDialog.findViewById(R.id.btn_continue).performClick();
		idle();
	}

	@Test
	public void printFailsWithToastWhenStorageNotWritable() throws Exception {
		notes().insertNote("Ask about vitamin D", day);
		SettingsActivity s = settings();
		// Points external storage at a cache subdirectory that the test never creates, so writing
		// WHDFile there is expected to fail with the storage toast and no started activity.
		ShadowEnvironment.setExternalStorageDirectory(new File(s.getCacheDir(), "no-card").toPath());
		print(s, 0);
		assertEquals(s.getString(R.string.fail_to_create_record_please_check_your_phone_storage_and_try_again_),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	private AlertDialog question(SettingsActivity s, String tag) {
		// Idles first so the dialog fragment added by the previous click is attached before the
		// tag lookup.
		idle();
		return (AlertDialog) ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void passcodeSettingsRemoveKeepAskingAndChange() throws Exception {
		prefs.edit().putString("WHDPass", "1111").commit();
		SettingsActivity s = settings();
		enterPasscode("1111"); // the lock on opening the app

		// not removed: asked again whether to change it, then stop asking
		s.onPasswordChange(null);
		// Answering no to both tagged questions must leave WHDPass unchanged.
		question(s, "Settings Passcode Alert1").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		question(s, "Settings Passcode Alert2").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("1111", prefs.getString("WHDPass", null));

		// change: the old code first, then the new one twice
		s.onPasswordChange(null);
		question(s, "Settings Passcode Alert1").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		question(s, "Settings Passcode Alert2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		EditText code = (EditText) PasscodeDialog.passcodeDialog.findViewById(R.id.passcode);
		// The change flow first asks for the current code, shown by the enter_original_passcode
		// hint, then for the new code and its confirmation. The loop types them in that order.
		assertEquals(s.getString(R.string.enter_original_passcode), code.getHint().toString());
		for (String entry : new String[] { "1111", "2468", "2468" })
			enterPasscode(entry);
		assertFalse(PasscodeDialog.passcodeDialog.isShowing());
		assertEquals("2468", prefs.getString("WHDPass", null));

		// remove
		s.onPasswordChange(null);
		// Yes on the first question removes the stored code; the test types no code before
		// checking.
		question(s, "Settings Passcode Alert1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(prefs.contains("WHDPass"));
	}

	@Test
	public void reviewFeedbackWebsiteAndHome() throws Exception {
		SettingsActivity s = settings();
		s.onReview(null);
		// The review URI is built from the package name.
		assertEquals("market://details?id=" + s.getPackageName(), shadowOf(s).getNextStartedActivity().getDataString());
		s.onFeedback(null);
		// onFeedback starts a chooser, so the mail intent is read from its EXTRA_INTENT.
		Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:feedback@diary.example", mail.getDataString());
		s.onAgmo(null);
		assertEquals("http://www.studio.example", shadowOf(s).getNextStartedActivity().getDataString());
		s.onHome(null);
		// onHome starts the dashboard and finishes settings.
		assertEquals(DashboardActivity2.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}
}
