/*
 * Derives pregnancy dates from a last-period date and an average cycle length. Every date is
 * shifted by cycle length minus 14, so longer cycles push everything later. Dates are returned as
 * fresh clones, except from getDueDate, which caches its result and returns the same instance.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import java.util.Calendar;

public class Calculator {
	private Calendar menstrualDate, dueDate;
	private int avgMCycle;

	public Calculator(Calendar menstrualDate, int avgMCycle) {
		super();
		this.menstrualDate = menstrualDate;
		this.avgMCycle = avgMCycle;
	}
	public Calendar getDueDate() {
		if (dueDate == null) {
			dueDate = (Calendar) menstrualDate.clone();
			// For a 28-day cycle this is 280 days after the period date.
			dueDate.add(Calendar.DATE, avgMCycle - 14 + 266);
		}
		// Callers get the cached object itself, so changing it alters later results, including
		// getTimeRemain.
		return dueDate;
	}	
	public Calendar getConceptionDate() {
		Calendar conceptionDate = (Calendar) menstrualDate.clone();
		conceptionDate.add(Calendar.DATE, avgMCycle - 14);
		return conceptionDate;
	}	
	
	public int getGestation(Calendar today){
		// conception date
		Calendar conDate = (Calendar) getConceptionDate().clone();
		
		// LMP
		conDate.add(Calendar.DATE, -14);
		
		int gestation = 0;
		
		// The adjusted start is the period date moved by cycle length minus 28; gestation stays 0
		// until that date is before today.
		if(conDate.before(today)){
			gestation = Period.getPeriod(conDate, today).getNumberOfDays();
		}
		
		return gestation;
	}
	
	public int getTimeRemain(Calendar today) {
		int timeRemain = 0;
		// After the due date nothing remains, so 0 is returned.
		if (today.after(getDueDate())) {
		} else {
			timeRemain = Period.getPeriod(getDueDate(), today).getNumberOfDays();
		}

		return timeRemain;
	}
	
	public Calendar getTerm_1_start() {
		return (Calendar) menstrualDate.clone();
	}
	
	public Calendar getTerm_1_end() {
		Calendar term = (Calendar) menstrualDate.clone();
		// With a 28-day cycle the trimesters end on days 90, 195 and 287 after the period date,
		// and full term starts on day 259.
		term.add(Calendar.DATE, avgMCycle - 14 + 76);
		return term;
	}
	
	public Calendar getTerm_2_start() {
		Calendar temp = getTerm_1_end();
		temp.add(Calendar.DATE, 1);
		return temp;
	}
	
	public Calendar getTerm_2_end() {
		Calendar term = (Calendar) menstrualDate.clone();
		term.add(Calendar.DATE, avgMCycle - 14 + 181);
		return term;
	}
	
	public Calendar getTerm_3_start() {
		Calendar temp = getTerm_2_end();
		temp.add(Calendar.DATE, 1);
		return temp;
	}
	
	public Calendar getTerm_3_end() {
		Calendar term = (Calendar) menstrualDate.clone();
		term.add(Calendar.DATE, avgMCycle - 14 + 273);
		return term;
	}
	
	public Calendar getFullTermStart() {
		Calendar fullTerm = (Calendar) menstrualDate.clone();
		fullTerm.add(Calendar.DATE, avgMCycle - 14 + 245);
		return fullTerm;
	}
	
	public Calendar getFullTermEnd() {
		return getTerm_3_end();
	}
	
	public int getCurrentTrimester(Calendar today) {
		// Comparisons use the full time of day, so on boundary days the result depends on today's
		// time against the stored dates.
		if (today.before(getTerm_2_start())) {
			return 1;
		}
		else if (today.after(getTerm_2_end())) {
			return 3;
		}
		else {
			return 2;
		}
	}
	
	
}
