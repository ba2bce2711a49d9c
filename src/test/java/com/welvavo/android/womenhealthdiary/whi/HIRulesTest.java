/*
 * Checks three app rules under Robolectric against the app's real database, adapter and string
 * resources: the next due date stored for each vaccine, the colour and notes of each row in the
 * vaccine list, and the name shown for each vaccine type. The first and third tests write records
 * through DatabaseHelper or the save helper statically imported from HIJobsTest, then read them
 * back. The second test builds its summaries in memory only and never touches the database.
 */
package com.welvavo.android.womenhealthdiary.whi;

import static com.welvavo.android.womenhealthdiary.whi.HIJobsTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.whi.HIUtils.VACCINE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the immunization jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HIRulesTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void nextDateIsAYearOnForInfluenzaTenYearsOnForTetanusElseNone() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Nothing has been saved yet in this test, so the influenza next date reads 0.
		assertEquals(0, db.getNextDate(VACCINE.INFLUENZA.value()));
		db.close();
		for (VACCINE v : VACCINE.values())
			save(app, v, true, true, day(-100).getTimeInMillis());
		db = new DatabaseHelper(app);
		for (VACCINE v : VACCINE.values()) {
			// Every vaccine was saved at day(-100), so influenza expects -100 + 365 = day(265),
			// tetanus expects -100 + 3650 = day(3550), and every other vaccine expects 0.
			long expected = v == VACCINE.INFLUENZA ? day(265).getTimeInMillis()
					: v == VACCINE.TETANUS ? day(3550).getTimeInMillis() : 0;
			assertEquals(v.name(), expected, db.getNextDate(v.value()));
		}
		db.close();
	}

	/**
	 * Only the two flags, the two dates and isNew vary; the type, the title and the other
	 * arguments stay fixed, so any difference in a row comes from these.
	 */
	static HIVaccineSummary item(boolean required, boolean vaccinated, long last, long next, boolean isNew) {
		return new HIVaccineSummary(VACCINE.INFLUENZA, "Flu", required, vaccinated, true, last, next, 0, isNew);
	}

	@Test
	public void statusColourFollowsRequiredVaccinatedAndDueState() {
		long past = day(-1).getTimeInMillis(), future = day(10).getTimeInMillis(), last = day(-300).getTimeInMillis();
		ArrayList<HIVaccineSummary> items = new ArrayList<HIVaccineSummary>();
		items.add(item(false, true, last, future, false));
		items.add(item(true, false, 0, 0, false));
		items.add(item(true, true, last, past, false));
		items.add(item(true, true, last, future, false));
		items.add(item(true, false, last, 0, false));
		items.add(item(true, true, last, future, true));
		// Expected per row: not required is grey; required, not vaccinated and with no last date
		// is red; a next date already passed is red; a next date ahead is green; required, not
		// vaccinated, with a last date but no next date is black; a new entry is black.
		int[] expected = { Color.parseColor("#808080"), Color.parseColor("#e74c3c"), Color.parseColor("#e74c3c"),
				Color.parseColor("#27ae60"), Color.BLACK, Color.BLACK };

		HIVaccineAdapter adapter = new HIVaccineAdapter(app, items);
		FrameLayout parent = new FrameLayout(app);
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals("row " + i, expected[i], ((TextView) row.findViewById(R.id.summaryTitle)).getCurrentTextColor());
			// The noRecord view is visible only on row 5, the one built with isNew true.
			assertEquals("row " + i, i == 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.noRecord).getVisibility());
		}
		// Row 3 had a future date and showed green; once isBoosterRequired is false, its next text
		// must read booster_not_required instead.
		items.get(3).isBoosterRequired = false;
		assertEquals(app.getString(R.string.booster_not_required),
				((TextView) adapter.getView(3, null, parent).findViewById(R.id.nextText)).getText().toString());
	}

	@Test
	public void customVaccinesShowTheirStoredNameAndTheRestTheirLabel() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.addRecord(new HIVaccineSummary(VACCINE.VACCINE_9, "Rabies", true, false, false, 0, 0, 0, false));
		db.addRecord(new HIVaccineSummary(VACCINE.VACCINE_10, "", true, false, false, 0, 0, 0, false));
		db.addRecord(new HIVaccineSummary(VACCINE.HUMAN, "Other", true, false, false, 0, 0, 0, false));
		db.close();
		// VACCINE_9 was stored as Rabies and resolves to that name; VACCINE_10 was stored with an
		// empty name, so its label is expected instead; 11 was never stored.
		assertEquals("Rabies", Utils.resolveVaccineType(app, 8));
		assertEquals("Vaccine 10", Utils.resolveVaccineType(app, 9));
		assertEquals(VACCINE.HUMAN.toString(), Utils.resolveVaccineType(app, 4));
		assertEquals("Vaccine 12", Utils.resolveVaccineType(app, 11));
	}
}
