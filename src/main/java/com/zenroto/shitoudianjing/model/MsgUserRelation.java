/*
 * Carries one user relation, as strings, with these parts: follow, followed, black and no-disturb
 * flags, profile data, a remark and its spelling, and voice pricing fields. Through Indexables it
 * feeds an index list: getID gives userID, getIndex gives remarksSpell, getIndexName prefers the
 * remark over the nickname, and compareTo orders entries by remarksSpell. aUserID and pUserID each
 * have two accessor pairs over the same field.
 */
package com.zenroto.shitoudianjing.model;

import android.text.TextUtils;

import com.zenroto.shitoudianjing.view.indexlistview.Indexables;

/**
 * 通讯录好友
 */
public class MsgUserRelation implements Indexables {
    private String relationID;
    private String aUserID;
    private String pUserID;
    private String isFollow;
    private String isFollowed;
    private String isBlack;
    private String remarks;
    /**
     * Serves both as the index key and as the sort key, so it must be set on every entry before a
     * list of them is sorted.
     */
    private String remarksSpell;
    private String applyVerifyMsg;
    private String isNoDisturb;
    private String nickName;
    private String headImg;
    /**
     * Returned by getID, so the index list identifies an entry by this user ID rather than by
     * relationID or accountID.
     */
    private String userID;
    private String personalAutograph;
    private String accountID;
    private String age;
    private String sex;
    /** 用户倒计时 **/
    private String leftTime;
    private String userGoldFees;

    private String returnValue;

    private String isAnchor;

    /** 语音聊天金币/分钟 **/
    private String voiceChargeGoldNum;
    /** 是否为美女 **/
    private String isBeautiful;


    /** 是否开放视频聊天 **/
    private String isOpen;



    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getRelationID() {
        return relationID;
    }

    public void setRelationID(String relationID) {
        this.relationID = relationID;
    }

    /**
     * getaUserID further down returns the same field, so a value set through either setter is seen
     * by both getters.
     */
    public String getAUserID() {
        return aUserID;
    }

    public void setAUserID(String aUserID) {
        this.aUserID = aUserID;
    }

    public String getPUserID() {
        return pUserID;
    }

    public void setPUserID(String pUserID) {
        this.pUserID = pUserID;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getIsBeautiful() {
        return isBeautiful;
    }

    public void setIsBeautiful(String isBeautiful) {
        this.isBeautiful = isBeautiful;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarksSpell() {
        return remarksSpell;
    }

    public void setRemarksSpell(String remarksSpell) {
        this.remarksSpell = remarksSpell;
    }

    public String getApplyVerifyMsg() {
        return applyVerifyMsg;
    }

    public void setApplyVerifyMsg(String applyVerifyMsg) {
        this.applyVerifyMsg = applyVerifyMsg;
    }

    public String getIsNoDisturb() {
        return isNoDisturb;
    }

    public void setIsNoDisturb(String isNoDisturb) {
        this.isNoDisturb = isNoDisturb;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPersonalAutograph() {
        return personalAutograph;
    }

    public void setPersonalAutograph(String personalAutograph) {
        this.personalAutograph = personalAutograph;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Identity comes from userID, so two relations with the same userID report the same ID.
     */
    @Override
    public String getID() {
        return userID;
    }
    @Override
    public String getIndex() {
        return remarksSpell;
    }

    @Override
    public String getIndexName() {
        // TextUtils.isEmpty treats both null and "" as empty. With remarks "" and nickName "Tom"
        // this returns "Tom"; with remarks "Best" it returns "Best".
        if(TextUtils.isEmpty(remarks)){
            return nickName;
        }
        return  remarks;
    }

    @Override
    public int compareTo(Indexables another) {
        // Plain String.compareTo, which orders by UTF-16 code unit. "Z" (90) comes before "b"
        // (98), so uppercase and lowercase keys do not interleave alphabetically. remarksSpell
        // here and the other entry's getIndex must be non-null, or the comparison throws.
        return remarksSpell.compareTo(another.getIndex());
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getUserGoldFees() {
        return userGoldFees;
    }

    public void setUserGoldFees(String userGoldFees) {
        this.userGoldFees = userGoldFees;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(String isAnchor) {
        this.isAnchor = isAnchor;
    }

    public String getVoiceChargeGoldNum() {
        return voiceChargeGoldNum;
    }

    public void setVoiceChargeGoldNum(String voiceChargeGoldNum) {
        this.voiceChargeGoldNum = voiceChargeGoldNum;
    }

    /**
     * Same field as getAUserID; the two spellings read and write one value.
     */
    public String getaUserID() {
        return aUserID;
    }

    public void setaUserID(String aUserID) {
        this.aUserID = aUserID;
    }

    /**
     * Same field as getPUserID; either accessor pair can be used.
     */
    public String getpUserID() {
        return pUserID;
    }

    public void setpUserID(String pUserID) {
        this.pUserID = pUserID;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }


}
