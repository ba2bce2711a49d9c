package com.welvavo.android.womenhealthdiary.wha;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

public class Utils {

	/**
	 * Display name of a discipline: the name stored in wha.db for the user-named ones
	 * (DISCIPLE_6..10), the fixed label for the rest.
	 */
	public static String resolveDiscipleType(Context context, int discipleValue) {
		HAUtils.DISCIPLE disciple = HAUtils.DISCIPLE.toOption(discipleValue);
		switch (disciple) {
		case MEDICAL:
		case DENTAL:
		case GYNE:
		case PHAMACIST:
		case INSURANCE:
			return disciple.toString();
		default:
			break;
		}

		String name = null;
		DatabaseHelper db = new DatabaseHelper(context);
		Cursor c = db.getRecordDetail(disciple.value());
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex(DatabaseHelper.KEY_DISCIPLE_NAME));
		}
		c.close();
		db.close();
		return TextUtils.isEmpty(name) ? disciple.toString() : name;
	}
}
