/*
 * Immutable name-value pair for one profile line, set once in the constructor with no setters.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

/**
 * 个人资料里的一条信息：名称和值
 */
public class UserFlexBox {
    private String key;
    private String value;

    public UserFlexBox(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
