/*
 * Help page payload pairing a customer-service user ID and nickname with the list of help items;
 * the list getter returns null if the list was never set.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

/**
 * 帮助列表
 */
public class UseHelperAllInfo {
    private String userID;                        //客服用户ID
    private String nickName;                      //客服昵称
    private List<UseHelperInfo> helperList;       //帮助列表

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public List<UseHelperInfo> getHelperList() {
        return helperList;
    }
}
