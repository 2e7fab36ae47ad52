/*
 * Carries one recharge option as six String fields with plain accessors and no validation or
 * conversion. It shares recordID, currency number, price, type and order weight with RechargeInfo
 * but has isShow instead of a checked flag, and no code here converts between the two, so values
 * move across field by field.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 类描述:充值选项列表
 */
public class RechargeOptionsInfo {

    private String recordID;
    private String currencyNumber;
    private String currencyPrice;
    /**
     * A String rather than a boolean, so callers must compare its text; it is null until set.
     */
    private String isShow;
    private String currencyType;
    private String orderWeight;

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }

    public void setCurrencyNumber(String currencyNumber) {
        this.currencyNumber = currencyNumber;
    }

    public String getCurrencyPrice() {
        return currencyPrice;
    }

    public void setCurrencyPrice(String currencyPrice) {
        this.currencyPrice = currencyPrice;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(String orderWeight) {
        this.orderWeight = orderWeight;
    }
}
