/*
 * Serializable goods summary holding shop, price, exchange price, name, id, image URL and
 * multiple, all strings. Every field has a setter except multiple, which has only a getter and
 * stays null unless filled by deserialization or reflection.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class NewGoods implements Serializable {

    private String shop;
    private String price;
    private String exchangePrice;
    private String goodsName;
    private String goodsId;
    private String imgurl;

    public String getMultiple() {
        return multiple;
    }

    /**
     * Declared between the methods; unlike the other six fields it has no setter.
     */
    private String multiple;

    public String getExchangePrice() {
        return exchangePrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPrice() {
        return price;
    }

    public String getShop() {
        return shop;
    }

    public void setExchangePrice(String exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }
}
