/*
 * Holds a record made of String fields plus a nested list of the same type, so one object can act
 * as a summary that carries child records. Accessors are plain, with no checks or derived values.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

public class SignRecordInfo {

    private String signID;
    private String userID;
    private String addTime;
    private String isSign;
    /**
     * signNum, continuationNum and giveGiftDayNum are text counts set from outside; none is
     * computed from signlist, so they can differ from its size.
     */
    private String signNum;
    private String continuationNum;
    private String giveGiftDayNum;
    /**
     * Null until set, and the getter returns the stored list itself; nested entries may carry
     * their own signlist, so a recursive walk must allow for null at each level.
     */
    private List<SignRecordInfo> signlist;

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getSignNum() {
        return signNum;
    }

    public void setSignNum(String signNum) {
        this.signNum = signNum;
    }

    public String getContinuationNum() {
        return continuationNum;
    }

    public void setContinuationNum(String continuationNum) {
        this.continuationNum = continuationNum;
    }

    public String getGiveGiftDayNum() {
        return giveGiftDayNum;
    }

    public void setGiveGiftDayNum(String giveGiftDayNum) {
        this.giveGiftDayNum = giveGiftDayNum;
    }

    public List<SignRecordInfo> getSignlist() {
        return signlist;
    }

    public void setSignlist(List<SignRecordInfo> signlist) {
        this.signlist = signlist;
    }

    public String getSignID() {
        return signID;
    }

    public void setSignID(String signID) {
        this.signID = signID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
