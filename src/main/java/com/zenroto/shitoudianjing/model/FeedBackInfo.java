/*
 * Holds one feedback entry: its ID, the text, the sending user, the time added, a feedback type
 * and a phone number. All six are strings passed through unchanged, so the type is compared as
 * text and the time is not parsed here. An unset field reads as null.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 意见反馈
 */
public class FeedBackInfo {
    private String feedBackID;
    private String feedBackContent;
    private String userID;
    private String addTime;
    private String feedBackType;
    /**
     * Stored exactly as given, with no format check in this class.
     */
    private String telPhone;

    public String getFeedBackID() {
        return feedBackID;
    }

    public void setFeedBackID(String feedBackID) {
        this.feedBackID = feedBackID;
    }

    public String getFeedBackContent() {
        return feedBackContent;
    }

    public void setFeedBackContent(String feedBackContent) {
        this.feedBackContent = feedBackContent;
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

    public String getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(String feedBackType) {
        this.feedBackType = feedBackType;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
