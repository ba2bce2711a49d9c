/*
 * Resolves the launcher intent from the manifest Robolectric loads and builds the activity it
 * names. It then prints the dashboard title with its font family, and each grid cell's icon
 * resource name and label, for reading in the test output. The assertions come after the printing,
 * so the listing appears even when a check fails.
 */
package com.welvavo.android.womenhealthdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher intent opens the dashboard; prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherIntentShowsDashboard() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage picks the activity declared with MAIN and LAUNCHER for this
		// package.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity dashboard = Robolectric.buildActivity(cls, launch).setup().get();

		TextView title = (TextView) dashboard.findViewById(R.id.appName);
		// The shadow typeface keeps the font description it was made from, which gives the asset
		// file name the title uses.
		String font = shadowOf(title.getTypeface()).getFontDescription().getFamilyName();
		System.out.println("Dashboard: " + title.getText() + "  [font " + font + "]");

		GridView grid = (GridView) dashboard.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			ImageView icon = (ImageView) cell.findViewById(R.id.icon_img);
			// The shadow drawable keeps its resource id, turned into the entry name for the
			// listing.
			int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
			// Cells print 1-based, right-aligned to two places.
			System.out.printf("%2d. [%s] %s%n", i + 1, app.getResources().getResourceEntryName(res),
					((TextView) cell.findViewById(R.id.icon_txt)).getText());
		}

		assertEquals(DashboardActivity2.class, cls);
		assertEquals("Pacifico.ttf", font);
		assertEquals(12, grid.getAdapter().getCount());

		// back on the dashboard leaves the app
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}
}
