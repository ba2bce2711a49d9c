package com.welvavo.android.womenhealthdiary.mpc;

import java.util.Calendar;

public class Period {

    private int week;
    private int day;

    public Period() {
        this.setWeek(0);
        this.setDay(0);
    }

    /**
     * Week stays 0 unless days is 7 or more.
     */
    public Period(int days) {
        this.setDay(days);
    }

    public int getDay() {
        return day;
    }

    /**
     * @param day day count
     */
    public void setDay(int day) {
        // Values of 7 or more are split into weeks and days, for example 10 gives 1 week and 3
        // days. Values up to 6 set only the days and leave the weeks as they are.
        if (day > 6) {
            setWeek(day / 7);
            this.day = day % 7;
        } else
            this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void addDays(int day) {
        if (day >= 0)
            setDay(getNumberOfDays() + day);
        else {
            int dayCount = getNumberOfDays();
            setWeek(0);
            if (dayCount >= -day)
                setDay(dayCount + day);
            else
                setDay(0);
        }
    }

    /**
     * @return Total number of days from this period. If this period is 1 week and 3 days, it'll return 10
     */
    public int getNumberOfDays() {
        return week * 7 + day;
    }

    /**
     * @param day1 one to subtract
     * @param day2 the other
     * @return the period between these dates
     */
    public static Period getPeriod(Calendar day1, Calendar day2) {
        // Both arguments are modified in place, set to midnight.
        dateOnly(day1);
        dateOnly(day2);

        int numberOfDays = (int) Math.round((day2.getTime().getTime() - day1.getTime().getTime()) / (24d * 60 * 60 * 1000));
        // The result does not depend on argument order.
        numberOfDays = Math.abs(numberOfDays);
        return new Period(numberOfDays);
    }

    public static void dateOnly(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
