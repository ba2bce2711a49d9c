/*
 * Holds one BMI record: the date it was taken, height in inches and weight in pounds.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import java.util.Calendar;

public class BMI{
	public Calendar date;
	public double height;  // stored in inches
	public double weight;  // stored in pounds
	
	public BMI(Calendar date, double height, double weight) {
		this.date = date;
		this.height = height;
		this.weight = weight;
	}
}
