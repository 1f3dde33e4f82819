/*
 * Holds one province entry as three String fields: sname, sid and imgurl.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Province implements Serializable{
    private String sname;
    private String sid;
    private String imgurl;
    /**
     * This is the only constructor, so every Province needs all three values up front. The setters
     * accept null afterwards.
     */
    public Province(String sname,String sid,String imgurl) {
        this.sname = sname;
        this.sid=sid;
        this.imgurl=imgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
