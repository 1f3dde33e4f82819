/*
 * Serializable data holder with a shop, a status and a list of image entries, each entry holding
 * an image value, a shop and an image URL string. Both classes have only plain getters and
 * setters, with no checks.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Adver  implements Serializable {

    private String shop;
    private String status;
    /**
     * Null until setImgList is called; the getter returns this same list object, so changes made
     * through it show up in this instance.
     */
    private ArrayList<ImgList> imgList;

    public ArrayList<ImgList> getImgList() {
        return imgList;
    }

    public String getShop() {
        return shop;
    }

    public String getStatus() {
        return status;
    }

    public void setImgList(ArrayList<ImgList> imgList) {
        this.imgList = imgList;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static, so entries can be built without an Adver; it is Serializable because the list inside
     * a serialized Adver must write each element.
     */
    public static class ImgList implements Serializable{

        private String img;
        private String shop;
        private String imgurl;

        public String getImg() {
            return img;
        }

        public String getShop() {
            return shop;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
