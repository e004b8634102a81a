/*
 * Read-only view of a shop's name, new flag, content, icon and top image. No shown code assigns
 * these fields, so a new instance returns null and 0.
 */
package com.solrirel.jupinapp.model;

public class MainShopModel {

    private String name;
    private int isnew;
    private String content;
    private String icon;
    private String topImg;

    public String getName() {
        return name;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getTopImg() {
        return topImg;
    }
}
