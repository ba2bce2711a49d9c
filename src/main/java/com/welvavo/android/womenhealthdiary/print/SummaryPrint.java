/*
 * Builds PDF printouts of the diary's stored records and hands them to a print or share app.
 * writePDF picks the page size and file name for a choice (0 personal notes, 1 full summary) and
 * writes into a file under the WHDFile folder of external storage. For the summary it stacks eight
 * tables, each built by a create...Table method that reads its own database helper, the
 * MenstrualDiary singleton, or the summary and history content providers. Every summary table is
 * COL columns wide, and each builder pads its rows with blank cells so every row ends at exactly
 * that many cells. printIntent only reopens the path, so writePDF must run first for the same
 * choice; isSummaryTableEmpty lets a caller check beforehand whether any source holds data.
 */
package com.welvavo.android.womenhealthdiary.print;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.hs.AlarmUtil;
import com.welvavo.android.womenhealthdiary.hs.HSUtils;
import com.welvavo.android.womenhealthdiary.hs.SharedPreferencesHelper;
import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.mmd.MenstrualDiary;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMI;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMISummaryFragment;
import com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.CalorieIntakeRecord;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.IntakeDatabaseHelper;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.CalorieRecord;
import com.welvavo.android.womenhealthdiary.wha.Appointment;
import com.welvavo.android.womenhealthdiary.wha.Note;
import com.welvavo.android.womenhealthdiary.whi.HIVaccineSummary;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every instance method reads mContext, so a usable instance needs the Context constructor.
 */
public class SummaryPrint {

	/**
	 * PDF name for choice 0. writePDF and printIntent map the choice to a name separately, so both
	 * must resolve the same name for the shared file to be the one just written.
	 */
	private static final String noteFileName = "PersonalNotes.pdf";
	/**
	 * PDF name for choice 1, the landscape multi-table summary.
	 */
	private static final String summFileName = "Summary.pdf";

	/**
	 * Width percentage given to every summary table, so each spans the full width between the page
	 * margins.
	 */
	private static final int WIDTHPERCENT = 100;
	/**
	 * Column count of every summary table: titles span all of them, and each builder pads its rows
	 * with hard-coded blank loops (4, 2, 5, 6, 8) to reach it. Changing it means recounting every
	 * one of those loops, or cells will slide into the following row.
	 */
	private static final int COL = 11;

	/**
	 * Source of strings, database helpers, the content resolver and activity launching; stays null
	 * with the no-argument constructor.
	 */
	private Context mContext;

	/**
	 * Leaves mContext null, so any instance method called afterwards throws NullPointerException
	 * on its first use of the context; only the static helpers, which take their own context, work
	 * without one.
	 */
	public SummaryPrint() {
		mContext = null;
	}

	public SummaryPrint(Context context) {
		this.mContext = context;

	}

	/**
	 * Returns true only when no source has data: BMI, calorie requirement, calorie intake,
	 * menstrual history, screening, appointments, vaccines, and medication or allergy rows that
	 * carry a name. Helpers are opened up front and all six are closed on both branches; the
	 * MenstrualDiary singleton is shared, not closed.
	 */
	public boolean isSummaryTableEmpty() {
		boolean isEmpty;
		DatabaseHelper wcwDatabase = new DatabaseHelper(mContext);
		com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper calReqDatabase = new com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper(mContext);
		IntakeDatabaseHelper calIEDatabase = new IntakeDatabaseHelper(mContext);
		MenstrualDiary mDiary = MenstrualDiary.getInstance();
		// Refreshes the singleton so getLastMentrualDate in the check below reflects stored
		// history rather than whatever the singleton last held.
		mDiary.updateHistory(mContext);

		com.welvavo.android.womenhealthdiary.DatabaseHelper whsDatabase = new com.welvavo.android.womenhealthdiary.DatabaseHelper(mContext);
		com.welvavo.android.womenhealthdiary.wha.DatabaseHelper whaDatabase = new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(mContext);
		com.welvavo.android.womenhealthdiary.whi.DatabaseHelper whiDatabase = new com.welvavo.android.womenhealthdiary.whi.DatabaseHelper(mContext);

		// stays true only while no medication or allergy entry has a name
		boolean isAllMD = true;
		Uri uri = SummaryColumns.CONTENT_URI;
		SummarySelection where = new SummarySelection().summaryType(SummaryType.MEDICATION);
		Cursor c = mContext.getContentResolver().query(uri, null, where.sel(), where.args(), null);
		// On an empty result isAfterLast is already true, so the loop body never runs and isAllMD
		// keeps its value.
		c.moveToFirst();
		SummaryCursor cursor = new SummaryCursor(c);
		while (!cursor.isAfterLast()) {
			if (cursor.getMedicationName() != null) {
				isAllMD = false;
			}
			cursor.moveToNext();
		}
		c.close();
		cursor.close();


		uri = SummaryColumns.CONTENT_URI;
		where = new SummarySelection().summaryType(SummaryType.ALLERGY);
		c = mContext.getContentResolver().query(uri, null, where.sel(), where.args(), null);
		c.moveToFirst();
		SummaryCursor cursor2 = new SummaryCursor(c);
		while (!cursor2.isAfterLast()) {
			if (cursor2.getMedicationName() != null) {
				isAllMD = false;
			}
			cursor2.moveToNext();
		}
		c.close();
		cursor2.close();


		// One source with data is enough for false; the calls short-circuit, so later sources are
		// not queried once an earlier one reports a record.
		if ( (wcwDatabase.containBMIRecord()) || (calReqDatabase.containRecord()) || (calIEDatabase.containRecord()) ||
			 (mDiary.getLastMentrualDate() != null) || (whsDatabase.containWHSRecord()) || !isAllMD || (whaDatabase.containWHARecord()) ||
			 (whiDatabase.containWHIRecord()) ) {

			isEmpty = false;

			wcwDatabase.close();
			calReqDatabase.close();
			calIEDatabase.close();
			whsDatabase.close();
			whaDatabase.close();
			whiDatabase.close();
		}

		else {
			isEmpty = true;

			wcwDatabase.close();
			calReqDatabase.close();
			calIEDatabase.close();
			whsDatabase.close();
			whaDatabase.close();
			whiDatabase.close();
		}

		return isEmpty;
	}





	/**
	 * Build the table of personal notes and add it to the given section.
	 *
	 * @param subCatPart
	 * @throws BadElementException
	 */
	private void createNotesTable(Section subCatPart) throws BadElementException {
		// Two columns, date and note text; setHeaderRows(1) repeats the label row on each page the
		// table spans.
		PdfPTable table = new PdfPTable(2);
		PdfPCell c1 = new PdfPCell(new Phrase(mContext.getString(R.string.date)));
		c1.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(c1);

		c1 = new PdfPCell(new Phrase(mContext.getString(R.string.mpc_notes)));
		c1.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(c1);
		table.setHeaderRows(1);
		
		com.welvavo.android.womenhealthdiary.wha.DatabaseHelper databaseHelper = new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(mContext);
		
		ArrayList<Note> myNote = databaseHelper.getNotesArray();

		// Notes go out in the order getNotesArray returns them; an empty list leaves only the
		// label row.
		for (int i = 0; i < myNote.size(); i++) {
			Note mNote = myNote.get(i);
			table.addCell(myDateFormat(mNote.date.getTime()));
			table.addCell(mNote.str);
		}
		databaseHelper.close();

		// The table reaches the PDF only through this section; writePDF adds the chapter to the
		// document afterwards.
		subCatPart.add(table);
	}


	/**
	 * Build the table for WCW summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createWCWTable() throws BadElementException {
		// Layout: a title row, a label row, then per BMI record the date, height, weight, a blank
		// outcome column, BMI, category, optimum text and four blanks. Both top rows repeat on
		// every page.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.summary_wcw_title)));
		cell.setColspan(COL);
		table.addCell(cell);

		//row 2: BMI header (11)
		table.addCell(mContext.getString(R.string.date));
		table.addCell(mContext.getString(R.string.wcw_height));
		table.addCell(mContext.getString(R.string.wcw_weight));
		table.addCell(mContext.getString(R.string.summary_outcome));
		table.addCell(mContext.getString(R.string.wcw_BMI));
		table.addCell(mContext.getString(R.string.wcw_category));
		table.addCell(mContext.getString(R.string.wcw_optimum_result));
		// Seven labels plus four blanks complete the 11-cell label row.
		for (int i = 0; i<4; i++) { table.addCell("");	}

		// row1, and row2 are header rows
		table.setHeaderRows(2);

		DatabaseHelper databaseHelper = new DatabaseHelper(mContext);


		//row 3 onwards: BMI contents (11)
		ArrayList<BMI> myBMI = databaseHelper.getBMIArray();

		// Without a BMI record, one row of eleven dashes stands in for the data and the list read
		// above is not used.
		if (!databaseHelper.containBMIRecord()){
			for (int i = 0; i < COL; i++) { table.addCell(" - ");	}
		} else {
			for (int i = 0; i < myBMI.size(); i++) {
				BMI bmi = myBMI.get(i);
				table.addCell(myDateFormat(bmi.date.getTime()));
				// roundValue option 0 turns stored inches into metres: 65 gives 65 * 2.54 / 100 =
				// 1.651, printed as 1.65 before the metre unit.
				table.addCell(String.valueOf(roundValue(bmi.height, 0)) + mContext.getString(R.string.wcw_m));
				// Option 1 turns pounds into kilograms: 150 gives 150 * 0.4536 = 68.04.
				table.addCell(String.valueOf(roundValue(bmi.weight, 1)) + mContext.getString(R.string.wcw_kg));
				table.addCell("");
				// Option 2 takes neither conversion branch and only rounds, e.g. 24.9613 becomes
				// 24.96. Category and adjust text recompute the same BMI from the unconverted
				// weight and height.
				table.addCell(String.valueOf(roundValue(BMISummaryFragment.getImperialBMI(bmi.weight, bmi.height), 2)));
				table.addCell(BMISummaryFragment.getCategory(mContext, BMISummaryFragment.getImperialBMI(bmi.weight, bmi.height) ));
				table.addCell(BMISummaryFragment.getAdjustText(bmi.height, BMISummaryFragment.getImperialBMI(bmi.weight, bmi.height), false));
				for (int j = 0; j < 4; j++) { table.addCell("");	}
			}
		}
		databaseHelper.close();

		return table;
	}
	
	
	/**
	 * Build the table for calreq summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createCalReqTable() throws BadElementException {
		// Layout: title, label row, then per record date, gender, age, height, weight, activity,
		// maintenance calories, target, desired calories and two blanks.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.wcw_daily_calorie_requirement_calculator)));
		cell.setColspan(COL);
		table.addCell(cell);

		//row 2: CalReq header (11)
		table.addCell(mContext.getString(R.string.date));
		table.addCell(mContext.getString(R.string.wcw_gender));
		table.addCell(mContext.getString(R.string.wcw_age));
		table.addCell(mContext.getString(R.string.wcw_height));
		table.addCell(mContext.getString(R.string.wcw_weight));
		table.addCell(mContext.getString(R.string.summary_activity));
		table.addCell(mContext.getString(R.string.wcw_daily_calorie_requirement_to_maintain_weight));
		table.addCell(mContext.getString(R.string.summary_target));
		table.addCell(mContext.getString(R.string.wcw_your_desired_daily_calorie_requirement));
		// Nine labels plus two blanks make the 11-cell row.
		for (int i = 0; i < 2; i++) { table.addCell("");	}


		// row1, and row2 are header rows
		table.setHeaderRows(2);

		com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper databaseHelper = new com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper(mContext);

		//row 3 onwards: CalReq contents (11)
		ArrayList<CalorieRecord> myCalReq = databaseHelper.getArray2();
		// No stored record gives a single row of eleven dashes.
		if (!databaseHelper.containRecord()){
			for (int i = 0; i < COL; i++) { table.addCell(" - ");	}
		} else {
			for (int i = 0; i < myCalReq.size(); i++) {
				CalorieRecord calReq = myCalReq.get(i);
				table.addCell(myDateFormat(calReq.date.getTime()));
				// Stored codes become text via myCalReqUserDetail: option 0 for gender, 1 for
				// activity at 283, 2 for target at 285. A code it does not know prints an empty
				// cell.
				table.addCell(myCalReqUserDetail(calReq.gender, 0));
				table.addCell(String.valueOf(calReq.age));
				// Height and weight are printed as stored with metre and kilogram units; option 2
				// only rounds, so 1.6549 shows as 1.65.
				table.addCell(String.valueOf(roundValue(calReq.heightValue, 2)) + mContext.getString(R.string.wcw_m));
				table.addCell(String.valueOf(roundValue(calReq.weightValue, 2)) + mContext.getString(R.string.wcw_kg));
				table.addCell(myCalReqUserDetail(calReq.activityRate, 1));
				table.addCell( String.valueOf(roundValue(calReq.calorie, 2)) + mContext.getString(R.string.wcw_cal_day));
				table.addCell(myCalReqUserDetail(calReq.target, 2));
				table.addCell(String.valueOf(roundValue(calReq.desireCalorie, 2)) + mContext.getString(R.string.wcw_cal_day));
				for (int j = 0; j < 2; j++) { table.addCell("");	}
			}
		}
		databaseHelper.close();

		return table;
	}


	/**
	 * Build the table for calorie intake/expenditure summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createCalIETable() throws BadElementException {
		// Layout: title, label row, then per record date, desired calories, intake, expenditure,
		// day total, balance and five blanks.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.wcw_daily_calorie_intake_expenditure_tracker)));
		cell.setColspan(COL);
		table.addCell(cell);

		//row 2: CalIE header (11)
		table.addCell(mContext.getString(R.string.date));
		table.addCell(mContext.getString(R.string.wcw_your_desired_daily_calorie_requirement));
		table.addCell(mContext.getString(R.string.wcw_intake));
		table.addCell(mContext.getString(R.string.wcw_expenditure));
		table.addCell(mContext.getString(R.string.wcw_total_calories_for_the_day));
		table.addCell(mContext.getString(R.string.wcw_balance));
		// Six labels plus five blanks make the 11-cell row.
		for (int i = 0; i < 5; i++) { table.addCell("");	}


		// row1, and row2 are header rows
		table.setHeaderRows(2);

		//row 3 onwards: CalIE contents (11)
		IntakeDatabaseHelper databaseHelper = new IntakeDatabaseHelper(mContext);

		ArrayList<CalorieIntakeRecord> myCalIE = databaseHelper.getArray2();
		if (!databaseHelper.containRecord()){
			for (int i = 0; i < COL; i++) { table.addCell(" - ");	}
		} else {

			for (int i = 0; i < myCalIE.size(); i++) {
				CalorieIntakeRecord calIE = myCalIE.get(i);
				table.addCell(myDateFormat(calIE.date.getTime()));
				// Only the day total goes through roundValue; the other numbers print with
				// String.valueOf as stored, each followed by a space and its unit.
				table.addCell(String.valueOf(calIE.calorie) + " " + mContext.getString(R.string.wcw_cal_day));
				table.addCell(String.valueOf(calIE.intake) + " " + mContext.getString(R.string.wcw_Cal));
				table.addCell(String.valueOf(calIE.exp) + " " + mContext.getString(R.string.wcw_Cal));
				table.addCell(String.valueOf(roundValue(calIE.total_calorie, 2)) + " " + mContext.getString(R.string.wcw_cal_day));
				table.addCell(String.valueOf(calIE.balance) + " " + mContext.getString(R.string.wcw_Cal));
				for (int j = 0; j < 5; j++) { table.addCell("");	}			}
		}
		databaseHelper.close();

		return table;
	}
	
	
	/**
	 * Build the table for mmd summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createMMDTable() throws BadElementException {
		// Holds at most one data row, taken from the MenstrualDiary singleton, not a database
		// helper, so nothing is closed at the end.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.my_menstrual_diary)));
		cell.setColspan(COL);
		table.addCell(cell);

		//row 2: MMD header (11)
		table.addCell(mContext.getString(R.string.summary_last_mens));
		table.addCell(mContext.getString(R.string.summary_duration));
		table.addCell(mContext.getString(R.string.summary_date_ovu));
		table.addCell(mContext.getString(R.string.summary_fertile_int));
		table.addCell(mContext.getString(R.string.summary_expected_next_mens));
		table.addCell(mContext.getString(R.string.summary_no_days_next_mens));
		for (int i = 0; i < 5; i++) { table.addCell("");	}
		// row1, and row2 are header rows
		table.setHeaderRows(2);

		//row 3 onwards: MMD contents (11)
		MenstrualDiary mDiary = MenstrualDiary.getInstance();
		// History is reloaded before reading so the row reflects stored data.
		mDiary.updateHistory(mContext);

		if (mDiary.getLastMentrualDate() != null){

			Log.d("MMD Summary Print: ", "Record found");
			table.addCell(myDateFormat(mDiary.getLastMentrualDate()));
			String durationUnit = " " + mContext.getString(R.string.day);
			String gapString = " " + mContext.getString(R.string.day);
			// Singular unit unless the duration exceeds 1: a duration of 1 prints the singular day
			// string, 5 prints the plural one.
			if (mDiary.getLastMentrualDuration() > 1){
				durationUnit = " " + mContext.getString(R.string.mpc_days);
			}
			table.addCell(String.valueOf(mDiary.getLastMentrualDuration()) + durationUnit);
			Calendar fertileDay = mDiary.getFertileDay();
			table.addCell(myDateFormat(fertileDay.getTime()));

			// Clones keep the fertile day itself unchanged. The interval runs from three days
			// before to two days after it, six calendar days, so a fertile day on the 14th prints
			// 11th to 16th.
			Calendar firstOvuDate = (Calendar)fertileDay.clone();
			firstOvuDate.add(Calendar.DATE, -3);
			Calendar lastOvuDate = (Calendar)fertileDay.clone();
			lastOvuDate.add(Calendar.DATE, 2);

			table.addCell(myDateFormat(firstOvuDate.getTime()) + " - " + myDateFormat(lastOvuDate.getTime()));

			Calendar nextMens = mDiary.getNextMenstrualDay(mContext);
			table.addCell(myDateFormat(nextMens.getTime()));

			Calendar today = Calendar.getInstance();
			// Days from now until the expected next period. Any result up to 1, including 0 or a
			// negative count, keeps the singular unit chosen above.
			Long daysToNextMens = Utils.daysBetween(today, nextMens);
			if (daysToNextMens > 1){
				gapString = " " + mContext.getString(R.string.mpc_days);
			}

			table.addCell(daysToNextMens+ gapString);

			// Six data cells plus five blanks complete the row.
			for (int i = 0; i<5; i++) {table.addCell("");}
		} else {
			Log.d("MMD Summary Print: ", "Record not found");
			// No last menstrual date yields a single row of eleven dashes.
			for (int i = 0; i < COL; i++) { table.addCell(" - ");	}
		}

		return table;
	}
	
	/**
	 * Build the table for whs summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createWHSTable() throws BadElementException {
		// After the title, each screening option takes two rows: a label row, then a row of name,
		// last date and next date. No header rows are set, so labels do not repeat on page breaks.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.summary_whs_title)));
		cell.setColspan(COL);
		table.addCell(cell);

		//loop over all ten screening options
		for (int i = 0; i < 10; i++) {
			// whsHeader ends by writing the option's name as the first cell of the next row, which
			// whsDataCells then completes; the two calls must stay paired in this order.
			whsHeader(table, i);

			// Contents
			whsDataCells(table, i);
		}

		return table;
	}
	
	/**
	 * Build the table for md summary.
	 *
	 * @param context
	 * @param subCatPart
	 * @throws BadElementException
	 */
	public PdfPTable createMDTable(Context context, Section subCatPart) throws BadElementException {
		// Allergies are appended first, then medications, into the one table createMDHeader
		// started.
		PdfPTable table = createMDHeader(context);
		
		// Both writers also add the table to subCatPart; writePDF passes its chapter here but adds
		// only the returned table to the document.
		writeAllergyToTable(context, subCatPart, table, false);

		writeMedicineToTable(context, subCatPart, table, false);
		
		return table;
	}
	
	/**
	 * Build the table for wha summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createWHATable() throws BadElementException {

		// Layout: title, label row, then per appointment the discipline name, contact, last and
		// next dates, email, two phones and four blanks. No header rows are set, so labels print
		// once.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.summary_wha_title)));
		cell.setColspan(COL);
		table.addCell(cell);

		//row 2: WHA header (11)
		table.addCell(mContext.getString(R.string.name_text));
		table.addCell(mContext.getString(R.string.summary_cont_name));
		table.addCell(mContext.getString(R.string.summary_lst_date));
		table.addCell(mContext.getString(R.string.summary_nxt_date));
		table.addCell(mContext.getString(R.string.wcw_email));
		table.addCell(mContext.getString(R.string.summary_phone));
		table.addCell(mContext.getString(R.string.summary_phone2));
		// Seven labels plus four blanks make the 11-cell row.
		for (int i = 0; i < 4; i++) { table.addCell("");	}

		com.welvavo.android.womenhealthdiary.wha.DatabaseHelper databaseHelper = new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(mContext);

		//row 3 onwards: WHA contents (11)
		ArrayList<Appointment> myWHA = databaseHelper.getAppointmentArray();

		// No appointment record gives a single row of eleven dashes.
		if (!databaseHelper.containWHARecord()){
			for (int i = 0; i < COL; i++) { table.addCell(" - ");	}
		} else {
			for (int i = 0; i < myWHA.size(); i++) {
				Appointment wha = myWHA.get(i);
				// The discipline name is written as returned; each following field prints a dash
				// when null.
				table.addCell(wha.getDiscipleName());
				table.addCell(wha.name == null ? " - " : wha.name);
				table.addCell(wha.getLastDate() == null ? " - " : myDateFormat(wha.getLastDate().getTime()));
				table.addCell(wha.getNextAppointment() == null ? " - " : myDateFormat(wha.getNextAppointment().getTime()));
				table.addCell(wha.email == null ? " - " : wha.email	);
				table.addCell(wha.tel1 == null ? " - " : wha.tel1);
				table.addCell(wha.tel2 == null ? " - " : wha.tel2);
				// Seven data cells plus four blanks complete the row.
				for (int j = 0; j < 4; j++) { table.addCell("");		}			}
		}
		databaseHelper.close();

		return table;
	}
	
	/**
	 * Build the table for whi summary.
	 *
	 * @throws BadElementException
	 */
	public PdfPTable createWHITable() throws BadElementException {
		// Layout: title, label row, then per vaccine the name, required, vaccinated, last date,
		// next date and six blanks.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(mContext.getString(R.string.summary_whi_title)));
		cell.setColspan(COL);
		table.addCell(cell);

		//row 2: WHI header (11)
		table.addCell(mContext.getString(R.string.name_text));
		table.addCell(mContext.getString(R.string.summary_req));
		table.addCell(mContext.getString(R.string.summary_vacc));
		table.addCell(mContext.getString(R.string.summary_date_vacc));
		table.addCell(mContext.getString(R.string.summary_date_nxt_vacc));

		// Five labels plus six blanks make the 11-cell row.
		for (int i = 0; i < 6; i++) { table.addCell("");	}


		com.welvavo.android.womenhealthdiary.whi.DatabaseHelper databaseHelper = new com.welvavo.android.womenhealthdiary.whi.DatabaseHelper(mContext);

		//row 3 onwards: WHI contents (11)
		ArrayList<HIVaccineSummary> myWCI = databaseHelper.getVaccineArray();

		if (!databaseHelper.containWHIRecord()){
			for (int i = 0; i < COL; i++) { table.addCell(" - ");	}
		} else {
			for (int i = 0; i < myWCI.size(); i++) {
				HIVaccineSummary whi = myWCI.get(i);
				table.addCell(whi.getName() == null ? " - " : whi.getName());
				// Flags print as YES or NO padded with spaces.
				table.addCell(whi.isRequired ? " YES " : " NO ");
				table.addCell(whi.isVaccinated ? " YES " : " NO ");

				// Dates are stored as epoch milliseconds; 0 is treated as no date and prints a
				// dash.
				if (whi.lastDate != 0) {
					Calendar tempLastDate = Calendar.getInstance();
					tempLastDate.setTimeInMillis(whi.lastDate);
					table.addCell(myDateFormat(tempLastDate.getTime()));
				} else {
					table.addCell(" - ");
				}


				if (whi.nextDate != 0) {
					Calendar tempNextDate = Calendar.getInstance();
					tempNextDate.setTimeInMillis(whi.nextDate);
					table.addCell(myDateFormat(tempNextDate.getTime()));
				} else {
					table.addCell(" - ");
				}

				// Five data cells plus six blanks complete the row.
				for (int j = 0; j < 6; j++) { table.addCell("");		}			}
		}

		databaseHelper.close();
		return table;
	}


	// method to create md header
	public static PdfPTable createMDHeader(Context context) throws BadElementException {

		// Static and taking its own context, so it works without an instance. Its eleven labels
		// fill the second row with no padding, and no header rows are set.
		PdfPTable table = new PdfPTable(COL);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.setWidthPercentage(WIDTHPERCENT);

		//row 1: title (1)
		PdfPCell cell = new PdfPCell(new Phrase(context.getString(R.string.md_app_name)));
		cell.setColspan(COL);
		table.addCell(cell);

		table.addCell(context.getString(R.string.medication));
		table.addCell(context.getString(R.string.name_text));
		table.addCell(context.getString(R.string.allergy_desc));
		table.addCell(context.getString(R.string.alert_text));
		table.addCell(context.getString(R.string.dosage));
		table.addCell(context.getString(R.string.number_text));
		table.addCell(context.getString(R.string.administration_route));
		table.addCell(context.getString(R.string.how_often));
		table.addCell(context.getString(R.string.date_of_commencement));
		table.addCell(context.getString(R.string.med_duration));
		table.addCell(context.getString(R.string.medication_time));

		return table;
	}

	// method to populate medicine summary
	public static void writeMedicineToTable(Context context, Section subCatPart, PdfPTable table, boolean isHistory) {
		Uri uri;
		// The same MEDICATION selection is applied to whichever provider isHistory picks.
		if (isHistory)	{uri = HistoryColumns.CONTENT_URI;}
		else {uri = SummaryColumns.CONTENT_URI; }

		SummarySelection where = new SummarySelection().summaryType(SummaryType.MEDICATION);
		Cursor c = context.getContentResolver().query(uri, null, where.sel(), where.args(), null);
		// Rows are written last to first: the cursor starts at the last row and steps back until
		// before the first. On an empty result isBeforeFirst is already true, so nothing is
		// written.
		c.moveToLast();
		SummaryCursor cursor = new SummaryCursor(c);
		HistoryCursor hCursor = null;
		if (isHistory) {
			// Wraps the same cursor c as cursor and is read only on the history path.
			hCursor = new HistoryCursor(c);
		}

		while (! cursor.isBeforeFirst()) {
			// The label is numbered from position + 1, so position 0 gets 1; because iteration
			// runs backwards, the first row written carries the highest number.
			table.addCell(Util.getDefaultMedicineText(context, cursor.getPosition()+1));
			table.addCell(cursor.getMedicationName() == null ?	" - "	: cursor.getMedicationName());
			// A dash fills the allergy-description column, which medications do not use.
			table.addCell(" - ");
			// Alert text is fixed English, not a string resource.
			table.addCell(cursor.getAlert() ? "Alert On" : "Alert Off");
			table.addCell(cursor.getDosage() == null ?	" - "	: cursor.getDosage());
			table.addCell(cursor.getNumber() == null ?	" - "	: cursor.getNumber());

			if (cursor.getRoute() == null) {
				table.addCell(" - ");
			} else if (cursor.getRoute() == AdministrationRoute.OTHERS) {
				table.addCell(cursor.getRouteOthers());
			} else {
				String[] routeArray = context.getResources().getStringArray(R.array.route);
				table.addCell(routeArray[cursor.getRoute().ordinal()]);
			}

			if (cursor.getFrequency() != null) {
				String[] frequencyArray = context.getResources().getStringArray(R.array.frequency);
				// Frequency text is likewise picked by ordinal from R.array.frequency, so that
				// array must follow the frequency enum order.
				table.addCell(frequencyArray[cursor.getFrequency().ordinal()]);
			} else {
				table.addCell(" - ");
			}

			if (cursor.getStartDate() != null) {
				table.addCell(Util.fullDate(cursor.getStartDate()));
			} else {
				table.addCell(" - ");
			}

			if (cursor.getDuration() != null) {
				// The duration value is passed through intValue, which drops any fractional part.
				table.addCell(Duration.toString(context, cursor.getDurationValue().intValue(), cursor.getDuration()));
			} else {
				table.addCell(" - ");
			}

			// History rows print the stored reminder time text, while summary rows build it from
			// the row id via Util.getReminderTimeString.
			if (isHistory) {
				table.addCell(hCursor.getReminderTime() == null ?	" - "	: hCursor.getReminderTime());
			}
			else {
				table.addCell(Util.getReminderTimeString(context, cursor.getId()));
			}

			cursor.moveToPrevious();
		}

		// Eleven cells are written per row, matching the header.
		c.close();
		cursor.close();
		subCatPart.add(table);

	}
	
	// method to populate allergy summary
	public static void writeAllergyToTable(Context context, Section subCatPart, PdfPTable table, boolean isHistory) {
		Uri uri;
		if (isHistory)	{uri = HistoryColumns.CONTENT_URI;}
		else {uri = SummaryColumns.CONTENT_URI; }

		SummarySelection where = new SummarySelection().summaryType(SummaryType.ALLERGY);
		Cursor c = context.getContentResolver().query(uri, null, where.sel(), where.args(), null);
		c.moveToLast();
		SummaryCursor cursor = new SummaryCursor(c);

		// Same backward walk as writeMedicineToTable: three allergy cells, then eight dashes for
		// the medication-only columns make the 11-cell row. The row label passes the position plus
		// 13 to Util.getDefaultAllergyText.
		while (! cursor.isBeforeFirst()) {
			table.addCell(Util.getDefaultAllergyText(context, cursor.getPosition()+13));
			table.addCell(cursor.getMedicationName() == null ?	" - "	: cursor.getMedicationName());
			table.addCell(cursor.getAllergyDesc() == null ?	" - "	: cursor.getAllergyDesc());
			for (int i = 0; i<8; i++) {table.addCell(" - ");}
			cursor.moveToPrevious();
		}

		c.close();
		cursor.close();
		// isHistory only changes the URI here; no history-specific column is read.
		subCatPart.add(table);
	}


	
	/* ============== HELPER METHODS ==========================*/

	/* ------------------- For WHS --------------------*/
	/**
	 * method to display the first row of each whs
	 * @param table
	 */
	private void whsHeader(PdfPTable table, int choice) {
		// After three labels and eight blanks the label row is full, so the option name written
		// last opens the following data row.
		table.addCell(mContext.getString(R.string.name_text));
		table.addCell(mContext.getString(R.string.summary_lst_date));
		table.addCell(mContext.getString(R.string.summary_nxt_date));
		for (int i = 0; i < 8; i++) { table.addCell("");	}
		table.addCell(String.valueOf(getWHS(choice, 1)));
	}

	/**
	 * Returns choice 0 to 9 in the form chosen by option: 0 the HS_OPTION enum, 1 its display
	 * string, 2 its int value boxed as Integer. An unknown choice leaves the enum null, the name
	 * blank and the value 0; an unknown option returns null.
	 */
	private Object getWHS(int choice, int option) {
		Object whs = null;
		String NAME = "";
		int value = 0;
		HSUtils.HS_OPTION hsOption = null;

		switch(choice){
			case  0: {hsOption = HSUtils.HS_OPTION.SBE;NAME = hsOption.string();value = hsOption.value(); break;}
			case  1: {hsOption = HSUtils.HS_OPTION.PS;NAME = hsOption.string();value = hsOption.value(); break;}
			case  2: {hsOption = HSUtils.HS_OPTION.MAM;NAME = hsOption.string();value = hsOption.value(); break;}
			case  3: {hsOption = HSUtils.HS_OPTION.BPM;NAME = hsOption.string();value = hsOption.value(); break;}
			case  4: {hsOption = HSUtils.HS_OPTION.SLE;NAME = hsOption.string();value = hsOption.value(); break;}
			case  5: {hsOption = HSUtils.HS_OPTION.FSL;NAME = hsOption.string();value = hsOption.value(); break;}
			case  6: {hsOption = HSUtils.HS_OPTION.UC1;NAME = hsOption.string();value = hsOption.value(); break;}
			case  7: {hsOption = HSUtils.HS_OPTION.UC2;NAME = hsOption.string();value = hsOption.value(); break;}
			case  8: {hsOption = HSUtils.HS_OPTION.UC3;NAME = hsOption.string();value = hsOption.value(); break;}
			case  9: {hsOption = HSUtils.HS_OPTION.UC4;NAME = hsOption.string();value = hsOption.value(); break;}
		}

		switch(option){
			case  0: {whs = hsOption;break;}
			case  1: {whs = NAME; break;}
			case  2: {whs = value;break;}
		}
		return whs;
	}

	// number of days between reminders for the given screening option
	private int getReminderOpt(int choice) {
		// Each case reads that option's stored reminder basis and turns it into a day count
		// through the matching AlarmUtil enum's toOption. BPM and SLE share one enum, UC1 to UC4
		// share another, and a choice outside 0 to 9 returns 0.
		int x = 0;

		switch(choice){
			case  0: {
				AlarmUtil.HS_SBE_REMINDER_OPTION sh = AlarmUtil.HS_SBE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.SBE));
				x = sh.getDays();
				break;
			}
			case  1: {
				AlarmUtil.HS_PS_REMINDER_OPTION sh = AlarmUtil.HS_PS_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.PS));
				x = sh.getDays();
				break;
			}
			case  2: {
				AlarmUtil.HS_MAM_REMINDER_OPTION sh = AlarmUtil.HS_MAM_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.MAM));
				x = sh.getDays();
				break;
			}
			case  3: {
				AlarmUtil.HS_BPM_SLE_REMINDER_OPTION sh = AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.BPM));
				x = sh.getDays();
				break;
			}
			case  4: {
				AlarmUtil.HS_BPM_SLE_REMINDER_OPTION sh = AlarmUtil.HS_BPM_SLE_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.SLE));
				x = sh.getDays();
				break;
			}
			case  5: {
				AlarmUtil.HS_FSL_REMINDER_OPTION sh = AlarmUtil.HS_FSL_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.FSL));
				x = sh.getDays();
				break;
			}
			case  6: {
				AlarmUtil.HS_MPA_DA_REMINDER_OPTION sh = AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.UC1));
				x = sh.getDays();
				break;
			}
			case  7: {
				AlarmUtil.HS_MPA_DA_REMINDER_OPTION sh = AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.UC2));
				x = sh.getDays();
				break;
			}
			case  8: {
				AlarmUtil.HS_MPA_DA_REMINDER_OPTION sh = AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.UC3));
				x = sh.getDays();
				break;
			}
			case  9: {
				AlarmUtil.HS_MPA_DA_REMINDER_OPTION sh = AlarmUtil.HS_MPA_DA_REMINDER_OPTION.toOption(SharedPreferencesHelper.getReminderBasis(mContext, HSUtils.HS_OPTION.UC4));
				x = sh.getDays();
				break;
			}
		}
		return x;
	}

	// writes last date and next date cells of a screening option
	private void whsDataCells(PdfPTable table, int choice) {
		// A fresh helper per call means createWHSTable opens and closes it ten times. The last
		// date is looked up by the option's int value; the Integer cast relies on getWHS returning
		// the boxed value for option 2.
		com.welvavo.android.womenhealthdiary.DatabaseHelper databaseHelper = new com.welvavo.android.womenhealthdiary.DatabaseHelper(mContext);
		Calendar lastDate = databaseHelper.getLastDate((Integer)getWHS(choice, 2));

		if (lastDate != null) {
			table.addCell(myDateFormat(lastDate.getTime()));

			// A nonzero reminder basis wins: the next date is the last date plus getReminderOpt
			// days, so a 30-day interval gives 30 days after the last date. Otherwise a nonzero
			// stored reminder date in epoch milliseconds is printed, and failing both a dash.
			if (SharedPreferencesHelper.getReminderBasis(mContext , (HSUtils.HS_OPTION)getWHS(choice, 0)) != 0) {
				// The clone keeps lastDate unchanged while the copy is shifted.
				Calendar nextDate = (Calendar)lastDate.clone();
				nextDate.add(Calendar.DATE, getReminderOpt(choice));
				table.addCell(myDateFormat(nextDate.getTime()));

			} else if (SharedPreferencesHelper.getReminderDate(mContext , (HSUtils.HS_OPTION)getWHS(choice, 0)) != 0) {
				Date nextDate = new Date(SharedPreferencesHelper.getReminderDate(mContext , (HSUtils.HS_OPTION)getWHS(choice, 0)));
				table.addCell(myDateFormat(nextDate));

			} else {
				table.addCell(" - ");
			}

		}
		else {
			// Two dashes keep the row at three cells after the name written by whsHeader.
			table.addCell(" - ");
			table.addCell(" - ");
		}
		databaseHelper.close();
		// Eight blanks complete the 11-cell data row in every branch.
		for (int i = 0; i < 8; i++) { table.addCell("");	}
	}
	
	
	/* ==============================*/

	
	
	/*------------- PDF FUNCTIONS       ----------------------*/
	/**
	 * Method that ensures creation and content editing of the PDF file.
	 * 
	 * @param choice
	 */
	public boolean writePDF(int choice) {
		// Flag that ensures successful writing and creation of pdf files
		boolean done = true;
		// Create temporary pdf file in external storage
		String fileName = "";
		Rectangle rect = PageSize.A4;

		// Choice 0 uses portrait A4 for notes and choice 1 landscape A4 via rotate for the
		// summary; any other choice keeps fileName blank and adds no content.
		switch (choice) {
		case 0: {
			fileName = noteFileName;
			rect = PageSize.A4;
			break;
		}

		case 1: {
			fileName = summFileName;
			rect = PageSize.A4.rotate();
			break;
		}
		}

		// getTempFile returns null when external storage cannot be written, and the method then
		// returns false without touching a file.
		File pdf = getTempFile(fileName);
		if (pdf != null) {
			// Deletes temporary pdf file if file exists
			if (pdf.exists()) {
				// Removes a file left by an earlier run before writing the new one.
				pdf.delete();
			}

			FileOutputStream out = null;
			try {
				// Initialize page size, style and location related variables
				Document document = new Document(rect);
				out = new FileOutputStream(pdf);
				// Binds the document to the output stream; this must happen before
				// document.open(), which starts page output.
				PdfWriter.getInstance(document, out);

				document.open();

				// Chapter numbered 0 serves as the container for the notes table and as the
				// section handed to createMDTable.
				Chapter catPart = new Chapter(0);

				switch (choice) {
				case 0: {
					createNotesTable(catPart);
					document.add(catPart);
					break;
				}
				case 1: {
					// The eight summary tables are added in this fixed order, each built on demand
					// from current data.
					document.add(createWCWTable());
					document.add(createCalReqTable());
					document.add(createCalIETable());
					document.add(createMMDTable());
					document.add(createWHSTable());
					document.add(createMDTable(mContext, catPart));
					document.add(createWHATable());
					document.add(createWHITable());

					break;
				}

				}

			// Closing the document flushes the remaining content to the stream. Any exception from
			// a builder or the writer skips this, logs the message and returns false, leaving
			// whatever had been written.
			document.close();
			} catch (Exception e) {
				Log.e("TAG", String.valueOf(e.getMessage()));
				done = false;
			} finally {
				// Runs on success and failure alike, closing the stream whenever it was opened.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log.e("TAG", String.valueOf(e.getMessage()));
					}
				}
			}
		} else {
			done = false;
		}

		return done;
	}

	/**
	 * Create the intent that shares the created pdf via available sharing
	 * options
	 * 
	 * @param choice
	 */
	public void printIntent(int choice) {
		// Expects writePDF(choice) to have written the file: it only rebuilds the path with
		// getTempFile and does not check that the file exists. Choices other than 0 and 1 keep
		// blank text.
		String fileName = "";
	    String str = "";
	    switch (choice) {
	    case 0: 
	    	fileName = noteFileName;
        	str = mContext.getString(R.string.personal_notes);
	    	break;
	    	
	    case 1: 
	    	fileName = summFileName;
        	str = mContext.getString(R.string.summary);
	    	break;
	    }
	     
		File filename = getTempFile(fileName);
		// First tries an activity that handles this print action with the PDF as data.
		Intent intent = new Intent("org.androidprinting.intent.action.PRINT");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Points the intent at the PDF through a file URI with the PDF MIME type.
		intent.setDataAndType(Uri.fromFile(filename), "application/pdf");
		intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, str);

		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			// When no activity takes the print action, startActivity throws and the PDF is offered
			// through ACTION_SEND as an attached stream instead.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, str);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filename));
			sharingIntent.setType("application/pdf");

			try {
				mContext.startActivity(sharingIntent);
			} catch (Exception e2) {
				// Reached only when neither the print nor the share intent could be started.
				Toast.makeText(mContext, R.string.mpc_no_sharing_option_available_for_current_selection, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Get the temporary pdf file created in external storage.
	 * 
	 * @param fileName
	 * @return the file, or null if external storage is not writable
	 */
	public File getTempFile(String fileName) {
		// Returns a File object only and creates no file. The path is the WHDFile folder under the
		// external storage root.
		File pdf = null;

		File mediaStorageDir = Environment.getExternalStorageDirectory();
		if (!mediaStorageDir.canWrite()) {
			// external storage not writable, no file is returned
		} else {
			Log.d("Path", mediaStorageDir.getAbsolutePath());
			Log.d("FileName", fileName);

			File filepath = new File(mediaStorageDir.getAbsolutePath() + "/WHDFile");
			// The mkdirs result is ignored, so a failure to create the folder surfaces later when
			// writePDF opens its stream.
			filepath.mkdirs();
			pdf = new File(filepath, fileName);
		}

		return pdf;
	}



	/**
	 * Formats as full month name, two-digit day and four-digit year separated by spaces, in the
	 * default locale; a new formatter is made on each call.
	 */
	private String myDateFormat(Date date){
		SimpleDateFormat df = new SimpleDateFormat("MMMM dd yyyy");
		return df.format(date);
	}
	
	/**
	 * option selects the lookup (0 gender, 1 activity level, 2 weekly target) and choice is the
	 * stored code: option 2 with choice 4 gives "Maintain Weight". Any unknown pair returns an
	 * empty string, and all texts are fixed English.
	 */
	private String myCalReqUserDetail(int choice, int option){
		String s = "";
		String s2= "";
		String s3="";
		String sx = "";
		
		switch(option){
		case 0: {
			switch(choice){
				case 0: s2 = "Male"; break;
				case 1: s2 = "Female"; break;
			}
			sx = s2;
			break;
		}
		
		case 1: {
			switch(choice){
				case 0: s = "Sedentary"; break;
				case 1: s = "Light"; break;
				case 2: s = "Moderate"; break;
				case 3: s = "Heavy"; break;
				case 4: s = "Very strenous"; break;
			}
			sx = s;
			break;
		}
		
		case 2: {
			switch(choice){
				case 0: s3 = "Lose 1 kg per week"; break;
				case 1: s3 = "Lose 0.75 kg per week"; break;
				case 2: s3 = "Lose 0.5 kg per week"; break;
				case 3: s3 = "Lose 0.25 kg per week"; break;
				case 4: s3 = "Maintain Weight"; break;
				case 5: s3 = "Gain 0.25 kg per week"; break;
				case 6: s3 = "Gain 0.5 kg per week"; break;
				case 7: s3 = "Gain 0.75 kg per week"; break;
				case 8: s3 = "Gain 1 kg per week"; break;
			}
			sx = s3;
			break;
		}

		}
		return sx;
	}

	// option 0: inches to metres, option 1: pounds to kilograms; rounded to two decimals
	private double roundValue(double x, int option){

		// Any option other than 0 or 1 skips conversion and only rounds: 1.6549 gives
		// Math.round(165.49) = 165, divided by 100.0 = 1.65.
		switch(option){
			case 0: x = (x*2.54)/100; break;
			case 1: x = x * 0.4536; break;

		}
		return (Math.round(x*100)/100.0);
	}

}
