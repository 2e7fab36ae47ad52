/*
 * Holds one recharge entry as plain String values plus a boolean checked flag, with a getter and
 * setter per field and no logic between them. Numeric-looking values such as the price, number and
 * order weight stay text, so callers must parse them before doing arithmetic or ordering.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 类描述:充值相关
 */
public class RechargeInfo {

    private String recordID;
    private String currencyPrice;
    private String currencyType;
    private String currencyNumber;
    private String orderWeight;
    /**
     * Defaults to false, and setting it on one instance does not affect any other, so any rule
     * about how many entries are checked must be kept by the caller.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getCurrencyPrice() {
        return currencyPrice;
    }

    public void setCurrencyPrice(String currencyPrice) {
        this.currencyPrice = currencyPrice;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }

    public void setCurrencyNumber(String currencyNumber) {
        this.currencyNumber = currencyNumber;
    }

    public String getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(String orderWeight) {
        this.orderWeight = orderWeight;
    }
}
