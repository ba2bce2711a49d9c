/*
 * Registers three text/plain share targets with the shadow package manager, opens Promote through
 * dashboard cell index 10 and calls onShare directly. The chooser is expected to target the first
 * package, with one initial intent for the third, so the middle package is filtered out. The
 * shared text is expected to join the download and app_name strings, a details?id= link with the
 * app's package and the simple_health string.
 */
package com.welvavo.android.womenhealthdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Promote (dashboard cell 11): shares the app's text only with the apps the code filters for. */
@RunWith(RobolectricTestRunner.class)
public class PromoteTest {

	@Before
	public void setUp() {
		DashboardDriver.reset();
		// Each ResolveInfo needs an ActivityInfo with package and class name, since the kept
		// intents are checked by their component's package.
		for (String pkg : new String[] { "com.whatsapp", "org.example.reader", "com.google.android.gm" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".Share";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
	}

	@Test
	public void shareOffersFilteredAppsWithAppText() throws Exception {
		PromoteHealthActivity promote = DashboardDriver.open(DashboardDriver.tapCell(DashboardDriver.start(), 10));
		// The View argument is null; the test relies on onShare not reading it.
		promote.onShare(null);

		Intent chooser = shadowOf(promote).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// EXTRA_INTENT holds the first kept target, and EXTRA_INITIAL_INTENTS holds the remaining
		// ones.
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals("com.whatsapp", first.getComponent().getPackageName());
		assertEquals(1, more.length);
		assertEquals("com.google.android.gm", ((Intent) more[0]).getComponent().getPackageName());

		String text = first.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(promote.getString(R.string.download) + promote.getString(R.string.app_name)));
		assertTrue(text, text.contains("details?id=" + promote.getPackageName()));
		assertTrue(text, text.endsWith(promote.getString(R.string.simple_health)));
	}
}
