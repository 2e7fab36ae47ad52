/*
 * Read-only withdrawal account with type, default flag, account number and holder name, all
 * strings.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 提现账户
 */
public class UserAccountInfo {
    private String userAccountID;                 //账户ID
    private String accountType;                   //账户类型
    private String isDefault;                     //是否默认 1：是
    private String userAccount;                   //账号
    private String cardMaster;                    //持卡人

    public String getUserAccountID() {
        return userAccountID;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * A string flag, so check it with "1".equals(...), which stays false for null.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getCardMaster() {
        return cardMaster;
    }
}
