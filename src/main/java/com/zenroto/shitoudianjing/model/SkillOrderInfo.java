/*
 * Represents an order between two parties as twenty-one String fields with plain getters and
 * setters. One set of fields (userID, nickName, headImg, userIsDel) describes one party and a
 * recive-prefixed set describes the other, each with its own delete flag. Prices, state, times and
 * flags are all text, and the class computes or checks nothing, so consistency between fields
 * rests on whoever fills them.
 */
package com.zenroto.shitoudianjing.model;

public class SkillOrderInfo {

    /**
     * userSkillID, skillOrderID and orderSN are three separate identifiers; the class does not tie
     * them to one another.
     */
    private String userSkillID;
    private String skillOrderID;
    private String orderSN;
    private String skillCoverImg;
    private String skillTypeName;
    private String reciveUserID;
    private String orderStartTime;
    /**
     * buyNumber, unitPrice and expendGoldNum are independent Strings; expendGoldNum is not
     * computed as buyNumber times unitPrice, so for example "3" and "20" do not make "60" appear
     * unless a caller sets it.
     */
    private String buyNumber;
    private String unitPrice;
    private String expendGoldNum;
    /**
     * orderState is text with no defined values here, so state checks must compare strings and
     * handle null for an order whose state was never set.
     */
    private String orderState;
    /**
     * The two delete flags are separate fields, so setting one does not change the other.
     */
    private String userIsDel;
    private String reciveUserIsDel;
    private String addTime;
    /**
     * isAbnormal is a String, not a boolean, and is null until set.
     */
    private String isAbnormal;
    /**
     * orderStartTime, addTime and reciveTime are unparsed text; comparing them as strings orders
     * them correctly only when every value uses the same fixed-width format.
     */
    private String reciveTime;
    private String nickName;
    private String headImg;
    private String reciveNickName;
    private String reciveHeadImg;
    private String userID;

    public String getSkillOrderID() {
        return skillOrderID;
    }

    public void setSkillOrderID(String skillOrderID) {
        this.skillOrderID = skillOrderID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getReciveUserID() {
        return reciveUserID;
    }

    public void setReciveUserID(String reciveUserID) {
        this.reciveUserID = reciveUserID;
    }

    public String getUserSkillID() {
        return userSkillID;
    }

    public void setUserSkillID(String userSkillID) {
        this.userSkillID = userSkillID;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(String buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getExpendGoldNum() {
        return expendGoldNum;
    }

    public void setExpendGoldNum(String expendGoldNum) {
        this.expendGoldNum = expendGoldNum;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getUserIsDel() {
        return userIsDel;
    }

    public void setUserIsDel(String userIsDel) {
        this.userIsDel = userIsDel;
    }

    public String getReciveUserIsDel() {
        return reciveUserIsDel;
    }

    public void setReciveUserIsDel(String reciveUserIsDel) {
        this.reciveUserIsDel = reciveUserIsDel;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getIsAbnormal() {
        return isAbnormal;
    }

    public void setIsAbnormal(String isAbnormal) {
        this.isAbnormal = isAbnormal;
    }

    public String getReciveTime() {
        return reciveTime;
    }

    public void setReciveTime(String reciveTime) {
        this.reciveTime = reciveTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getReciveNickName() {
        return reciveNickName;
    }

    public void setReciveNickName(String reciveNickName) {
        this.reciveNickName = reciveNickName;
    }

    public String getReciveHeadImg() {
        return reciveHeadImg;
    }

    public void setReciveHeadImg(String reciveHeadImg) {
        this.reciveHeadImg = reciveHeadImg;
    }

    public String getSkillTypeName() {
        return skillTypeName;
    }

    public void setSkillTypeName(String skillTypeName) {
        this.skillTypeName = skillTypeName;
    }

    public String getSkillCoverImg() {
        return skillCoverImg;
    }

    public void setSkillCoverImg(String skillCoverImg) {
        this.skillCoverImg = skillCoverImg;
    }
}
