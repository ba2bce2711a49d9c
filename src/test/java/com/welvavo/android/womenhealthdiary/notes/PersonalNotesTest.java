/*
 * Drives the personal-notes screens through Robolectric, starting from dashboard cell index 8.
 * Each test opens the notes list, moves into the day pager, edits notes there, and then checks
 * both what the screens show and what DatabaseHelper stores. The private helpers find the pager
 * page for a given day by its date label, step the main looper so the pager's scroll animation can
 * finish, and read a TextView's text. setUp calls DashboardDriver.reset before each test.
 */
package com.welvavo.android.womenhealthdiary.notes;

import static com.welvavo.android.womenhealthdiary.DashboardDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.DashboardDriver;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wha.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

/** Personal health notes (dashboard cell 9): list, add, the day pager, delete after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PersonalNotesTest {

	@Before
	public void setUp() {
		DashboardDriver.reset();
	}

	/** The pager page showing day. */
	private static View page(DayCalendarPageActivity pager, Calendar day) {
		ViewPager vp = (ViewPager) pager.findViewById(R.id.viewpager);
		// ViewPager keeps only the pages near the current one as children. The loop compares each
		// child's date label with the day's name-date string, and returns null when that day's
		// page is not laid out.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View page = vp.getChildAt(i);
			if (((TextView) page.findViewById(R.id.date)).getText().toString().equals(Utils.getNameDateString(day)))
				return page;
		}
		return null;
	}

	/** Lets the pager's page animation run to its end (Robolectric draws no frames, which would step it). */
	private static void settle(DayCalendarPageActivity pager) {
		// Sixty 16 ms steps move the looper clock by 960 ms. After each step, computeScroll lets
		// the pager's scroller move, which is what carries a page change to its resting position.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.findViewById(R.id.viewpager).computeScroll();
		}
	}

	private static String shown(DayCalendarPageActivity pager, int id) {
		return ((TextView) pager.findViewById(id)).getText().toString();
	}

	@Test
	public void addTodaysNoteThenDeleteIt() throws Exception {
		PersonalNotesActivity list = DashboardDriver.open(DashboardDriver.tapCell(DashboardDriver.start(), 8));
		// onAdd(null) makes the list start the pager, and the driver opens that started intent.
		// Adding always begins on today, so the next button is INVISIBLE because no later day is
		// offered.
		list.onAdd(null);
		DayCalendarPageActivity pager = DashboardDriver.open(shadowOf(list).getNextStartedActivity());

		Calendar today = Calendar.getInstance();
		assertEquals(Utils.getShortDateString(today.getTime()), shown(pager, R.id.nowText));
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.nextBtn).getVisibility());
		// a drag that settles back on today stays on today
		ViewPager days = (ViewPager) pager.findViewById(R.id.viewpager);
		// The negative offset pulls toward a later day. A 20-pixel drag is too short to turn the
		// page, so after settle the date label still shows today.
		days.beginFakeDrag();
		days.fakeDragBy(-20);
		days.endFakeDrag();
		settle(pager);
		assertEquals(Utils.getShortDateString(today.getTime()), shown(pager, R.id.nowText));
		View page = page(pager, today);
		((EditText) page.findViewById(R.id.notes)).setText(" Headache after lunch ");
		// The note is typed with leading and trailing spaces, but the list row asserted below
		// shows it without them.
		page.findViewById(R.id.saveBtn).performClick();
		idle();

		// Going back from the pager starts the list again. The test reaches the refreshed list
		// through the next started intent.
		pager.onBackPressed();
		list = DashboardDriver.open(shadowOf(pager).getNextStartedActivity());
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getChildAt(0);
		assertEquals("Headache after lunch", ((TextView) row.findViewById(R.id.itemType)).getText().toString());

		// Calling the long-click listener directly selects row 0. Its selectedAlpha overlay
		// becomes VISIBLE and an action popup opens.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.selectedAlpha).getVisibility());
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The first child of the popup's content starts the delete. The note is removed only after
		// the confirmation dialog's positive button is clicked.
		actions.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows.getAdapter().getCount());
		// Once today's note is gone, getNote returns an empty string for that day.
		assertEquals("", new DatabaseHelper(list).getNote(today));
	}

	@Test
	public void pagerStepsDaysButNeverPastTodayAndClears() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -1);
		// Yesterday's note is written straight to the database before the list opens, so it is the
		// list's only row.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).insertNote("Took iron", day);

		PersonalNotesActivity list = DashboardDriver.open(DashboardDriver.tapCell(DashboardDriver.start(), 8));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// Clicking the row opens the pager at the note's own day, not at today. The next button is
		// therefore VISIBLE, because a later day, today, exists.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		DayCalendarPageActivity pager = DashboardDriver.open(shadowOf(list).getNextStartedActivity());
		assertEquals(Utils.getShortDateString(day.getTime()), shown(pager, R.id.nowText));
		assertEquals(View.VISIBLE, pager.findViewById(R.id.nextBtn).getVisibility());
		assertEquals("Took iron", ((EditText) page(pager, day).findViewById(R.id.notes)).getText().toString());

		// a day forward reaches today, and no further
		pager.findViewById(R.id.nextBtn).performClick();
		settle(pager);
		Calendar today = Calendar.getInstance();
		assertEquals(Utils.getShortDateString(today.getTime()), shown(pager, R.id.nowText));
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.nextBtn).getVisibility());
		// At today the nextText label, which names the following day, is empty.
		assertEquals("", shown(pager, R.id.nextText));

		// a day back: the note is there; Clear removes it
		pager.findViewById(R.id.prevBtn).performClick();
		settle(pager);
		assertEquals(Utils.getShortDateString(day.getTime()), shown(pager, R.id.nowText));
		View page = page(pager, day);
		// page() returns null when yesterday's page is not laid out; the assert stops the test
		// before it clicks on null.
		assertNotNull(page);
		page.findViewById(R.id.clearBtn).performClick();
		idle();
		// Clear removes the stored note for that day, so getNote yields an empty string.
		assertEquals("", new DatabaseHelper(pager).getNote(day));
	}
}
