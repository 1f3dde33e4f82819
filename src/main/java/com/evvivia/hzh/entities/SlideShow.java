/*
 * Holds one slideshow entry as five String fields, each with a getter and setter and no other
 * logic.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class SlideShow implements Serializable {
    /**
     * No constructor is declared, so the default one is used and every field starts null.
     */
    private String shop;
    private String standby;
    private String type;
    private String shopname;
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public String getShop() {
        return shop;
    }

    public String getShopname() {
        return shopname;
    }

    public String getStandby() {
        return standby;
    }

    public String getType() {
        return type;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }

    public void setType(String type) {
        this.type = type;
    }
}
