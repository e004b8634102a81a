/*
 * Goods record built in one of two shapes. The list form takes an image and shopkerIntegral; the
 * detail form takes content, an image array, number and sum. Fields the chosen constructor doesn't
 * take stay null or 0.
 */
package com.solrirel.jupinapp.model;

public class YunbiGoods_Model {

    private String commodityName;
    private String image;
    private int id;
    private String shopkerIntegral;
    private int price;
    private int exchange;
    private String content;
    private String[] images;
    private String number;
    private int sum;

    public YunbiGoods_Model(String commodityName, String image, int id, String shopkerIntegral, int price, int exchange) {
        this.commodityName = commodityName;
        this.image = image;
        this.id = id;
        this.shopkerIntegral = shopkerIntegral;
        this.price = price;
        this.exchange = exchange;
    }

    /**
     * Detail form. Here image and shopkerIntegral stay null, so getImage returns null.
     */
    public YunbiGoods_Model(String commodityName, String content, String[] images, int id, String number, int price, int sum, int exchange) {
        this.commodityName = commodityName;
        this.content = content;
        this.images = images;
        this.id = id;
        this.number = number;
        this.price = price;
        this.sum = sum;
        this.exchange = exchange;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getImage() {
        return image;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getPrice() {
        return price;
    }

    public int getSum() {
        return sum;
    }

    public int getExchange() {
        return exchange;
    }
}
