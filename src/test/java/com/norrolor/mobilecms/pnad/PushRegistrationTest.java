/*
 * Robolectric test of push registration between DashboardActivity2, AgmoPushReceiver and a local
 * registration server. The server's address goes in the mobilecms.push.server property before each
 * test, and the property is cleared after it. Starting the dashboard asks for a registration
 * intent addressed to the receiver. Handing that intent to the receiver records one device on the
 * server, and a second dashboard start finds the device registered and asks for nothing.
 */
package com.norrolor.mobilecms.pnad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;
import com.welvavo.android.womenhealthdiary.AgmoPushReceiver;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.PushRegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private PushRegistrationServer server;

	@Before
	public void startServer() throws Exception {
		server = new PushRegistrationServer(0);
		server.start();
		System.setProperty("mobilecms.push.server", server.getUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("mobilecms.push.server");
		server.stop();
	}

	/** The GCM registration intent the stand-in handed to the app's service, if any. */
	private static Intent nextRegistration(Application app) {
		Intent intent;
		// Drains every service start recorded so far and skips any that are not registration
		// intents.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
				return intent;
		return null;
	}

	@Test
	public void dashboardRegistersTheDeviceOnceWithTheServer() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(DashboardActivity2.class).setup();

		Intent registration = nextRegistration(app);
		assertNotNull(registration);
		assertEquals(AgmoPushReceiver.class.getName(), registration.getComponent().getClassName());
		// The registration intent is delivered by hand, which makes the receiver report the device
		// to the server.
		Robolectric.setupService(AgmoPushReceiver.class).onHandleIntent(registration);

		List<Map<String, Object>> devices = server.devices("YOUR_MOBILECMS_APP_KEY");
		assertEquals(1, devices.size());
		assertEquals(GCMRegistrar.getRegistrationId(app), devices.get(0).get("RegistrationId"));
		assertEquals(2, devices.get(0).get("DeviceType"));
		// The server keeps one record holding the registration id, device type 2 and this device's
		// id.
		assertEquals(DeviceId.getDeviceId(app), devices.get(0).get("DeviceId"));
		// The registered-on-server flag is what lets a later start skip registration.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// a later start finds the device registered and asks nothing more
		Robolectric.buildActivity(DashboardActivity2.class).setup();
		// No new registration intent was started, and the server still holds a single device.
		assertNull(nextRegistration(app));
		assertEquals(1, server.devices("YOUR_MOBILECMS_APP_KEY").size());
	}
}
