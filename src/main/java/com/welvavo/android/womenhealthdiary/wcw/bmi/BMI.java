/*
 * Holds one history entry: a date plus a height and weight, which BMIAdapter reads as inches and
 * pounds.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import java.util.Calendar;

public class BMI {
	public Calendar date;
	public double height;
	public double weight;

	public BMI(Calendar date, double height, double weight){
		this.date = date;
		this.height = height;
		this.weight = weight;
	}
}
