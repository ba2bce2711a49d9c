/*
 * Plain data holder for one dated entry: the maintenance and desired calorie values, plus optional
 * profile inputs such as weight, height, gender, activity rate, age and target.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import java.util.Calendar;

public class CalorieRecord {
    public Calendar date;
    public double calorie;
    public double desireCalorie;
    public double weightValue;
    public double heightValue;
    public int gender;
    public int activityRate;
    public int age;
    public int target;

    /**
     * The weight, height, gender, activity rate, age and target fields keep their default of zero.
     */
    public CalorieRecord(Calendar d, double cal, double desire) {
        this.date = d;
        this.calorie = cal;
        this.desireCalorie = desire;
    }

    /**
     * Fills every field; the database helper's insert2 and its getLatest2 and getArray2 methods
     * carry the same set.
     */
    public CalorieRecord(Calendar d, double cal, double desire, double weight, double height, int gender, int act, int age, int target) {
        this.weightValue = weight;
        this.heightValue = height;
        this.gender = gender;
        this.activityRate = act;
        this.age = age;
        this.date = d;
        this.calorie = cal;
        this.desireCalorie = desire;
        this.target = target;
    }
}
