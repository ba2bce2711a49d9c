/*
 * Robolectric tests of a push message from arrival to the dashboard alert. AgmoPushReceiver turns
 * a receive intent into a notification. Tapping it opens the splash screen, which passes the
 * extras on to DashboardActivity2, and the dashboard shows them in an alert. For action type "1"
 * with content, the alert's negative button opens the content as a link. Type "0" shows the
 * content as the message, and type "1" with empty content shows only OK.
 */
package com.norrolor.mobilecms.pnad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.welvavo.android.womenhealthdiary.AgmoPushReceiver;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// no first-run passcode offer over the alert
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Installed", "Installed").commit();
	}

	/**
	 * Builds the receive intent with the title, action type and action content extras that the
	 * receiver and dashboard read.
	 */
	private static Intent push(String type, String content) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("Title", "Screening week");
		intent.putExtra("AgmoActionType", type);
		intent.putExtra("AgmoActionContent", content);
		return intent;
	}

	/**
	 * Starts the dashboard straight from a push's extras, skipping the notification and splash
	 * steps.
	 */
	private DashboardActivity2 dashboardWith(Intent extras) {
		return Robolectric.buildActivity(DashboardActivity2.class,
				new Intent(app, DashboardActivity2.class).putExtras(extras)).setup().get();
	}

	@Test
	public void pushNotifiesAndItsTapShowsTheLinkOnTheDashboard() throws Exception {
		// Calls onHandleIntent directly, so the notification exists as soon as this returns.
		Robolectric.setupService(AgmoPushReceiver.class).onHandleIntent(push("1", "http://health.example/week"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("Screening week", shadowOf(notification).getContentText().toString());
		// The push title becomes the notification text, and the app name becomes its title.
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());

		// Firing the content intent records the started activity on the application shadow.
		notification.contentIntent.send();
		Intent splashIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
		// Advances the main looper three seconds, so what the splash screen posted in that time
		// runs, including the start of the dashboard.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent dashboardIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashboardActivity2.class.getName(), dashboardIntent.getComponent().getClassName());

		DashboardActivity2 dashboard = Robolectric.buildActivity(DashboardActivity2.class, dashboardIntent).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// For type "1" the alert shows the push title, not the link.
		assertEquals("Screening week", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button starts an ACTION_VIEW intent whose data is the pushed content.
		Intent view = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://health.example/week", view.getDataString());
	}

	@Test
	public void alertOfTypeNoneShowsTheContentAndAnEmptyLinkOnlyOk() {
		dashboardWith(push("0", "Drink water"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// For type "0" the content itself is the alert message.
		assertEquals("Drink water", shadowOf(alert).getMessage().toString());

		dashboardWith(push("1", ""));
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Screening week", shadowOf(alert).getMessage().toString());
		assertEquals(app.getString(R.string.OK), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// With empty content, the type "1" alert shows the title and hides the link button,
		// leaving only OK.
		assertEquals(android.view.View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
