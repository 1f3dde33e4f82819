/*
 * Holds one shop's details as String fields, plus a list of Partslist entries and a list typed by
 * Good. There is no logic beyond field access. Partslist is a non-static inner class, so each
 * entry keeps a hidden reference to the Shop that created it, and serializing an entry also writes
 * that Shop. No serialVersionUID is declared, so the JVM derives one from the class shape. Setters
 * exist only for address, img, partslist, phone, remark and shopname; the other fields are
 * readable through getters alone.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop implements Serializable {
    private String img;
    private String shoptype;
    private String remark;
    private String phone;
    private String imgurl;
    private String shopaddress;
    private String address;
    private String shop;
    /**
     * shopname and shopnamne are two separate fields with separate getters. setShopname writes
     * only shopname, so shopnamne keeps whatever deserialization gave it.
     */
    private String shopname;
    private String shopnamne;
    private String imagedir;
    private String uImageDir;
    /**
     * shopImg, img, imgurl, imagedir and uImageDir are five independent fields. Setting one
     * through setImg does not change the others.
     */
    private String shopImg;
    private String city;
    private String distance;
    private String bankno;
    private String bankName;
    private String realname;
    private String idCard;
    private String hotelsId;
    private String num;

    /**
     * Entries must be created through a Shop instance, as in shop.new Partslist(), because
     * Partslist is an inner class and not a static one.
     */
    private ArrayList<Partslist> partslist;

    public String getAddress() {
        return address;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankno() {
        return bankno;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getHotelsId() {
        return hotelsId;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getImagedir() {
        return imagedir;
    }

    public String getImg() {
        return img;
    }

    public String getImgurl() {
        return imgurl;
    }

    /**
     * Returns the list field declared further down. It stays null unless deserialization restores
     * it, since no method here assigns it.
     */
    public ArrayList<Good> getList() {
        return list;
    }

    public String getNum() {
        return num;
    }

    /**
     * Returns the stored reference, so callers that change the list change this Shop.
     */
    public ArrayList<Partslist> getPartslist() {
        return partslist;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getRemark() {
        return remark;
    }

    public String getShop() {
        return shop;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public String getShopname() {
        return shopname;
    }

    public String getShopnamne() {
        return shopnamne;
    }

    public String getShoptype() {
        return shoptype;
    }

    public String getuImageDir() {
        return uImageDir;
    }

    /**
     * A field may be used by methods declared above it, as getList does.
     */
    private ArrayList<Good> list;
    /**
     * All 20 fields are Strings, including price, stock, restqty and saleNum, so numeric use needs
     * parsing and null checks. multiple, presell and saleNum have getters but no setters here.
     */
    public  class Partslist implements Serializable{
        private String parentname;
        private String paturl;
        private String parent;
        private String shopurl;
        private String price;
        private String shop;
        private String shopname;
        private String stock;
        private String imgurl;
        private String bl_valid;
        private String multiple;
        private String sccPrice;

        /**
         * iamgeurl and imgurl are distinct fields with their own accessors. Writing one leaves the
         * other unchanged.
         */
        private String iamgeurl;
        private String restqty;
        private String goodsName;
        private String presell;
        private String keyword;
        private String parttype;
        private String goodsId;

        /**
         * Only a getter reads it, so it holds a value only after deserialization.
         */
        private String saleNum;

        public String getBl_valid() {
            return bl_valid;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getIamgeurl() {
            return iamgeurl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getMultiple() {
            return multiple;
        }

        public String getParent() {
            return parent;
        }

        public String getParentname() {
            return parentname;
        }

        public String getParttype() {
            return parttype;
        }

        public String getPaturl() {
            return paturl;
        }

        public String getPresell() {
            return presell;
        }

        public String getPrice() {
            return price;
        }

        public String getRestqty() {
            return restqty;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public String getSccPrice() {
            return sccPrice;
        }

        public String getShop() {
            return shop;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopurl() {
            return shopurl;
        }

        public String getStock() {
            return stock;
        }

        public void setBl_valid(String bl_valid) {
            this.bl_valid = bl_valid;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setIamgeurl(String iamgeurl) {
            this.iamgeurl = iamgeurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }

        public void setParttype(String parttype) {
            this.parttype = parttype;
        }

        public void setPaturl(String paturl) {
            this.paturl = paturl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRestqty(String restqty) {
            this.restqty = restqty;
        }

        public void setSccPrice(String sccPrice) {
            this.sccPrice = sccPrice;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setShopurl(String shopurl) {
            this.shopurl = shopurl;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Keeps the caller's list by reference and accepts null; each element carries its own
     * enclosing Shop reference.
     */
    public void setPartslist(ArrayList<Partslist> partslist) {
        this.partslist = partslist;
    }



    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Changes only this Shop's shopname. Each Partslist entry keeps its own separate shopname.
     */
    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
}
