/*
 * Holds the account-cancellation notice text as a single read-only string.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 注销账号须知
 */
public class CancelAccountInfo {
    private String setContent;                    //内容

    public String getSetContent() {
        return setContent;
    }
}
