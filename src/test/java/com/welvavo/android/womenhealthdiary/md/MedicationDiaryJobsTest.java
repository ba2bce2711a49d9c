package com.welvavo.android.womenhealthdiary.md;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.welvavo.android.womenhealthdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MedicationDiaryJobsTest {

	@Before
	public void setUp() throws Exception {
		MD.reset();
	}

	@Test
	public void summaryListsTheSixteenSlots() throws Exception {
		MainActivity main = MD.open();
		ListView list = MD.loaded(MD.tab(main, R.id.md_tab_summary), 16);
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("Medicine 1", MD.text(MD.row(list, 0), android.R.id.text1));
		assertEquals("Allergy 4", MD.text(MD.row(list, 15), android.R.id.text1));
	}
}
