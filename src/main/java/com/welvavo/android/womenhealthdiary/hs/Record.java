/*
 * Holds one diary entry: a Calendar date, an int type code and free text str, plus string readings
 * for glucose, haemoglobin and cholesterol that the constructor leaves null.
 */
package com.welvavo.android.womenhealthdiary.hs;

import java.util.Calendar;

public class Record {

	public Calendar date;
	public int type;
	public String str;
	public String fastingGlucose1;
	public String fastingGlucose2;
	public String postGlucose1;
	public String postGlucose2;
	public String haemoglobin;
	public String totalCholesterol;
	public String hdlCholesterol;
	public String ldlCholesterol;
	public String trigCholesterol;
	public String vldlCholesterol;
	public String ratioCholesterol;
	
	public Record(Calendar date, int type, String str) {
		super();
		this.date = date;
		this.type = type;
		this.str = str;
	}
	
	
}
