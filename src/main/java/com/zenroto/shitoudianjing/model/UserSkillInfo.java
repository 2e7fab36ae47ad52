/*
 * Holds one skill record as plain text fields, along with the owner's profile details, audit
 * results, pricing and voice or video media. The same type also stands in for a comment, through
 * score, commentContent and commentTime. Each accessor only stores or returns a field, so nothing
 * is checked, parsed or converted here. Counts, prices, durations, scores and times are all kept
 * as String, and any caller that needs a number must parse them and handle text that isn't
 * numeric. skillList and commentList hold objects of this same type, so one instance can carry a
 * tree of nested records.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

/**
 * Describe:用户技能介绍实体类
 */
public class UserSkillInfo {

    private String userSkillID;// 用户技能表ID
    private String userID;// 用户ID
    /**
     * Each element is itself a UserSkillInfo, so an entry can carry its own skillList and the
     * nesting has no fixed depth. Stays null until the setter is called.
     */
    private List<UserSkillInfo> skillList;// 技能列表
    private String skillTypeID;// 技能分类ID
    /**
     * A price kept as text; nothing here makes sure it is a whole number or non-negative.
     */
    private String needGoldNum;// 所需金币
    private String skillUnitID;// 技能单位ID
    private String voiceUrl;// 发布语音链接
    private String videoUrl;// 发布视频链接
    private String skillCoverImg;// 封面链接
    private String avgScore;// 平均分
    /**
     * Held as raw text, and this class maps no states to meanings, so comparisons against it
     * depend on values fixed outside this class.
     */
    private String auditState;// 审核状态
    private String noPassReason;// 不通过原因
    private String addTime;// 添加时间
    private String auditTime;// 审核时间
    /**
     * Like the other is* fields, this is a String rather than a boolean, so callers compare text
     * and must treat null as a separate case.
     */
    private String isOpen;// 是否公开
    private String isRecommend;// 是否推荐
    /**
     * Has no label and no fixed set of values here; it is stored and returned like the other flag
     * fields.
     */
    private String isBeautiful;
    private String nickName;// 昵称
    private String sex;// 性别
    private String age;// 年龄
    private String skillTypeName;// 技能分类名称
    private String voiceDuration;// 语音时长
    private String videoSeconds;// 视频时长
    private String unitName;// 单位名称
    private String purchaseNum;// 购买次数
    private String userVoiceDuration;// 用户语音时长
    /**
     * Kept apart from needGoldNum. The class never links the two prices, so a caller that needs
     * both must read both.
     */
    private String voiceChargeGoldNum;// 播放该语音所需金币
    private String headImg;// 头像
    private String personalAutograph;// 个性签名
    private String voiceAuthID;// 语音验证表id
    /**
     * Comment entries reuse this type, and each entry mainly fills score, commentContent,
     * commentTime and the author fields. Other fields in those entries may stay null.
     */
    private List<UserSkillInfo> commentList;// 评论列表
    private String isFollow;// 是否关注
    private String isSetPwd;// 是否设置密码
    private String score;// 评分
    private String commentContent;// 评论内容
    private String commentTime;// 评论时间

    public String getIsBeautiful() {
        return isBeautiful;
    }

    public void setIsBeautiful(String isBeautiful) {
        this.isBeautiful = isBeautiful;
    }

    public String getVideoSeconds() {
        return videoSeconds;
    }

    public void setVideoSeconds(String videoSeconds) {
        this.videoSeconds = videoSeconds;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object. Returns null if no list was ever set.
     */
    public List<UserSkillInfo> getSkillList() {
        return skillList;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * to that list also show up here.
     */
    public void setSkillList(List<UserSkillInfo> skillList) {
        this.skillList = skillList;
    }

    public String getVoiceChargeGoldNum() {
        return voiceChargeGoldNum;
    }

    public void setVoiceChargeGoldNum(String voiceChargeGoldNum) {
        this.voiceChargeGoldNum = voiceChargeGoldNum;
    }

    public String getUserSkillID() {
        return userSkillID;
    }

    public void setUserSkillID(String userSkillID) {
        this.userSkillID = userSkillID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSkillTypeID() {
        return skillTypeID;
    }

    public void setSkillTypeID(String skillTypeID) {
        this.skillTypeID = skillTypeID;
    }

    public String getNeedGoldNum() {
        return needGoldNum;
    }

    public void setNeedGoldNum(String needGoldNum) {
        this.needGoldNum = needGoldNum;
    }

    public String getSkillUnitID() {
        return skillUnitID;
    }

    public void setSkillUnitID(String skillUnitID) {
        this.skillUnitID = skillUnitID;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSkillCoverImg() {
        return skillCoverImg;
    }

    public void setSkillCoverImg(String skillCoverImg) {
        this.skillCoverImg = skillCoverImg;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    /**
     * The auditTime getter and setter are split around the userVoiceDuration pair, but each
     * accessor still reads or writes only its own field.
     */
    public String getAuditTime() {
        return auditTime;
    }

    public String getUserVoiceDuration() {
        return userVoiceDuration;
    }

    public void setUserVoiceDuration(String userVoiceDuration) {
        this.userVoiceDuration = userVoiceDuration;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getNoPassReason() {
        return noPassReason;
    }

    public void setNoPassReason(String noPassReason) {
        this.noPassReason = noPassReason;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSkillTypeName() {
        return skillTypeName;
    }

    public void setSkillTypeName(String skillTypeName) {
        this.skillTypeName = skillTypeName;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPersonalAutograph() {
        return personalAutograph;
    }

    public void setPersonalAutograph(String personalAutograph) {
        this.personalAutograph = personalAutograph;
    }

    public String getVoiceAuthID() {
        return voiceAuthID;
    }

    public void setVoiceAuthID(String voiceAuthID) {
        this.voiceAuthID = voiceAuthID;
    }

    /**
     * Same sharing as getSkillList: the live list or null is returned, and nothing here sorts or
     * filters the comments.
     */
    public List<UserSkillInfo> getCommentList() {
        return commentList;
    }

    /**
     * Stores the given reference directly, so passing null clears the comments.
     */
    public void setCommentList(List<UserSkillInfo> commentList) {
        this.commentList = commentList;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(String purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public String getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
