package com.welvavo.android.womenhealthdiary.md;

import static com.welvavo.android.womenhealthdiary.md.MD.idle;
import static com.welvavo.android.womenhealthdiary.md.MD.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.record.RecordDetailActivity;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryCursor;
import com.welvavo.android.womenhealthdiary.provider.history.HistorySelection;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The medication diary's jobs, from the dashboard cell as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MedicationDiaryJobsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		MD.reset();
		main = MD.open();
	}

	/** Record tab, slot at position: waits for the editor to show the slot. */
	private RecordDetailActivity editor(int position, String title) throws Exception {
		RecordDetailActivity editor = MD.tap(main, MD.loaded(MD.tab(main, R.id.md_tab_record), 16), position);
		MD.await(() -> title.equals(editor.getTitle().toString()));
		return editor;
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void pick(View root, int id, int position) {
		((Spinner) root.findViewById(id)).setSelection(position);
		idle();
	}

	@Test
	public void summaryShowsTheSixteenSlotsAndTheirDetails() throws Exception {
		ListView list = MD.loaded(MD.tab(main, R.id.md_tab_summary), 16);
		assertEquals("Allergy 4", text(MD.row(list, 15), android.R.id.text1));
		assertEquals("-", text(MD.row(list, 0), android.R.id.text2));

		MD.tap(main, list, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Medicine 1", shadowOf(dialog).getTitle().toString());
		assertEquals("Alert off", text(dialog.getWindow().getDecorView(), R.id.alert));
	}

	@Test
	public void savingAMedicationStoresItsTimesAndAHistoryEntry() throws Exception {
		RecordDetailActivity editor = editor(1, "Medicine 2");
		View form = editor.getWindow().getDecorView();
		type(form, R.id.medicine_name, "Aspirin");
		assertEquals("Aspirin", editor.getTitle().toString());
		type(form, R.id.dosage_value, "100 mg");
		pick(form, R.id.route_value, 0);
		pick(form, R.id.frequency_value, Frequency.DAY_2_TIMES.ordinal());
		LinearLayout times = (LinearLayout) form.findViewById(R.id.time_list_layout);
		assertEquals(2, times.getChildCount());
		pick(form, R.id.duration_value, 4);

		// Save with no start date opens the date picker
		form.findViewById(R.id.record).performClick();
		idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, Calendar.MARCH, 2);
		idle();
		for (int i = 0; i < 2; i++) {
			times.getChildAt(i).findViewById(R.id.time).performClick();
			idle();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(8 + 12 * i, 30);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		form.findViewById(R.id.reminder_layout).performClick();
		form.findViewById(R.id.record).performClick();
		assertTrue(editor.isFinishing());

		SummaryCursor saved = new SummarySelection().id(2).query(MD.resolver());
		saved.moveToFirst();
		assertEquals("Aspirin", saved.getMedicationName());
		assertEquals(Frequency.DAY_2_TIMES, saved.getFrequency());
		assertEquals(5, saved.getDurationValue().intValue());
		assertTrue(saved.getAlert());
		saved.close();
		assertEquals(2, new SummaryTimeSelection().summaryId(2).query(MD.resolver()).getCount());
		HistoryCursor history = new HistorySelection().medicationName("Aspirin").query(MD.resolver());
		history.moveToFirst();
		assertEquals("8:30 AM, 8:30 PM", history.getReminderTime());
		history.close();
	}

	@Test
	public void clearEmptiesAMedicationSlot() throws Exception {
		MD.medication(3, "Iron", Frequency.DAY_1_TIME, true, 9);
		RecordDetailActivity editor = editor(2, "Iron");
		shadowOf(editor).clickMenuItem(R.id.action_clear);
		MD.await(() -> "Medicine 3".equals(editor.getTitle().toString()));

		SummaryCursor slot = new SummarySelection().id(3).query(MD.resolver());
		slot.moveToFirst();
		assertNull(slot.getMedicationName());
		assertFalse(slot.getAlert());
		slot.close();
		assertEquals(0, new SummaryTimeSelection().summaryId(3).query(MD.resolver()).getCount());
	}

	@Test
	public void anAllergyIsSavedAndCleared() throws Exception {
		RecordDetailActivity editor = editor(12, "Allergy 1");
		View form = editor.getWindow().getDecorView();
		type(form, R.id.medicine_name, "Penicillin");
		type(form, R.id.allergy_desc, "Rash");
		form.findViewById(R.id.record).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(1, new HistorySelection().allergyDesc("Rash").query(MD.resolver()).getCount());

		RecordDetailActivity again = editor(12, "Penicillin");
		assertEquals("Rash", text(again.getWindow().getDecorView(), R.id.allergy_desc));
		shadowOf(again).clickMenuItem(R.id.action_clear);
		MD.await(() -> "Allergy 1".equals(again.getTitle().toString()));
		SummaryCursor slot = new SummarySelection().id(13).query(MD.resolver());
		slot.moveToFirst();
		assertNull(slot.getMedicationName());
		slot.close();
	}
}
