/*
 * Holds one user's account and profile fields as Strings, plus a boolean check flag, with getters
 * and setters and no other logic. serialVersionUID is fixed at 1L. Because of that, adding or
 * removing fields keeps the stream id the same, and older serialized users still load, with new
 * fields left at their defaults.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class User implements Serializable {
    private String guid;
    private String memtypename;
    private String iconimg;
    /**
     * Starts as false, which is also Java's default for a boolean field.
     */
    private boolean isCheck = false;
    private String userId;
    private String idcard;
    private String phone;
    private String memname;
    private String memtype;
    private String realname;
    private String ifShop;
    private String invitationCode;
    private String gradeImg;
    private String blCertifica;
    private String password;

    public String getBlCertifica() {
        return blCertifica;
    }

    public String getGradeImg() {
        return gradeImg;
    }

    public String getGuid() {
        return guid;
    }

    public String getIconimg() {
        return iconimg;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIfShop() {
        return ifShop;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getMemname() {
        return memname;
    }

    public String getMemtype() {
        return memtype;
    }

    public String getMemtypename() {
        return memtypename;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Static, so it is called on the class. It returns the constant declared further down.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setBlCertifica(String blCertifica) {
        this.blCertifica = blCertifica;
    }

    public void setGradeImg(String gradeImg) {
        this.gradeImg = gradeImg;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIconimg(String iconimg) {
        this.iconimg = iconimg;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public void setMemtype(String memtype) {
        this.memtype = memtype;
    }

    public void setMemtypename(String memtypename) {
        this.memtypename = memtypename;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Has the same effect as setCheck; both write the same field.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * The fixed id means serialization compatibility depends on keeping this value, not on the
     * field list staying unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Assigns without this because the parameter name, check, does not shadow isCheck.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
}
