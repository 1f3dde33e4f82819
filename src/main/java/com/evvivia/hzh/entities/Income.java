/*
 * Serializable, read-only set of income figures kept as strings: income and count values for
 * yesterday, today, the previous month and this month, plus cost, minCash, settle and noSettle. No
 * setters exist, so every field stays null unless filled by deserialization or reflection. Values
 * must be parsed before any sum or comparison.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Income  implements Serializable {

    /**
     * Named with a capital I, unlike the other fields; getIncome returns it.
     */
    private String Income;
    private String yesterdayIncome;
    private String todayIncome;
    private String yesterMonthIncome;
    private String thisMonthIncome;
    private String yesterdayNum;
    private String todayNum;
    private String yesterMonthNum;
    private String thisMonthNum;
    private String cost;
    private String minCash;
    private String settle;


    /**
     * Held as text like the others; its getter is getNoSettle.
     */
    private String noSettle;

    public String getCost() {
        return cost;
    }

    public String getIncome() {
        return Income;
    }

    public String getMinCash() {
        return minCash;
    }

    public String getNoSettle() {
        return noSettle;
    }

    public String getSettle() {
        return settle;
    }

    public String getThisMonthIncome() {
        return thisMonthIncome;
    }

    public String getThisMonthNum() {
        return thisMonthNum;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public String getTodayNum() {
        return todayNum;
    }

    public String getYesterMonthIncome() {
        return yesterMonthIncome;
    }

    public String getYesterMonthNum() {
        return yesterMonthNum;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public String getYesterdayNum() {
        return yesterdayNum;
    }
}
