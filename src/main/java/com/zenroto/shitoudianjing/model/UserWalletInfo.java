/*
 * Holds one user's balances of the three currencies, together with the text rule for exchanging
 * into each one. The class stores and returns values only, so the balances are strings, and
 * neither math nor rule parsing happens here.
 */
package com.zenroto.shitoudianjing.model;

/**
 * Describe:用户钱包实体类
 */
public class UserWalletInfo {

    private String setID;// 用户设置表ID
    private String userID;// 用户ID
    /**
     * Each balance is kept as text, so callers parse it before doing arithmetic; a null or
     * non-numeric value reaches them unchanged.
     */
    private String beiLiNum;// 贝利个数
    private String goldCoinNum;// 金币个数
    private String diamondNum;// 钻石个数
    /**
     * The three rule fields are free text. This class never applies them to the balances, so any
     * conversion math lives with whoever reads them.
     */
    private String beiLiRule;// 兑贝利规则
    private String goldCoinRule;// 兑金币规则
    private String diamondRule;// 兑钻石规则

    public String getSetID() {
        return setID;
    }

    public void setSetID(String setID) {
        this.setID = setID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getBeiLiNum() {
        return beiLiNum;
    }

    public void setBeiLiNum(String beiLiNum) {
        this.beiLiNum = beiLiNum;
    }

    public String getGoldCoinNum() {
        return goldCoinNum;
    }

    public void setGoldCoinNum(String goldCoinNum) {
        this.goldCoinNum = goldCoinNum;
    }

    public String getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(String diamondNum) {
        this.diamondNum = diamondNum;
    }

    public String getBeiLiRule() {
        return beiLiRule;
    }

    public void setBeiLiRule(String beiLiRule) {
        this.beiLiRule = beiLiRule;
    }

    public String getGoldCoinRule() {
        return goldCoinRule;
    }

    public void setGoldCoinRule(String goldCoinRule) {
        this.goldCoinRule = goldCoinRule;
    }

    public String getDiamondRule() {
        return diamondRule;
    }

    public void setDiamondRule(String diamondRule) {
        this.diamondRule = diamondRule;
    }
}
