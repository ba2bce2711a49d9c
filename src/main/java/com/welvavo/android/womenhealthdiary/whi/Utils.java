package com.welvavo.android.womenhealthdiary.whi;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

public class Utils {

	/**
	 * Display name of a vaccine: the name stored in whi.db for the user-named ones
	 * (VACCINE_8..12), the fixed label for the rest.
	 */
	public static String resolveVaccineType(Context context, int vaccineValue) {
		HIUtils.VACCINE vaccine = HIUtils.VACCINE.toOption(vaccineValue);
		switch (vaccine) {
		case VACCINE_8:
		case VACCINE_9:
		case VACCINE_10:
		case VACCINE_11:
		case VACCINE_12:
			break;
		default:
			return vaccine.toString();
		}

		String name = null;
		DatabaseHelper db = new DatabaseHelper(context);
		Cursor c = db.getRecordDetail(vaccine.value());
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex(DatabaseHelper.KEY_VACCINE_NAME));
		}
		c.close();
		db.close();
		return TextUtils.isEmpty(name) ? vaccine.toString() : name;
	}
}
