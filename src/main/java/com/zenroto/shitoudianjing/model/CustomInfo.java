/*
 * Read-only customer-service contact made of a user ID and a nickname, both strings with getters
 * only.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 客服信息
 */
public class CustomInfo {
    private String userID;                        //客服用户ID
    private String nickName;                      //客服昵称

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }
}
