/*
 * Immutable line of an order: id, image, title, attribute text, unit price, quantity, income and a
 * state string, all fixed by the constructor. Only image, title, attribute, price, income and
 * state have getters.
 */
package com.solrirel.jupinapp.model;

public class OrderDetailModel {

    private int id;
    private String img;
    private String title;
    private String attr;
    private double price;
    private int num;
    private double income;
    private String state;

    public OrderDetailModel(int id, String img, String title, String attr, double price, int num, double income, String state) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.attr = attr;
        this.price = price;
        this.num = num;
        this.income = income;
        this.state = state;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getAttr() {
        return attr;
    }

    public double getPrice() {
        return price;
    }

    public double getIncome() {
        return income;
    }

    public String getState() {
        return state;
    }
}
