/*
 * Serializable ranking figures kept as strings: ronum, allro, usercontribution, allcontribution
 * and todaycontribution, each with a getter and a setter. Values are stored unparsed, so a reader
 * must convert them before any comparison or math.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class MyRanking implements Serializable {

    private String ronum;
    private String usercontribution;
    private String allcontribution;
    private String allro;

    public String getAllcontribution() {
        return allcontribution;
    }

    public String getAllro() {
        return allro;
    }

    public String getRonum() {
        return ronum;
    }

    public String getTodaycontribution() {
        return todaycontribution;
    }

    public String getUsercontribution() {
        return usercontribution;
    }

    public void setAllcontribution(String allcontribution) {
        this.allcontribution = allcontribution;
    }

    public void setAllro(String allro) {
        this.allro = allro;
    }

    public void setRonum(String ronum) {
        this.ronum = ronum;
    }

    public void setTodaycontribution(String todaycontribution) {
        this.todaycontribution = todaycontribution;
    }

    public void setUsercontribution(String usercontribution) {
        this.usercontribution = usercontribution;
    }

    /**
     * Declared after the methods; its position in the source does not change how it is read or
     * set.
     */
    private String todaycontribution;


}
