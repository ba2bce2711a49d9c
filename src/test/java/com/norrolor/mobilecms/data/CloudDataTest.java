/*
 * Robolectric tests of the cloud data client against a local object-store server that is created
 * for each test. They cover saving one object and a batch, querying by field and by entry id,
 * reading a schema, server errors, and the lenient mapping of JSON booleans. setUp points the
 * client at the server through the mobilecms.backend.server property and then calls
 * MobileCMS.setup. tearDown clears the property and stops the server, so each test starts with an
 * empty store. Background calls report to a Done callback, which drives the main looper until the
 * result arrives.
 */
package com.norrolor.mobilecms.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.norrolor.mobilecms.MobileCMS;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.ObjectStoreServer;

@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {

	/**
	 * Response fields that Note lacks are ignored instead of failing the mapping.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Note {
		public String EntryId;
		public String Title;
		public boolean Done;
		/**
		 * Boxed, unlike Done, so a test can tell a JSON null from false.
		 */
		public Boolean Shared;
	}

	private ObjectStoreServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Port 0; the real address is read back through getUrl.
		server = new ObjectStoreServer(0);
		server.start();
		System.setProperty("mobilecms.backend.server", server.getUrl());
		context = RuntimeEnvironment.getApplication();
		MobileCMS.setup(context, "app-key");
	}

	@After
	public void tearDown() {
		System.clearProperty("mobilecms.backend.server");
		server.stop();
	}

	/** Collects what the callback is given, waiting on the main looper until it is called. */
	private static class Done implements Callback {
		AgmoObject result;
		Exception error;
		boolean called;

		@Override
		public void done(AgmoObject result, Exception error) {
			this.result = result;
			this.error = error;
			called = true;
		}

		Done await() throws InterruptedException {
			// The callback gets 20 seconds before the wait gives up.
			long end = System.currentTimeMillis() + 20000;
			while (!called && System.currentTimeMillis() < end) {
				// Work posted to the main looper runs only when the test idles it, so the loop
				// keeps draining it.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// A callback that never ran fails the test here instead of letting later lines read
			// null fields.
			assertTrue("callback not called", called);
			return this;
		}
	}

	private static AgmoObject note(String title, boolean done) {
		AgmoObject object = new AgmoObject("notes");
		object.put("Title", title);
		object.put("Done", done);
		return object;
	}

	@Test
	public void savedObjectsComeBackFromQueryAndSchema() throws Exception {
		Done saved = new Done();
		note("Pap smear", true).saveInBackground(context, saved);
		saved.await();
		assertNull(saved.error);
		// The server assigns the entry id on save.
		assertNotNull(saved.result.getEntryId());

		Done batch = new Done();
		AgmoObject.saveAllInBackground(context, Arrays.asList(note("Mammogram", false), note("Flu shot", true)), batch);
		// A batch save returns one result holding both saved objects as a list.
		assertEquals(2, batch.await().result.getObject(new TypeReference<List<Note>>() { }).size());

		AgmoQuery query = new AgmoQuery("notes");
		query.whereEqualTo("Done", true);
		Done found = new Done();
		query.getDataInBackground(context, found);
		List<Note> notes = found.await().result.getObject(new TypeReference<List<Note>>() { });
		// newest first by default
		assertEquals("Flu shot", notes.get(0).Title);
		assertEquals("Pap smear", notes.get(1).Title);
		// Two matches, because Mammogram was saved with Done false and the filter excludes it.
		assertEquals(2, notes.size());
		assertTrue(notes.get(0).Done);

		AgmoQuery byId = new AgmoQuery("notes");
		// get takes a list of entry ids. With one id, the result maps to a one-element array.
		byId.get(new ArrayList<String>(Arrays.asList(saved.result.getEntryId())));
		Done one = new Done();
		byId.getDataInBackground(context, one);
		assertEquals("Pap smear", one.await().result.getObject(Note[].class)[0].Title);

		Done schema = new Done();
		new AgmoObject("notes").getShemaInBackground(context, schema);
		Map<Object, Object> types = new HashMap<Object, Object>();
		for (Object field : schema.await().result.getSchema())
			types.put(((Map<?, ?>) field).get("Id"), ((Map<?, ?>) field).get("Type"));
		// The TreeMap sorts the field ids, so the comparison does not depend on the order the
		// server lists fields in.
		assertEquals("{Done=Boolean, Title=Text}", new TreeMap<Object, Object>(types).toString());
	}

	@Test
	public void serverErrorReachesTheCallbackAsApiException() throws Exception {
		Done schema = new Done();
		new AgmoObject("unknown").getShemaInBackground(context, schema);
		schema.await();
		// On a server error the callback gets no result, and the server's message arrives as an
		// ApiException.
		assertNull(schema.result);
		assertTrue(schema.error instanceof ApiException);
		assertEquals("Object not found: unknown", schema.error.getMessage());

		Done save = new Done();
		// An empty object name is refused by the server with its own message.
		new AgmoObject("").saveInBackground(context, save);
		assertTrue(save.await().error instanceof ApiException);
		assertEquals("Missing objectId", save.error.getMessage());
	}

	@Test
	public void objectMappingReadsBooleansLeniently() throws Exception {
		AgmoObject object = new AgmoObject("notes");
		// Booleans sent as strings map anyway: "1" gives true and "false" gives false.
		object.setResult("{\"EntryId\":\"7\",\"Title\":\"a\",\"Done\":\"1\",\"Shared\":\"false\"}");
		assertEquals("7", object.getEntryId());
		Note note = object.getObject(Note.class);
		assertTrue(note.Done);
		assertFalse(note.Shared);
		// a single object is read as a one-element list
		List<Note> list = object.getObject(new TypeReference<List<Note>>() { });
		assertEquals(1, list.size());

		// 0 maps to false and "YES" to true. A null Shared stays null because it is boxed, and an
		// empty string maps to false for the primitive Done.
		object.setResult("[{\"Done\":0,\"Shared\":\"YES\"},{\"Done\":true,\"Shared\":null},{\"Done\":\"\"}]");
		Note[] notes = object.getObject(Note[].class);
		assertFalse(notes[0].Done);
		assertTrue(notes[0].Shared);
		assertTrue(notes[1].Done);
		assertNull(notes[1].Shared);
		assertFalse(notes[2].Done);

		// A string that is not a recognised boolean word still fails the mapping.
		object.setResult("{\"Done\":\"maybe\"}");
		try {
			object.getObject(Note.class);
			fail("not a boolean");
		} catch (JsonMappingException expected) {
		}
		// The trailing Z marks UTC, so the parsed milliseconds are the same in every local time
		// zone.
		assertEquals(1325376000000L, AgmoObject.getDate("2012-01-01T00:00:00Z").getTime());
	}
}
