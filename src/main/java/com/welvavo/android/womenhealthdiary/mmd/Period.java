/*
 * Data holder for one recorded period, filled in by MenstrualDiary.updateHistory.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import java.util.Date;

public class Period {
	private Date startDate;
	private Date endDate;
	/**
	 * These defaults stay until updateHistory computes the real values. An interval of 0 marks the
	 * oldest period or one that has not been processed yet.
	 */
	private int duration = 1;
	private int interval = 0;
		
	public void setStartDate(Date value) {
		this.startDate = value;
	}
	
	public void setEndDate(Date value) {
		this.endDate = value;
	}
	
	public void setDuration(int value) {
		this.duration = value;
	}
	
	public void setInterval(int value) {
		this.interval = value;
	}
	
	public Date getStartDate()
	{
		return this.startDate;
	}
	
	public Date getEndDate()
	{
		return this.endDate;
	}
	
	public int getInterval()
	{
		return this.interval;
	}
	
	public int getDuration()
	{
		return this.duration;
	}
}
