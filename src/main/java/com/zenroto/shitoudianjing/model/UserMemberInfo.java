/*
 * Describes one membership option (duration ID and name, month count, gold price and background
 * image) plus a selection flag, as a plain bean with no logic; every value but the flag is text.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 注释：用户会员等级信息实体类
 *
 */
public class UserMemberInfo {
    /**
     * Primitive boolean, so it starts false and is never null, unlike the String fields.
     */
    private boolean isCheck;
    private String effectiveID;            //有效时间
    private String monthNum;            //售价多少个月
    private String goldNum;             //售价多少金币
    private String effectiveName;       //有效时间名称
    private String backGroundImg;       //背景图片


    /**
     * Named isCheck/setCheck in the JavaBeans boolean pattern, so bean tools see a property called
     * check.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getEffectiveID() {
        return effectiveID;
    }

    public void setEffectiveID(String effectiveID) {
        this.effectiveID = effectiveID;
    }

    public String getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public String getEffectiveName() {
        return effectiveName;
    }

    public void setEffectiveName(String effectiveName) {
        this.effectiveName = effectiveName;
    }

    public String getBackGroundImg() {
        return backGroundImg;
    }

    public void setBackGroundImg(String backGroundImg) {
        this.backGroundImg = backGroundImg;
    }
}
