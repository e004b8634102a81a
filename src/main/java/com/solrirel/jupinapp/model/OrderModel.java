/*
 * Immutable order summary holding id, detail text, price, income, time, integer status and brand
 * name, fixed at construction.
 */
package com.solrirel.jupinapp.model;

public class OrderModel {

    private int id;
    private String detail;
    /**
     * Boxed, unlike income, so it may be null and getPrice may return null. Unboxing that null
     * throws.
     */
    private Double price;
    private double income;
    private String time;
    private int status;
    private String brandName;

    public OrderModel(int id, String detail, Double price, double income, String time, int status, String brandName) {
        this.id = id;
        this.detail = detail;
        this.price = price;
        this.income = income;
        this.time = time;
        this.status = status;
        this.brandName = brandName;
    }

    public int getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }

    public Double getPrice() {
        return price;
    }

    public double getIncome() {
        return income;
    }

    public int getStatus() {
        return status;
    }

    public String getBrandName() {
        return brandName;
    }
}
