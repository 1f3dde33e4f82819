/*
 * Holds one ticket record as String fields plus a list of Tickett entries, with no logic beyond
 * field access. Tickett is a non-static inner class, so each entry keeps a hidden reference to its
 * Ticket, and serializing an entry writes that Ticket too. Tickett declares only getters, so its
 * fields keep their defaults unless deserialization restores them. No serialVersionUID is
 * declared, so the JVM derives one from the class shape.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Ticket implements Serializable {


    private String gg;

    private String amount;
    private String starttime;
    private String limitAmount;
    private String status;
    private String ticketId;
    /**
     * title and the tittle field below are distinct. setTitle writes only title, and tittle has a
     * getter alone.
     */
    private String title;
    private String endtime;
    /**
     * imgurl, exchangeType, tittle, ifGive, coupontype and array are read through getters, but no
     * method here assigns them.
     */
    private String imgurl;
    private String value;

    public void setGg(String gg) {
        this.gg = gg;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGg() {
        return gg;
    }

    public String getAmount() {
        return amount;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public String getStatus() {
        return status;
    }

    /**
     * type is one of the later-declared fields that does have a setter, along with ticketType and
     * ticketImg.
     */
    private String type;
    private String exchangeType;
    private String tittle;
    private String ifGive;
    private String ticketType;
    private String coupontype;
    private String ticketImg;
    /**
     * Elements have to be built through a Ticket instance, as in ticket.new Tickett(), because
     * Tickett is an inner class.
     */
    private ArrayList<Tickett> array;

    /**
     * Returns the list reference directly. It is null unless deserialization filled it.
     */
    public ArrayList<Tickett> getArray() {
        return array;
    }

    public String getCoupontype() {
        return coupontype;
    }

    public String getTicketImg() {
        return ticketImg;
    }

    public void setTicketImg(String ticketImg) {
        this.ticketImg = ticketImg;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getIfGive() {
        return ifGive;
    }

    public String getTittle() {
        return tittle;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * All ten fields are Strings read through getters only. Each Tickett's endtime, starttime,
     * value and limitAmount are separate from the enclosing Ticket's fields of the same names.
     */
    public class Tickett implements Serializable {
        private String timeLimit;
        private String endtime;
        private String limitAmount;

        private String remark;
        private String starttime;
        private String imgurl;

        private String volume;
        private String tittle;
        private String ticketType;
        private String value;

        public String getEndtime() {
            return endtime;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getLimitAmount() {
            return limitAmount;
        }

        public String getRemark() {
            return remark;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getTicketType() {
            return ticketType;
        }

        public String getTimeLimit() {
            return timeLimit;
        }

        public String getTittle() {
            return tittle;
        }

        public String getValue() {
            return value;
        }

        public String getVolume() {
            return volume;
        }
    }
}
