/*
 * Plain data holder for one day's calorie figures as read back from the intake table: a date plus
 * desired, total and balance values, with intake and exp filled only by the six-argument
 * constructor.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorieIE;

import java.util.Calendar;

public class CalorieIntakeRecord {
    public Calendar date;
    public double calorie;
    public double total_calorie;
    public double balance;

    public double intake;
    public double exp;

    /**
     * Leaves intake and exp at 0.0; getArray uses this constructor because it does not read those
     * columns.
     */
    public CalorieIntakeRecord(Calendar mDate, double mCalorie, double mTotal_calorie,
                               double mBalance) {
        this.date = mDate;
        this.calorie = mCalorie;
        this.total_calorie = mTotal_calorie;
        this.balance = mBalance;
    }

    public CalorieIntakeRecord(Calendar mDate, double mCalorie, double mTotal_calorie,
                               double mBalance, double mIntake, double mExp) {
        this.date = mDate;
        this.calorie = mCalorie;
        this.total_calorie = mTotal_calorie;
        this.balance = mBalance;

        this.intake = mIntake;
        this.exp = mExp;
    }

}
