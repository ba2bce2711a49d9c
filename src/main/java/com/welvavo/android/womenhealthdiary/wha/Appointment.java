/*
 * Holds one category's appointment record: contact fields, last visit, repeat period, an optional
 * exact next time and the reminder flag. getNextAppointment prefers the exact time and otherwise
 * derives the next date from the last visit plus the period's day count. The short constructor
 * leaves the contacts and the category unset, and the long one leaves remind at 0.
 */
package com.welvavo.android.womenhealthdiary.wha;

import java.util.Calendar;

public class Appointment {
	private String discipleName;
	public HAUtils.DISCIPLE disciple;
	public String name;
	private Calendar lastDate;
	private long nextDateExact;// in Milliseconds
	/**
	 * Code passed to PERIODIC_TYPE.toOption; 0 or less means no repeat.
	 */
	private int periodicType;
	public String tel1;
	public String tel2;
	public String email;
	public int remind;
	public Appointment() {
		
	}
	public Appointment(String userDiscipleName, Calendar lastDate, int type, long nextDateExact, int remind) {
		setDiscipleName(userDiscipleName);
		setLastDate(lastDate);
		this.periodicType = type;
		this.nextDateExact = nextDateExact;
		this.remind = remind;
	}
	public Appointment(HAUtils.DISCIPLE disciple, String userDiscipleName, String name, String tel1, String tel2, String email, Calendar lastDate, int periodicType, long nextDateExact) {
		this.disciple = disciple;
		setDiscipleName(userDiscipleName);
		this.name = name;
		this.tel1 = tel1;
		this.tel2 = tel2;
		this.email = email;
		setLastDate(lastDate);
		this.periodicType = periodicType;
		this.nextDateExact = nextDateExact;
	}
	/**
	 * Returns null when there is no positive exact time and no last date with a positive period.
	 * Example: exact time 0 and a period whose option gives 30 days yields the last date moved 30
	 * days ahead.
	 */
	public Calendar getNextAppointment() {
		Calendar cal = null;
		if (nextDateExact > 0) {
			cal = Calendar.getInstance();
			cal.setTimeInMillis(nextDateExact);
		} else if ((getLastDate() != null) && (periodicType > 0)) {
			cal = getLastDate();
			cal.add(Calendar.DAY_OF_MONTH, HAUtils.PERIODIC_TYPE.toOption(periodicType).getDays());
		}
		
		return cal;
	}
	public Calendar getLastDate() {
		// Returns a copy, so getNextAppointment can shift the date without changing the stored
		// one.
		return lastDate == null ? null : (Calendar) lastDate.clone();
	}
	public void setLastDate(Calendar lastDate) {
		this.lastDate = lastDate;
	}
	public HAUtils.DISCIPLE getDisciple() {
		return disciple;
	}
	@Override
	public String toString() {
		return getDiscipleName();
	}
	public String getDiscipleName() {
		return discipleName;
	}
	public void setDiscipleName(String discipleName) {
		this.discipleName = discipleName;
	}
	public boolean remindUser() {
		// Only a value of 1 enables reminders.
		return (remind == 1);
	}

}
