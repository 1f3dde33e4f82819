/*
 * Serializable, read-only record of money, status, pay type and creation time as strings; with no
 * setters, fields stay null unless filled by deserialization or reflection.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Cash  implements Serializable {

    private String money;
    private String status;
    private String payType;
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public String getMoney() {
        return money;
    }

    public String getPayType() {
        return payType;
    }

    public String getStatus() {
        return status;
    }
}
