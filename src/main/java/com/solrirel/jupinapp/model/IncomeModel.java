/*
 * Mutable holder for one income entry. Unlike the all-String IncomeInfo, the sum is kept as a
 * double and the type as an int, and all four values come in through the constructor.
 */
package com.solrirel.jupinapp.model;

public class IncomeModel {

    private String addTime;
    private double wdSum;
    private String WTime;
    private int wdType;

    public IncomeModel(String addTime, double wdSum, String wTime, int wdType) {
        this.addTime = addTime;
        this.wdSum = wdSum;
        this.WTime = wTime;
        this.wdType = wdType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public double getWdSum() {
        return wdSum;
    }

    /**
     * Takes an int, which is widened to double, so a fractional sum can only be set through the
     * constructor.
     */
    public void setWdSum(int wdSum) {
        this.wdSum = wdSum;
    }

    public String getWTime() {
        return WTime;
    }

    public void setWTime(String wTime) {
        this.WTime = wTime;
    }

    public int getWdType() {
        return wdType;
    }

    public void setWdType(int wdType) {
        this.wdType = wdType;
    }
}
