/*
 * Serializable entry pairing a year and day string with a member name, an image URL and
 * produceValue, all kept as text with plain getters and setters.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class News implements Serializable {

    private String year;
    private String day;
    private String memname;
    private String imgurl;
    /**
     * Held as a String, so any number in it must be parsed by the reader.
     */
    private String produceValue;

    public String getDay() {
        return day;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMemname() {
        return memname;
    }

    public String getProduceValue() {
        return produceValue;
    }

    public String getYear() {
        return year;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public void setProduceValue(String produceValue) {
        this.produceValue = produceValue;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
