/*
 * Exports the app's medication, allergy or note data as a landscape A4 PDF in private storage and
 * returns a content URI that other apps can open. writePDF picks the file name and content from
 * the print kind, builds each table, fills it from a content-provider query, and adds it to its
 * own Chapter before closing the document. Medication and allergy tables are built in two steps: a
 * create method adds the centered header row, then a writeTo method adds the data cells. In
 * history mode the rows come from the history provider and each row carries its own reminder time.
 * In summary mode the rows come from the summary provider and reminder times are looked up per
 * row. The method returns null when writing the PDF or resolving the URI fails.
 */
package com.welvavo.android.womenhealthdiary.md.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryCursor;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesCursor;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesSelection;
import com.welvavo.android.womenhealthdiary.provider.summary.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class for print DB Data.
 */
public class PrintHelper {

    /**
     * Each kind of export has a fixed file name, so a new export replaces the last file of the
     * same kind.
     */
    public static final String PDF_MEDICATION = "Medication_History.pdf";
    public static final String PDF_NOTES = "Personal_Note.pdf";
    public static final String PDF_SUMMARY = "Medication_Summary.pdf";

    /**
     * Print kinds passed to writePDF; any value other than PRINT_HISTORY or PRINT_NOTES falls
     * through to the summary export.
     */
    public static final int PRINT_SUMMARY = 0;
    public static final int PRINT_HISTORY = 1;
    public static final int PRINT_NOTES = 2;

    public static Uri writePDF(Context context, int whichPrint) {
        String filename;
        switch(whichPrint) {
            case PRINT_HISTORY:
                filename = PDF_MEDICATION;
                break;
            case PRINT_NOTES:
                filename = PDF_NOTES;
                break;
            default:
                filename = PDF_SUMMARY;
        }
        File newFile = getTempFile(context, filename);
        Uri uri = null;
        if (newFile != null) {
            // Clears out the previous export of this kind before the new one is written.
            if (newFile.exists()) {
                newFile.delete();
            }
            FileOutputStream fos = null;
            try {
                // A4 turned to landscape gives the eight-column medication table more width.
                Document document = new Document(PageSize.A4.rotate());
                fos = new FileOutputStream(newFile);
                // The writer must be attached to the document before open() so that everything
                // added later is streamed to the file.
                PdfWriter.getInstance(document, fos);
                document.open();
                // Each table goes into a Chapter, and the Chapter is then added to the document;
                // history and summary exports put medications in chapter 0 and allergies in
                // chapter 1.
                Chapter chpPart = new Chapter(0);

                if (whichPrint == PRINT_NOTES) {
                    Section subCatPart = chpPart;
                    createPersonalNoteTable(context, subCatPart);
                    document.add(chpPart);
                } else if (whichPrint == PRINT_HISTORY) {
                    Section subCatPart = chpPart;
                    PdfPTable medTable = createMedicineTable(context);
                    // The true flag makes the medication rows come from the history provider
                    // instead of the summary provider.
                    writeToMedicineTable(context, subCatPart, medTable, true);
                    document.add(chpPart);

                    chpPart = new Chapter(1);
                    subCatPart = chpPart;
                    PdfPTable allergTable = createAllergyTable(context);
                    writeToAllergyTable(context, subCatPart, allergTable, true);
                    document.add(chpPart);
                } else {
                    Section subCatPart = chpPart;
                    PdfPTable medTable = createMedicineTable(context);
                    writeToMedicineTable(context, subCatPart, medTable, false);
                    document.add(chpPart);

                    chpPart = new Chapter(1);
                    subCatPart = chpPart;
                    PdfPTable allergTable = createAllergyTable(context);
                    writeToAllergyTable(context, subCatPart, allergTable, false);
                    document.add(chpPart);
                }
                // Closing the document finishes the PDF; the file is complete only after this
                // call.
                document.close();
            } catch (Exception e) {
                Log.e("TAG", String.valueOf(e.getMessage()));
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                return uri;
            }
            try {
                // FileProvider throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority; in that case the method returns null.
                uri = FileProvider.getUriForFile(context, "com.welvavo.android.womenhealthdiary.fileprovider", newFile);
            } catch (IllegalArgumentException e) {
                Log.e("File Selector",
                        "The selected file can't be shared: ");
            }
        }
        return uri;
    }

    /**
     * Places exports in a "pdf" folder under the app's internal files directory; mkdirs does
     * nothing when the folder already exists.
     */
    private static File getTempFile(Context context, String filename) {
        File path = context.getFilesDir();
        File directory = new File(path, "pdf");
        directory.mkdirs();
        return new File(directory, filename);
    }


    /**
     * The eight header cells match the eight cells each data row adds in writeToMedicineTable.
     * PdfPTable starts a new row after every eighth cell, so a row with a missing cell would shift
     * every later column. setHeaderRows(1) repeats the header on each page.
     */
    private static PdfPTable createMedicineTable(Context context) {
        PdfPTable medTable = new PdfPTable(8);
        PdfPCell medicationHeader = new PdfPCell(new Phrase(context.getString(R.string.name_text)));
        medicationHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(medicationHeader);

        PdfPCell dosageHeader = new PdfPCell(new Phrase(context.getString(R.string.dosage)));
        dosageHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(dosageHeader);

        PdfPCell quantityHeader = new PdfPCell(new Phrase(context.getString(R.string.number_text)));
        quantityHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(quantityHeader);

        PdfPCell administrationRouteHeader = new PdfPCell(new Phrase(context.getString(R.string.administration_route)));
        administrationRouteHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(administrationRouteHeader);

        PdfPCell frequencyHeader = new PdfPCell(new Phrase(context.getString(R.string.how_often)));
        frequencyHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(frequencyHeader);

        PdfPCell dateOfCommencementHeader = new PdfPCell(new Phrase(context.getString(R.string.date_of_commencement)));
        dateOfCommencementHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(dateOfCommencementHeader);

        PdfPCell medicationReminderHeader = new PdfPCell(new Phrase(context.getString(R.string.medication_time)));
        medicationReminderHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(medicationReminderHeader);

        PdfPCell durationHeader = new PdfPCell(new Phrase(context.getString(R.string.med_duration)));
        durationHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medTable.addCell(durationHeader);

        medTable.setHeaderRows(1);
        return medTable;
    }


    /**
     * Both providers are queried with the same medication-type selection and read through
     * SummaryCursor, so the history rows must expose the summary column names.
     */
    private static void writeToMedicineTable(Context context, Section subCatPart, PdfPTable medTable, boolean historyOnly) {
        Uri uri = historyOnly ? HistoryColumns.CONTENT_URI : SummaryColumns.CONTENT_URI;
        SummarySelection where = new SummarySelection();
        where.summaryType(SummaryType.MEDICATION);
        Cursor cursor = context.getContentResolver().query(uri,
                null, where.sel(), where.args(), null);
        // When the result is empty, isAfterLast is true at once, and the table holds only its
        // header row.
        cursor.moveToFirst();
        SummaryCursor summaryCursor = new SummaryCursor(cursor);
        HistoryCursor historyCursor = null;
        if (historyOnly) {
            // Both wrappers sit on the same underlying cursor, so moving summaryCursor also moves
            // historyCursor.
            historyCursor = new HistoryCursor(cursor);
        }
        while(!summaryCursor.isAfterLast()) {
            // A row without a medication name is skipped entirely and adds no cells, which keeps
            // the eight-cell rows aligned.
            if (summaryCursor.getMedicationName() == null) {
                summaryCursor.moveToNext();
                continue;
            }
            medTable.addCell(summaryCursor.getMedicationName() == null ? "": summaryCursor.getMedicationName());

            medTable.addCell(summaryCursor.getDosage() == null ? "": summaryCursor.getDosage());

            medTable.addCell(summaryCursor.getNumber() == null ? "": summaryCursor.getNumber());

            if (summaryCursor.getRoute() == null) {
                medTable.addCell("");
            }
            else if (summaryCursor.getRoute() == AdministrationRoute.OTHERS) {
                // The OTHERS route prints the user's free-text route instead of a label from the
                // array.
                medTable.addCell(summaryCursor.getRouteOthers());
            }
            else {
                // The enum ordinal is used as an index into the string array, so the array must
                // list its labels in enum order; the frequency lookup below follows the same rule.
                String[] routes = context.getResources().getStringArray(R.array.route);
                medTable.addCell(routes[summaryCursor.getRoute().ordinal()]);
            }

            if (summaryCursor.getFrequency() != null) {
                String[] frequencies = context.getResources().getStringArray(R.array.frequency);
                medTable.addCell(frequencies[summaryCursor.getFrequency().ordinal()]);
            } else {
                medTable.addCell("");
            }

            if (summaryCursor.getStartDate() != null) {
                medTable.addCell(Util.fullDate(summaryCursor.getStartDate()));
            } else {
                medTable.addCell("");
            }

            if (historyOnly) {
                // History rows store the reminder time as text; a null value becomes an empty
                // cell.
                medTable.addCell(historyCursor.getReminderTime() == null ? "": historyCursor.getReminderTime());
            } else {
                // Summary rows have their times looked up in the summary-time table and joined
                // into one string, which is "-" when the row has no times.
                medTable.addCell(Util.getReminderTimeString(context, summaryCursor.getId()));
            }

            if (summaryCursor.getDuration() != null) {
                // The stored count and unit are combined into readable text, for example a count
                // of 3 with the week unit.
                medTable.addCell(Duration.toString(context, summaryCursor.getDurationValue().intValue(), summaryCursor.getDuration()));
            } else {
                medTable.addCell("");
            }
            summaryCursor.moveToNext();
        }
        summaryCursor.close();
        subCatPart.add(medTable);
    }

    /**
     * A two-column header for allergies: the medicine name and the allergy description.
     */
    private static PdfPTable createAllergyTable(Context context) {
        PdfPTable allergyTable = new PdfPTable(2);
        PdfPCell allergyHeader = new PdfPCell(new Phrase(context.getString(R.string.medicine_name)));
        allergyHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        allergyTable.addCell(allergyHeader);

        PdfPCell descriptionHeader = new PdfPCell(new Phrase(context.getString(R.string.types_of_allergy)));
        descriptionHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        allergyTable.addCell(descriptionHeader);

        allergyTable.setHeaderRows(1);
        return allergyTable;
    }

    /**
     * Unlike the medication table, this loop does not skip rows whose medication name is null;
     * each row adds exactly two cells.
     */
    private static void writeToAllergyTable(Context context, Section subCatPart, PdfPTable allergyTable, boolean historyOnly) {
        Uri uri = historyOnly? HistoryColumns.CONTENT_URI : SummaryColumns.CONTENT_URI;
        SummarySelection where = new SummarySelection();
        where.summaryType(SummaryType.ALLERGY);
        Cursor cursor = context.getContentResolver().query(uri,
                null, where.sel(), where.args(), null);
        cursor.moveToFirst();
        SummaryCursor allergyCursor = new SummaryCursor(cursor);
        allergyCursor.moveToFirst();
        while (!allergyCursor.isAfterLast()) {
            allergyTable.addCell(allergyCursor.getMedicationName());
            allergyTable.addCell(allergyCursor.getAllergyDesc());
            allergyCursor.moveToNext();
        }
        allergyCursor.close();
        subCatPart.add(allergyTable);
    }

    /**
     * Notes are queried with an empty selection, so every note is printed. The period is formatted
     * by Util.dairyFullDate, which gives an empty cell when the period is null.
     */
    private static void createPersonalNoteTable(Context context, Section subCatPart) throws BadElementException {
        PdfPTable notesTable = new PdfPTable(2);
        PdfPCell dateHeader = new PdfPCell(new Phrase(context.getString(R.string.date)));
        dateHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        notesTable.addCell(dateHeader);

        PdfPCell notesHeader = new PdfPCell(new Phrase(context.getString(R.string.personal_notes)));
        notesHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        notesTable.addCell(notesHeader);

        notesTable.setHeaderRows(1);

        NotesCursor notesCursor = new NotesSelection().query(context.getContentResolver());
        notesCursor.moveToFirst();
        while (!notesCursor.isAfterLast()) {
            notesTable.addCell(Util.dairyFullDate(notesCursor.getPeriod()));
            notesTable.addCell(notesCursor.getNotes());
            notesCursor.moveToNext();
        }
        notesCursor.close();
        subCatPart.add(notesTable);
    }

}
