/*
 * Maps each health-screening option to a fixed integer code and a display label, and turns a
 * stored code back into its option.
 */
package com.welvavo.android.womenhealthdiary.hs;

public class HSUtils {
	public enum HS_OPTION {
		SBE(0, "Self-Breast Examination"),
		PS(1, "Pap Smear"),
		MAM(2, "Mammography"),
		BPM(3, "Blood Pressure Measurements"),
		SLE(4, "Sugar Levels Estimation"),
		FSL(5, "Fasting Serum Lipids"),
		UC1(6, "User Configuration 1"),
		UC2(7, "User Configuration 2"),
		UC3(8, "User Configuration 3"),
		UC4(9, "User Configuration 4");
		
		private final String string;
		private final int value;
		
		HS_OPTION(int v, String s) {
			value = v;
			string = s;
		}
		
		public int value() {
			return value;
		}
		
		public String string() {
			return string;
		}
		
		/**
		 * Scans values() in declaration order. Any code with no match, such as 42 or -1, falls
		 * back to SBE instead of null, so callers always get an option.
		 */
		public static HS_OPTION toOption(int value) {
			HS_OPTION[] options = HS_OPTION.values();
			for (HS_OPTION opt : options) {
				if (opt.value() == value)
					return opt;
			}
			return SBE;
		}
	}
}
