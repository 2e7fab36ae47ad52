/*
 * Holds one chat member's profile, keyed by userId, and converts it to and from JSON with Gson.
 * Equality depends only on userId, so update can refresh a matching instance's other profile
 * fields from a newer copy while that instance keeps its id and checked flag. A null or empty
 * headImg reaches callers as an empty string, either from the full constructor or through
 * getHeadImg.
 */
package io.agora.chatroom.model;

import android.text.TextUtils;

import com.google.gson.Gson;

public class Member {
    /**
     * Selection flag that update leaves alone; Gson still writes and reads it with the other
     * fields.
     */
    private boolean isChecked;
    private String userId;
    private String name;
    private String headImg;
    private String sex;
    private String charmNum;
    private String gradeName;
    private String goodsImg;
    private String specialGoodsName;
    private String specialImg;
    private String colorValue;

    public Member(String userId){
        this.userId = userId;
    }

    public Member() {
    }

    public Member(String userId, String name, String headImg, String sex, String charmNum, String gradeName,
                  String goodsImg, String specialGoodsName, String specialImg, String colorValue) {
        this.userId = userId;
        this.name = name;
        // Stores null or empty head images as "", so later reads never see null from this path.
        this.headImg = TextUtils.isEmpty(headImg) ? "" : headImg;
        this.sex = sex;
        this.charmNum = charmNum;
        this.gradeName = gradeName;
        this.goodsImg = goodsImg;
        this.specialGoodsName = specialGoodsName;
        this.specialImg = specialImg;
        this.colorValue = colorValue;
    }

    /**
     * Copies every field except userId and isChecked; member must not be null.
     */
    public void update(Member member) {
        this.name = member.name;
        this.headImg = member.headImg;
        this.sex = member.sex;
        this.charmNum = member.charmNum;
        this.gradeName = member.gradeName;
        this.goodsImg = member.goodsImg;
        this.specialGoodsName = member.specialGoodsName;
        this.specialImg = member.specialImg;
        this.colorValue = member.colorValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Member) {
            // Two members whose userIds are both null count as equal here.
            return TextUtils.equals(this.userId, ((Member) o).userId);
        }
        // Object.equals checks identity, so any non-Member, including null, yields false.
        return super.equals(o);
    }

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson builds the instance through the no-argument constructor, so fields absent from the JSON
     * stay null or false and headImg may stay null.
     */
    public static Member fromJsonString(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Member.class);
    }

    public String getCharmNum() {
        return charmNum;
    }

    public void setCharmNum(String charmNum) {
        this.charmNum = charmNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        // Normalizes again at read time because setHeadImg and fromJsonString can store null.
        return TextUtils.isEmpty(headImg) ? "" : headImg;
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

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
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

    public String getSpecialImg() {
        return specialImg;
    }

    public void setSpecialImg(String specialImg) {
        this.specialImg = specialImg;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }
}
