/*
 * Serializable holder for a member name, a count, an image URL and a contribution value, each kept
 * as a String with plain getters and setters.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Contribution  implements Serializable {

    private String memname;
    /**
     * Kept as text; a caller must parse it before any arithmetic.
     */
    private String num;
    private String imgurl;
    /**
     * Shares its name with the class; getContribution reads this field, not the object.
     */
    private String contribution;

    public String getContribution() {
        return contribution;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMemname() {
        return memname;
    }

    public String getNum() {
        return num;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
