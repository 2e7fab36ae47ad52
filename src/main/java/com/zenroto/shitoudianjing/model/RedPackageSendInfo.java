/*
 * Stores one red package record as eleven String fields with matching getters and setters and no
 * other behavior. It implements Serializable, and because every field is a String the whole object
 * can be written and read with default Java serialization.
 */
package com.zenroto.shitoudianjing.model;

import java.io.Serializable;

/**
 * When no serialVersionUID is declared, Java derives the serial version from the class's
 * structure, so adding, removing or retyping a field stops earlier serialized copies from being
 * read back.
 */
public class RedPackageSendInfo implements Serializable{

    private String roomID;
    private String userID;
    private String redID;
    /**
     * Counts such as redNum, totalDiamondsNum and receiveNum are held as text and are neither
     * checked nor related to each other here, so parse them before comparing or summing.
     */
    private String redNum;
    private String totalDiamondsNum;
    private String isExclusive;
    private String sendTime;
    private String addTime;
    private String roomName;
    private String receiveNum;
    private String nickName;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(String receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRedID() {
        return redID;
    }

    public void setRedID(String redID) {
        this.redID = redID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public String getTotalDiamondsNum() {
        return totalDiamondsNum;
    }

    public void setTotalDiamondsNum(String totalDiamondsNum) {
        this.totalDiamondsNum = totalDiamondsNum;
    }

    public String getIsExclusive() {
        return isExclusive;
    }

    public void setIsExclusive(String isExclusive) {
        this.isExclusive = isExclusive;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }


}
