/*
 * Gathers the data for one room in a single bean: one list of GiftInfo, one of RoomMemberInfo, and
 * many String fields covering the room, its user, its special goods and the user's fee balances.
 * Every member is a private field reached through a getter and setter with no checks, defaults or
 * derived values, so each field is null until set and the object reflects whatever was last
 * assigned. Flags, counts and amounts are all text, so callers compare and parse them.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

/**
 * Bean-style property names follow the accessors, so getIsNeedInPut exposes isNeedInPut with that
 * exact capitalization; renaming a getter or setter changes the property name that bean-based
 * tools see.
 */
public class RoomInfo {
    /**
     * Both lists are null until set, and the getters return the stored lists themselves, so
     * callers should check for null and note that edits through them change this room.
     */
    private List<GiftInfo> giftList;
    private List<RoomMemberInfo> roomMemberList;
    private String isInvisibleManager;//是否隐身0否1是
    private String className;
    private String redID;
    private String receiveNum;
    /**
     * Like the other is-prefixed fields, this is a String, not a boolean; the class attaches no
     * meaning to its values, so tests must compare text and treat null as unset.
     */
    private String isNeedInPut;
    /**
     * restEditNum is a count held as text; nothing here decrements it or keeps it from going
     * negative.
     */
    private String restEditNum;
    private String isFollow;
    private String rankOne;
    /**
     * charmValue and rankOne are free text; ordering rooms or users by them needs parsing first,
     * since plain string order puts "10" before "9".
     */
    private String charmValue;
    private String userIdentity;
    /**
     * isSetRoomPwd, isPwd and roomPwd are three independent fields; no code here keeps the flags
     * consistent with whether roomPwd holds a value.
     */
    private String isSetRoomPwd;
    private String isCollect;
    private String gradeName;
    private String headImg;
    private String labelName;
    private String labelID;
    /**
     * roomID and roomSN are two separate identifiers stored as text; nothing here ties them
     * together.
     */
    private String roomID;
    private String roomSN;
    private String roomName;
    private String userID;
    private String roomNotice;
    private String roomCoverImg;
    /**
     * onlineNum is a text count set from outside and not derived from roomMemberList, so the two
     * can disagree.
     */
    private String onlineNum;
    private String isPwd;
    private String roomHeadImg;
    private String roomGradeID;
    private String isOpenSecond;
    private String roomPwd;
    private String isCloseRoom;
    /**
     * isOpenMusic and musicUrl are set separately, and a set flag with a null musicUrl is not
     * prevented here.
     */
    private String isOpenMusic;
    private String musicUrl;
    private String addTime;
    /**
     * orderWeight is text, so numeric ordering needs parsing.
     */
    private String orderWeight;
    /**
     * specialGoodsName, totalGiftNum, totalAmount, specialImg and goodsImg have no link to
     * giftList; the totals are not recomputed from it.
     */
    private String specialGoodsName;
    private String totalGiftNum;
    private String totalAmount;
    private String specialImg;
    private String goodsImg;
    /**
     * colorValue is kept as an unparsed String; converting it to a color is left to the caller,
     * which must handle null and malformed text.
     */
    private String colorValue;
    private String platformGradeName;
    private String roomBackGroundImg;

    /**
     * The two fee balances are text and are not updated by any method here, so after a purchase
     * they change only if a caller sets them again.
     */
    private String userGoldFees;
    private String userDiamondsFees;

    public String getIsNeedInPut() {
        return isNeedInPut;
    }

    public void setIsNeedInPut(String isNeedInPut) {
        this.isNeedInPut = isNeedInPut;
    }

    public String getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(String receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getRedID() {
        return redID;
    }

    public void setRedID(String redID) {
        this.redID = redID;
    }

    public String getIsInvisibleManager() {
        return isInvisibleManager;
    }

    public void setIsInvisibleManager(String isInvisibleManager) {
        this.isInvisibleManager = isInvisibleManager;
    }

    public String getUserDiamondsFees() {
        return userDiamondsFees;
    }

    public void setUserDiamondsFees(String userDiamondsFees) {
        this.userDiamondsFees = userDiamondsFees;
    }

    public String getUserGoldFees() {
        return userGoldFees;
    }

    public void setUserGoldFees(String userGoldFees) {
        this.userGoldFees = userGoldFees;
    }

    public List<GiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftInfo> giftList) {
        this.giftList = giftList;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsSetRoomPwd() {
        return isSetRoomPwd;
    }

    public void setIsSetRoomPwd(String isSetRoomPwd) {
        this.isSetRoomPwd = isSetRoomPwd;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getRankOne() {
        return rankOne;
    }

    public void setRankOne(String rankOne) {
        this.rankOne = rankOne;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }

    public String getRestEditNum() {
        return restEditNum;
    }

    public void setRestEditNum(String restEditNum) {
        this.restEditNum = restEditNum;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public List<RoomMemberInfo> getRoomMemberList() {
        return roomMemberList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show up in
     * this room.
     */
    public void setRoomMemberList(List<RoomMemberInfo> roomMemberList) {
        this.roomMemberList = roomMemberList;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRoomHeadImg() {
        return roomHeadImg;
    }

    public void setRoomHeadImg(String roomHeadImg) {
        this.roomHeadImg = roomHeadImg;
    }

    public String getIsPwd() {
        return isPwd;
    }

    public void setIsPwd(String isPwd) {
        this.isPwd = isPwd;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomSN() {
        return roomSN;
    }

    public void setRoomSN(String roomSN) {
        this.roomSN = roomSN;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRoomNotice() {
        return roomNotice;
    }

    public void setRoomNotice(String roomNotice) {
        this.roomNotice = roomNotice;
    }

    public String getRoomCoverImg() {
        return roomCoverImg;
    }

    public void setRoomCoverImg(String roomCoverImg) {
        this.roomCoverImg = roomCoverImg;
    }

    public String getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getRoomGradeID() {
        return roomGradeID;
    }

    public void setRoomGradeID(String roomGradeID) {
        this.roomGradeID = roomGradeID;
    }

    public String getIsOpenSecond() {
        return isOpenSecond;
    }

    public void setIsOpenSecond(String isOpenSecond) {
        this.isOpenSecond = isOpenSecond;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getIsCloseRoom() {
        return isCloseRoom;
    }

    public void setIsCloseRoom(String isCloseRoom) {
        this.isCloseRoom = isCloseRoom;
    }

    public String getIsOpenMusic() {
        return isOpenMusic;
    }

    public void setIsOpenMusic(String isOpenMusic) {
        this.isOpenMusic = isOpenMusic;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(String orderWeight) {
        this.orderWeight = orderWeight;
    }

    public String getTotalGiftNum() {
        return totalGiftNum;
    }

    public void setTotalGiftNum(String totalGiftNum) {
        this.totalGiftNum = totalGiftNum;
    }

    public String getLabelID() {
        return labelID;
    }

    public void setLabelID(String labelID) {
        this.labelID = labelID;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getSpecialImg() {
        return specialImg;
    }

    public void setSpecialImg(String specialImg) {
        this.specialImg = specialImg;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getSpecialGoodsName() {
        return specialGoodsName;
    }

    public void setSpecialGoodsName(String specialGoodsName) {
        this.specialGoodsName = specialGoodsName;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public String getPlatformGradeName() {
        return platformGradeName;
    }

    public void setPlatformGradeName(String platformGradeName) {
        this.platformGradeName = platformGradeName;
    }

    public String getRoomBackGroundImg() {
        return roomBackGroundImg;
    }

    public void setRoomBackGroundImg(String roomBackGroundImg) {
        this.roomBackGroundImg = roomBackGroundImg;
    }
}
