/*
 * Tests the passcode kept in default SharedPreferences under "WHDPass", with "Installed" marking
 * that the first-run offer was answered. The first-run tests start the dashboard, answer the
 * "NewPasscodeAlert" dialog fragment and type into the static PasscodeDialog.passcodeDialog. The
 * lock tests seed both keys and then build SettingsActivity. Each test first resets statics,
 * because passcodeDialog is static and would otherwise still hold the previous test's dialog.
 */
package com.welvavo.android.womenhealthdiary;

import static com.welvavo.android.womenhealthdiary.DashboardDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** First-run passcode offer (SetPasscodeDialog "NewAlert" then PasscodeDialog) and the lock on return. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		DashboardDriver.reset();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private AlertDialog offer(DashboardActivity2 dashboard) {
		// Without the first-run offer the fragment is absent, and f.getDialog() throws, so this
		// helper only suits runs with no "Installed" key.
		DialogFragment f = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("NewPasscodeAlert");
		return (AlertDialog) f.getDialog();
	}

	/**
	 * Types the code and presses continue, then idles so the check and any inline AsyncTask finish
	 * before the next assertion.
	 */
	private static void enter(String code) {
		Dialog d = PasscodeDialog.passcodeDialog;
		((EditText) d.findViewById(R.id.passcode)).setText(code);
		d.findViewById(R.id.btn_continue).performClick();
		idle();
	}

	private static CharSequence hint() {
		return ((EditText) PasscodeDialog.passcodeDialog.findViewById(R.id.passcode)).getHint();
	}

	@Test
	public void firstRunYesSetsCodeAfterMatchingConfirmation() {
		DashboardActivity2 dashboard = DashboardDriver.start();
		offer(dashboard).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(PasscodeDialog.passcodeDialog.isShowing());

		// The first entry is the new code and the second its confirmation. A mismatch keeps the
		// dialog open with the pin_dont_match hint and stores nothing.
		enter("1234");
		enter("9999");
		assertTrue(PasscodeDialog.passcodeDialog.isShowing());
		assertEquals(dashboard.getString(R.string.pin_dont_match), hint().toString());
		assertFalse(prefs.contains("WHDPass"));

		// After the mismatch, one more entry equal to the first code is expected to complete the
		// set-up and save it.
		enter("1234");
		assertFalse(PasscodeDialog.passcodeDialog.isShowing());
		assertEquals("1234", prefs.getString("WHDPass", null));
	}

	@Test
	public void firstRunNoStoresNoneAndIsOfferedOnce() {
		DashboardActivity2 dashboard = DashboardDriver.start();
		offer(dashboard).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prefs.contains("WHDPass"));
		// Declining still writes Installed, which is what keeps the offer from showing on the
		// second start.
		assertTrue(prefs.contains("Installed"));

		DashboardActivity2 again = DashboardDriver.start();
		assertNull(again.getSupportFragmentManager().findFragmentByTag("NewPasscodeAlert"));
	}

	@Test
	public void lockOnOpeningAndAfterMoreThanThreeSecondsAway() {
		// Both keys present means no first-run offer and a stored code, so the lock is expected as
		// soon as SettingsActivity is set up.
		prefs.edit().putString("WHDPass", "4321").putString("Installed", "Installed").commit();
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
		Dialog lock = PasscodeDialog.passcodeDialog;
		assertTrue(lock.isShowing());
		// Skip is disabled on the lock, leaving the correct code as the only way past it.
		assertFalse(lock.findViewById(R.id.btn_skip).isEnabled());

		enter("1111");
		assertTrue(lock.isShowing());
		assertEquals(screen.get().getString(R.string.password_incorrect), hint().toString());
		enter("4321");
		assertFalse(lock.isShowing());

		// back at once: no lock
		screen.pause().resume();
		assertFalse(PasscodeDialog.passcodeDialog.isShowing());

		// away for 4 s
		screen.pause();
		((WHDApplication) screen.get().getApplication()).mLastPause -= 4000;
		// Subtracting 4000 from the application's mLastPause makes the pause 4 s old, over the
		// three seconds the test name gives, so resuming shows the lock again. The immediate pause
		// and resume before it stays under that limit.
		screen.resume();
		assertTrue(PasscodeDialog.passcodeDialog.isShowing());
	}

	@Test
	public void noLockWithoutStoredCode() {
		prefs.edit().putString("Installed", "Installed").commit();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		// reset leaves passcodeDialog null, so this assertion expects the activity to create the
		// dialog even without a stored code, but not to show it.
		assertFalse(PasscodeDialog.passcodeDialog.isShowing());
	}
}
