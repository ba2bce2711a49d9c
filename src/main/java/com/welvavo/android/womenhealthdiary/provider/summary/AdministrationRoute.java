package com.welvavo.android.womenhealthdiary.provider.summary;

/**
 * Route of administration for medication.
 */
public enum AdministrationRoute {
	/**
	 * by mouth.
	 */
	ORALLY,
	
	/**
	 * by injecting.
	 */
	INJECTIONS,
	
	/**
	 * topical.
	 */
	TOPICAL,
	
	/**
	 * Eye drops.
	 */
	EYE_DROPS,
	
	/**
	 * Ear drops.
	 */
	EAR_DROPS,
	
	/**
	 * others.
	 */
	OTHERS

}
