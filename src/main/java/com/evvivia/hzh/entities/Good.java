/*
 * Serializable data holder for one goods line, carrying ids, names, prices, stock and time fields,
 * most as strings and a few as int, float or boolean. Both constructors fill the same nine fields
 * and the second also sets killId; every other field starts as null, 0, 0f or false until a setter
 * runs. Several fields, such as arrTime, asprice, hotelsId, shopId, phone, starttime, endtime and
 * integral, have a getter but no setter, so they keep their default unless filled by
 * deserialization or reflection.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Good  implements Serializable {

    private String specsId;
    private String imgurl;
    private String remark;
    private String price;
    private String goodsName;
    private String shopname;
    /**
     * Quantity as an int, unlike price, which is a String; only the constructors and setNum write
     * it.
     */
    private int num;
    /**
     * Written by both setCheck and setIsCheck and read through isCheck; it starts false.
     */
    private boolean isCheck;
    private String id;
    private String status;
    private String bz;
    private String stock;
    private String goodsId;
    /**
     * An int with a default of 0 until setInout is called.
     */
    private int inout;
    private String shop;
    private String shopId;
    private String specsName;
    private String ifhot;
    private String ifrecommend;
    private String hotelsId;
    /**
     * Numeric price as a float, beside the text price field; defaults to 0f.
     */
    private float shopPrice;
    private float shopP;
    private String presell;
    private String restqty;
    private String multiple;
    private String cfirstImageDir;
    private String name;
    private String parent;
    private String parttype;
    /**
     * Float total with a default of 0f; nothing in this class computes it from price and num, only
     * setSumPrice sets it.
     */
    private float sumPrice;
    /**
     * Has a getter but no setter, so it stays 0f unless filled by deserialization or reflection.
     */
    private float integral;
    private String saleNum;
    private String phone;
    private String arrTime;
    private String starttime;
    private String endtime;
    private String keyword;
    private String asprice;
    /**
     * Set only by the ten-argument constructor; after the nine-argument one it is null.
     */
    private String killId;

    /**
     * Argument order differs from field order: imgurl comes before specsId, and num comes before
     * price. Example: new Good(url, "s1", "", "shopA", "tea", 2, "9.90", "p", "1") sets imgurl to
     * url, specsId to "s1", num to 2 and price to "9.90".
     */
    public Good(String imgurl, String specsId, String remark, String shopname, String goodsName, int num, String price, String parttype, String shop) {
        this.imgurl = imgurl;
        this.specsId = specsId;
        this.remark = remark;
        this.shopname = shopname;
        this.goodsName = goodsName;
        this.num = num;
        this.price = price;
        this.parttype = parttype;
        this.shop = shop;
    }

    /**
     * Same as the nine-argument constructor, with killId as the last argument.
     */
    public Good(String imgurl, String specsId, String remark, String shopname, String goodsName, int num, String price, String parttype, String shop, String killId) {
        this.imgurl = imgurl;
        this.specsId = specsId;
        this.remark = remark;
        this.shopname = shopname;
        this.goodsName = goodsName;
        this.num = num;
        this.price = price;
        this.parttype = parttype;
        this.shop = shop;
        this.killId = killId;
    }

    public String getArrTime() {
        return arrTime;
    }

    public String getAsprice() {
        return asprice;
    }

    public String getBz() {
        return bz;
    }

    public String getCfirstImageDir() {
        return cfirstImageDir;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getHotelsId() {
        return hotelsId;
    }

    public String getId() {
        return id;
    }

    public String getIfhot() {
        return ifhot;
    }

    public String getIfrecommend() {
        return ifrecommend;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getInout() {
        return inout;
    }

    public float getIntegral() {
        return integral;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getKillId() {
        return killId;
    }

    public String getMultiple() {
        return multiple;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getParent() {
        return parent;
    }

    public String getParttype() {
        return parttype;
    }

    public String getPhone() {
        return phone;
    }

    public String getPresell() {
        return presell;
    }

    /**
     * Returns the stored text unparsed; the numeric price values live in shopPrice, shopP and
     * sumPrice.
     */
    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getRestqty() {
        return restqty;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getShop() {
        return shop;
    }

    public String getShopId() {
        return shopId;
    }

    public float getShopP() {
        return shopP;
    }

    public float getShopPrice() {
        return shopPrice;
    }

    public String getShopname() {
        return shopname;
    }

    public String getSpecsId() {
        return specsId;
    }

    public String getSpecsName() {
        return specsName;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStatus() {
        return status;
    }

    public String getStock() {
        return stock;
    }

    public float getSumPrice() {
        return sumPrice;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * Writes the same field as setIsCheck, so whichever runs last wins.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfhot(String ifhot) {
        this.ifhot = ifhot;
    }

    public void setIfrecommend(String ifrecommend) {
        this.ifrecommend = ifrecommend;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setInout(int inout) {
        this.inout = inout;
    }

    /**
     * Same effect as setCheck.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setParttype(String parttype) {
        this.parttype = parttype;
    }

    public void setPresell(String presell) {
        this.presell = presell;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRestqty(String restqty) {
        this.restqty = restqty;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setShopP(float shopP) {
        this.shopP = shopP;
    }

    public void setShopPrice(float shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setSpecsId(String specsId) {
        this.specsId = specsId;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setSumPrice(float sumPrice) {
        this.sumPrice = sumPrice;
    }
}
