/*
 * Immutable message record: sender brand and shopkeeper ids kept as strings, content, integer type
 * and read values, time string, message id, and the sending shop's name and image. Every field is
 * set once by the single constructor and exposed through a getter. Callers must match the argument
 * order, with id after time, because several neighbouring parameters share a type.
 */
package com.solrirel.jupinapp.model;

public class MyNewsModel {

    private String sendBrandId;
    private String sendShopkeeperId;
    private String content;
    private int type;
    private int read;
    private String time;
    private int id;
    private String shopName;
    private String shopImg;

    public MyNewsModel(String sendBrandId, String sendShopkeeperId, String content, int type, int read, String time, int id, String shopName, String shopImg) {
        this.sendBrandId = sendBrandId;
        this.sendShopkeeperId = sendShopkeeperId;
        this.content = content;
        this.type = type;
        this.read = read;
        this.time = time;
        this.id = id;
        this.shopName = shopName;
        this.shopImg = shopImg;
    }

    public String getSendBrandId() {
        return sendBrandId;
    }

    public String getSendShopkeeperId() {
        return sendShopkeeperId;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getRead() {
        return read;
    }

    public String getTime() {
        return time;
    }

    public int getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }
}
