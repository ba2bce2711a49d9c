package com.welvavo.android.womenhealthdiary.provider.history;

/**
 * Types of summary a user can add. 
 */
public enum SummaryType {

	/**
	 * user chooses to add a medication.
	 */
	MEDICATION,
	
	/**
	 * user chooses to add an allergy.
	 */
	ALLERGY
}
