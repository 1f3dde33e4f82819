package com.evvivia.hzh.entities;

import java.io.Serializable;

/**
 * One way of paying offered by the server for an order. payType is the code sent back with the
 * payment ("7" is paying through a friend); payName is the label shown in the pay-way list.
 */
public class PayWay implements Serializable {

    private String payType;
    private String payName;

    public String getPayName() {
        return payName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
