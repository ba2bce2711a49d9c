/*
 * Tests the diary's content provider through the resolver, with no screens. The tests cover the
 * table and single-row URIs, change notices to observers, the summary_time query that carries its
 * summary's columns, and the generated Selection builders over enums, booleans, dates and nulls.
 * Each test starts from MD.reset, on the sixteen seeded summary slots: twelve medications and four
 * allergies, as the counts show.
 */
package com.welvavo.android.womenhealthdiary.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.welvavo.android.womenhealthdiary.provider.notes.NotesColumns;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesContentValues;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesSelection;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeColumns;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeCursor;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The diary's provider: each table and its /id form, change notices, the summary_time join, selections. */
@RunWith(RobolectricTestRunner.class)
public class ProviderSelectionsTest {

	@Before
	public void setUp() throws Exception {
		MD.reset();
	}

	/**
	 * The cursor is closed by MD.count after counting.
	 */
	private static int count(SummarySelection where) {
		return MD.count(where.query(MD.resolver()));
	}

	@Test
	public void tablesAndRowsAreServedAndChangesAnnounced() {
		// A one-element array lets the anonymous observer set a flag that the test reads and
		// resets.
		boolean[] told = new boolean[1];
		MD.resolver().registerContentObserver(NotesColumns.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});
		// The first note on a new database gets id 1, so the row URI is the table URI followed by
		// "/1".
		Uri note = MD.resolver().insert(NotesColumns.CONTENT_URI, new NotesContentValues().putNotes("a").values());
		assertTrue(told[0]);
		assertEquals(NotesColumns.CONTENT_URI + "/1", note.toString());
		told[0] = false;
		assertEquals(1, MD.resolver().update(note, new NotesContentValues().putNotes("b").values(), null, null));
		assertTrue(told[0]);
		// The id in the path and the selection must both match, so row 9, which does not exist,
		// updates nothing.
		assertEquals(0, MD.resolver().update(Uri.withAppendedPath(NotesColumns.CONTENT_URI, "9"),
				new NotesContentValues().putNotes("c").values(), "notes=?", new String[] {"b"}));
		assertEquals(1, MD.count(MD.resolver().query(note, null, "notes=?", new String[] {"b"}, null)));
		assertEquals(1, MD.resolver().delete(note, null, null));

		// the sixteen seeded slots, in id order; counting as SettingsFragment asks
		Cursor slots = MD.resolver().query(SummaryColumns.CONTENT_URI, new String[] {"COUNT (_id) AS count"}, null, null, null);
		slots.moveToFirst();
		assertEquals(16, slots.getInt(0));
		slots.close();
		// The one note was deleted above, so the table is empty again.
		assertEquals(0, MD.count(NotesColumns.CONTENT_URI));
	}

	@Test
	public void summaryTimeJoinsItsSummary() {
		// This is the first time row inserted, so its own id is 1 while its summary id is 2.
		MD.medication(2, "Iron", Frequency.DAY_1_TIME, true, 9);
		SummaryTimeCursor time = new SummaryTimeSelection().summaryId(2).query(MD.resolver());
		time.moveToFirst();
		// The time cursor also carries the joined summary's columns, such as name and frequency.
		assertEquals("Iron", time.getMedicationName());
		assertEquals(Frequency.DAY_1_TIME, time.getFrequency());
		assertEquals(2, time.getSummaryId());
		assertEquals(1, time.getId());
		time.close();

		// A projection narrows the result to exactly the named columns.
		Cursor bare = MD.resolver().query(SummaryTimeColumns.CONTENT_URI, new String[] {"reminder_time"}, null, null, null);
		assertEquals(1, bare.getColumnCount());
		bare.close();
		// A projection naming _id alongside a summary column still returns the single time row.
		assertEquals(1, MD.count(MD.resolver().query(SummaryTimeColumns.CONTENT_URI, new String[] {"_id", "dosage"}, null, null, null)));
	}

	@Test
	public void selectionsMatchEnumsBooleansDatesAndNulls() {
		// All sixteen seeded names are null, and four of the types are allergies.
		assertEquals(4, count(new SummarySelection().summaryType(SummaryType.ALLERGY)));
		assertEquals(3, count(new SummarySelection().id(1, 2, 3)));
		assertEquals(12, count(new SummarySelection().summaryTypeNot(SummaryType.ALLERGY)));
		assertEquals(16, count(new SummarySelection().medicationName((String) null)));

		// Only slot 4 is given a name, alert on and a start date of 5000 ms.
		new SummaryContentValues().putMedicationName("Iron tablets").putAlert(true).putStartDate(new Date(5000))
				.update(MD.resolver(), new SummarySelection().id(4));
		assertEquals(1, count(new SummarySelection().summaryType(SummaryType.MEDICATION).and().alert(true)));
		// The other 15 slots keep alert off.
		assertEquals(15, count(new SummarySelection().alert(false)));
		assertEquals(1, count(new SummarySelection().medicationNameLike("%tablets")));
		assertEquals(1, count(new SummarySelection().startDate(new Date(5000))));
		// Both bounds are strict, so 4999 and 5001 bracket exactly 5000.
		assertEquals(1, count(new SummarySelection().startDateAfter(new Date(4999)).and().startDateBefore(new Date(5001))));
		// With or(), slot 16 and slot 4 each match one side, giving 2.
		assertEquals(2, count(new SummarySelection().id(16).or().startDateAfterEq(new Date(5000))));
		// A null value is written into the SQL itself and not bound as a ? argument.
		assertFalse(new SummarySelection().medicationNameNot((String) null).sel().contains("?"));

		MD.resolver().insert(NotesColumns.CONTENT_URI, new NotesContentValues().putPeriod(new Date(86_400_000L)).putNotes("x").values());
		// Dates match to the millisecond: one ms past the stored period deletes nothing, and the
		// exact value deletes the one row.
		assertEquals(0, new NotesSelection().period(new Date(86_400_001L)).delete(MD.resolver()));
		assertEquals(1, new NotesSelection().period(new Date(86_400_000L)).delete(MD.resolver()));
	}
}
