/*
 * Holds two enums. Each constant pairs a stored integer code with an English label, and
 * PERIODIC_TYPE also carries a day count. toOption turns a stored code back into a constant and
 * falls back to a default for unknown codes.
 */
package com.welvavo.android.womenhealthdiary.whi;

/**
 * Utilities class
 * 
 *
 */
public class HIUtils {
	/**
	 * value() is the integer stored in the vaccine_type column. toString gives the English label,
	 * while HISummaryActivity resolves display names separately through Utils.
	 */
	public enum VACCINE {
		INFLUENZA(0, "Influenza Vaccine"), MEASLES(1, "Measles, Mumps and Rubella (MMR) Vaccine"), TETANUS(2, "Tetanus, Diphtheria, Pertussis Vaccine"), VARRICELLA(3, "Varicella (Chicken Pox) Vaccine"), HUMAN(4,
				"Human Papillomavirus (HPV) Vaccine"), HEPATITISA(5, "Hepatitis A Vaccine"), HEPATITISB(6, "Hepatitis B Vaccine"), VACCINE_8(7, "Vaccine 8"), VACCINE_9(8, "Vaccine 9"), VACCINE_10(9,
				"Vaccine 10"), VACCINE_11(10, "Vaccine 11"), VACCINE_12(11, "Vaccine 12");

		private final int value;
		private final String str;

		private VACCINE(int value, String str) {
			this.value = value;
			this.str = str;
		}

		public int value() {
			return this.value;
		}

		@Override
		public String toString() {
			return str;
		}

		/**
		 * Scans all constants. An unmatched code such as 42 returns INFLUENZA, never null.
		 */
		public static VACCINE toOption(int value) {
			for (VACCINE vaccine : VACCINE.values()) {
				if (vaccine.value() == value) {
					return vaccine;
				}
			}
			return INFLUENZA;
		}

	}

	/**
	 * getDays approximates periods, with a month as 30 days and a year as 365. For example,
	 * toOption(3) gives ONE_MONTH at 30 days and TWO_YEARS gives 730 days.
	 */
	public enum PERIODIC_TYPE {
		NO_REMINDER(0, "Off", 0), ONE_WEEK(1, "One week", 7), TWO_WEEK(2, "Two weeks", 14), ONE_MONTH(3, "One Month",
				30), THREE_MONTH(4, "Three Months", 90), SIX_MONTH(5, "Half Year", 180), ONE_YEAR(6, "One Year", 365),
				TWO_YEARS(7, "Two Years", 365 * 2), THREE_YEARS(8, "Three Years", 365 * 3);

		private final int value;
		private final String str;
		private final int days;

		private PERIODIC_TYPE(int value, String str, int days) {
			this.value = value;
			this.str = str;
			this.days = days;
		}

		public int value() {
			return this.value;
		}

		@Override
		public String toString() {
			return str;
		}

		public int getDays() {
			return this.days;
		}

		/**
		 * Unmatched codes return TWO_YEARS, not NO_REMINDER.
		 */
		public static PERIODIC_TYPE toOption(int value) {
			for (PERIODIC_TYPE e : PERIODIC_TYPE.values()) {
				if (e.value() == value) {
					return e;
				}
			}
			return TWO_YEARS;
		}
	}

}
