/*
 * Holds one call record: its record ID, two user IDs, the voice unit count, voice times and the
 * time it was added, all as strings. Values pass through the accessors untouched, so numeric
 * fields must be parsed by whoever reads them, and any field left unset reads as null.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 通话记录列表
 */
public class CallRecordInfo {
    private String recordID;
    private String userID;
    private String reciveUserID;
    private String voiceUnitNum;
    private String voiceTimes;
    private String addTime;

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

    public String getReciveUserID() {
        return reciveUserID;
    }

    public void setReciveUserID(String reciveUserID) {
        this.reciveUserID = reciveUserID;
    }

    public String getVoiceUnitNum() {
        return voiceUnitNum;
    }

    public void setVoiceUnitNum(String voiceUnitNum) {
        this.voiceUnitNum = voiceUnitNum;
    }

    public String getVoiceTimes() {
        return voiceTimes;
    }

    public void setVoiceTimes(String voiceTimes) {
        this.voiceTimes = voiceTimes;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
