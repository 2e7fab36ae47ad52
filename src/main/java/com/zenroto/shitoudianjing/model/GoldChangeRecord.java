/*
 * Read-only ledger row for a coin or diamond change, holding type, direction, amount, description,
 * time and resulting balance, all as strings.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 金币、钻石变动记录
 */
public class GoldChangeRecord {
    private String changeType;                    //变动类型
    private String isIncome;                      //是否收入 1：收入
    private String changeAmount;                  //变动数量
    private String changeDesc;                    //变动说明
    private String addTime;                       //时间
    private String userBalance;                   //变动后余额

    public String getChangeType() {
        return changeType;
    }

    /**
     * A string flag, so test it with "1".equals(...), which is also false for null.
     */
    public String getIsIncome() {
        return isIncome;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUserBalance() {
        return userBalance;
    }
}
