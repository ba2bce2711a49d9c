/*
 * Hooks that DbHelper calls around database creation, opening and upgrade; onPostCreate is the
 * only one with a body, and it seeds a new database.
 */
package com.welvavo.android.womenhealthdiary.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.android.womenhealthdiary.md.dummy.DummyFactory;

/**
 * Hooks for performing additional database helper upgrades and setup
 */
public class DbHelperCallbacks {

    private static final String TAG = DbHelperCallbacks.class.getSimpleName();

    public void onPreCreate(Context context, SQLiteDatabase db) {
    }

    /**
     * Called from onCreate after all tables exist, so seeding happens once per new database file.
     */
    public void onPostCreate(Context context, SQLiteDatabase db) {
        // Insert some dummy data
        DummyFactory.insertDummy(db);
    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onOpen(Context context, SQLiteDatabase db) {
    }
}
