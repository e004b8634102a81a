/*
 * Immutable holder for one brand's id, name, logo, intro, top image and new flag. Values are set
 * only through the constructors.
 */
package com.solrirel.jupinapp.model;

public class BrandsDetail_Model {

    private int id;
    private String brandName;
    private String logo;
    private String intro;
    private String topImg;
    private int isNew;

    public BrandsDetail_Model(int id, String brandName, String logo, String intro, String topImg, int isNew) {
        this.id = id;
        this.brandName = brandName;
        this.logo = logo;
        this.intro = intro;
        this.topImg = topImg;
        this.isNew = isNew;
    }

    /**
     * Short form for name and logo only. id and isNew stay 0; intro and topImg stay null.
     */
    public BrandsDetail_Model(String brandName, String logo) {
        this.brandName = brandName;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntro() {
        return intro;
    }

    public String getTopImg() {
        return topImg;
    }

    public int getIsNew() {
        return isNew;
    }
}
