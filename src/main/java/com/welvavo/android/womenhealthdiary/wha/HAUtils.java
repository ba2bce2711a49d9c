/*
 * Defines the two enums that map integer codes kept in the database to options. PERIODIC_TYPE
 * pairs a code with a label resource and a repeat length in days, counting a month as 30 days and
 * a year as 365. DISCIPLE pairs codes 100 to 109 with fixed English display names, which also seed
 * the contacts table. Each toOption scans the values for the code and falls back to a default when
 * none matches.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.content.Context;

import com.welvavo.android.womenhealthdiary.R;

public class HAUtils {

	public static enum PERIODIC_TYPE {
		NO_REMINDER(0, R.string.wcw_Off, 0), ONE_WEEK(1, R.string.wcw_one_week, 7), ONE_MONTH(2, R.string.wcw_one_month, 30), THREE_MONTH(3, R.string.wcw_three_months, 30*3), SIX_MONTH(4, R.string.wcw_six_months, 30*6), ONE_YEAR(5, R.string.wcw_one_year, 365), TWO_YEARS(6, R.string.two_years, 365*2), THREE_YEARS(7, R.string.three_years, 365*3);

		private final int str;
		private final int value;
		private final int days;

		private PERIODIC_TYPE(int val, int str, int days) {
			value = val;
			this.str = str;
			this.days = days;
		}
		public int value() {
			return value;
		}

		public String toString(Context context) {
			return context.getResources().getString(str);
		}

		public int getDays() {
			return days;
		}
		/**
		 * Example: code 3 gives THREE_MONTH with 90 days, while an unknown code such as 9 gives
		 * TWO_YEARS with 730.
		 */
		public static PERIODIC_TYPE toOption(int code) {
			for (PERIODIC_TYPE option : PERIODIC_TYPE.values()) {
				if (option.value() == code)
					return option;
			}
			return PERIODIC_TYPE.TWO_YEARS;
		}

	}

	public static enum DISCIPLE {
		MEDICAL(100, "Medical Practitioner\u2019s Appointments"),
        DENTAL(101, "Dental Appointments"),
        GYNE(102, "Gynecologist\u2019s Appointments"),
        PHAMACIST(103, "Pharmacist"),
        INSURANCE(104, "Medical Insurance Representative"),
        DISCIPLE_6(105, "Dicipline 6"),
        DISCIPLE_7(106, "Dicipline 7"),
        DISCIPLE_8(107, "Dicipline 8"),
        DISCIPLE_9(108, "Dicipline 9"),
        DISCIPLE_10(109, "Dicipline 10");

		private final int value;
		private final String str;

		private DISCIPLE(int val, String str) {
			value = val;
			this.str = str;
		}

        public int value() {
            return value;
        }

		@Override
		public String toString() {
			return str;
		}

		/**
		 * Example: 102 gives GYNE, while an unknown code such as 110 gives MEDICAL.
		 */
		public static DISCIPLE toOption(int code) {
			for (DISCIPLE disciple : DISCIPLE.values()) {
				if (disciple.value() == code)
					return disciple;
			}
			return DISCIPLE.MEDICAL;
		}
	}

}
