/*
 * Describes one gift through string fields for its ID, count, icon, name, value, type, box flag,
 * sort weight, GIF, owned number, backpack ID and source type, plus a boolean selection flag.
 * Because the class is Serializable, a GiftInfo can be passed whole inside an Intent or Bundle.
 * Counts and weights stay strings, so sorting by orderWeight or checking haveNumber needs parsing
 * first.
 */
package com.zenroto.shitoudianjing.model;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    private String giftID;
    private String giftCount;
    private String giftIcon;
    private String giftName;
    private String giftValue;
    /** 礼物类型 **/
    private String giftType;

    /** 是否有盲盒内容 **/
    private String isHaveBox;

    /** 排序权重值 **/
    private String orderWeight;
    /** 礼物gif高清图 **/
    private String giftGif;
    /** 用户拥有数量 **/
    private String haveNumber;
    /** 转赠背包编号 **/
    private String backID;

    /** 礼物来源类型 **/
    private String giftSourceType;


    /**
     * Not part of the gift's data: it records whether the gift is selected and starts false. It is
     * not transient, so it is serialized along with the other fields.
     */
    private boolean isChecked;

    /**
     * Uses the boolean bean naming, isChecked and setChecked, rather than getIsChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftID() {
        return giftID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(String giftValue) {
        this.giftValue = giftValue;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getIsHaveBox() {
        return isHaveBox;
    }

    public void setIsHaveBox(String isHaveBox) {
        this.isHaveBox = isHaveBox;
    }

    /**
     * Returns the weight as text. Compared as strings, "10" sorts before "9", so parse it to a
     * number before ordering gifts.
     */
    public String getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(String orderWeight) {
        this.orderWeight = orderWeight;
    }

    public String getGiftGif() {
        return giftGif;
    }

    public void setGiftGif(String giftGif) {
        this.giftGif = giftGif;
    }

    /**
     * A string like giftCount, so parse it before checking whether the user has enough of the
     * gift.
     */
    public String getHaveNumber() {
        return haveNumber;
    }

    public void setHaveNumber(String haveNumber) {
        this.haveNumber = haveNumber;
    }

    public String getBackID() {
        return backID;
    }

    public void setBackID(String backID) {
        this.backID = backID;
    }

    public String getGiftSourceType() {
        return giftSourceType;
    }

    public void setGiftSourceType(String giftSourceType) {
        this.giftSourceType = giftSourceType;
    }
}
