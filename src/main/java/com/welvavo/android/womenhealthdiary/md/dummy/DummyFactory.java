/*
 * Fills the summary table with sixteen placeholder rows and inserts them in one transaction. Each
 * row carries only a summary type: indices 0 to 11 give twelve MEDICATION rows and indices 12 to
 * 15 give four ALLERGY rows.
 */
package com.welvavo.android.womenhealthdiary.md.dummy;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;

import java.util.ArrayList;

public class DummyFactory {

    public static void insertDummy(SQLiteDatabase db) {
        ArrayList<ContentValues> arr = new ArrayList<ContentValues>(16);
        int i = 0;
        while (i < 16) {
            SummaryContentValues values = new SummaryContentValues();
            if (i < 12) {
                values.putSummaryType(SummaryType.MEDICATION);
            } else {
                values.putSummaryType(SummaryType.ALLERGY);
            }
            arr.add(values.values());
            i++;
        }
        // The batch commits because setTransactionSuccessful is called before endTransaction.
        // SQLiteDatabase.insert reports a failed row by returning -1, which is not checked here.
        db.beginTransaction();
        for (ContentValues values : arr) {
            db.insert("summary", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
