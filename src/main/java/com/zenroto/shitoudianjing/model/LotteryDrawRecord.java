/*
 * Holds one prize record as strings: record ID, user ID, setID, award name, time added, and the
 * draw's name, description, image and gift count. The accessors only store and return the values,
 * so an unset field reads as null and giftCount must be parsed before it is used as a number.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 获奖记录
 */
public class LotteryDrawRecord {
    private String recordID;
    private String userID;
    private String setID;
    private String awardName;
    private String addTime;
    private String drawName;
    private String drawDesc;
    private String drawImg;
    /**
     * Kept as text like the rest; "2" and "02" are different strings, so compare counts only after
     * parsing them.
     */
    private String giftCount;

    public String getDrawImg() {
        return drawImg;
    }

    public void setDrawImg(String drawImg) {
        this.drawImg = drawImg;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSetID() {
        return setID;
    }

    public void setSetID(String setID) {
        this.setID = setID;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getDrawDesc() {
        return drawDesc;
    }

    public void setDrawDesc(String drawDesc) {
        this.drawDesc = drawDesc;
    }

    public String getDrawName() {
        return drawName;
    }

    public void setDrawName(String drawName) {
        this.drawName = drawName;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }
}
