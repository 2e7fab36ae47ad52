/*
 * Read-only recharge history row with type, payment method, time and amount. The amount is a
 * string, so callers parse it before any arithmetic.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 充值记录
 */
public class RechargeRecordInfo {
    private String optionType;                    //充值类型
    private String payType;                       //支付方式
    private String addTime;                       //时间
    private String currencyNumber;                //数量

    public String getOptionType() {
        return optionType;
    }

    public String getPayType() {
        return payType;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }
}
