/*
 * Immutable holder for a product row: id, image path, title, attribute text, integer price and
 * time string. All are set once by the constructor.
 */
package com.solrirel.jupinapp.model;

public class CommodityModel {

    private int id;
    private String imgPath;
    private String title;
    private String attr;
    private int price;
    private String time;

    public CommodityModel(int id, String imgPath, String title, String attr, int price, String time) {
        this.id = id;
        this.imgPath = imgPath;
        this.title = title;
        this.attr = attr;
        this.price = price;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getAttr() {
        return attr;
    }

    public String getTime() {
        return time;
    }

    public String getImgPath() {
        return imgPath;
    }
}
