/*
 * Serializable address record holding an id, a contact name, a phone number, province, city,
 * district and street address, all strings with plain getters and setters. Nothing checks format
 * or presence, so any field may be null or empty.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class MyAddress implements Serializable {

    /**
     * Stays null for an address built here until setAid is called.
     */
    private String aid;
    private String contact;
    private String telno;
    private String city;
    private String address;
    private String province;
    /**
     * Spelled districtq, and its getter and setter use the same spelling, so a rename changes both
     * method names.
     */
    private String districtq;

    public String getAddress() {
        return address;
    }

    public String getAid() {
        return aid;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }

    public String getDistrictq() {
        return districtq;
    }

    public String getProvince() {
        return province;
    }

    public String getTelno() {
        return telno;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDistrictq(String districtq) {
        this.districtq = districtq;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }
}
