/*
 * Adapts one user video record to the Aliyun short-video list model, so the player can play it
 * straight from its URL. getSourceType always reports a URL source. getUUID uses videoID as the
 * item key. getUrlSource builds a new UrlSource from the URL, cover and title each time it is
 * called. getVideoInfoBean returns the superclass's bean when there is one; otherwise it copies
 * all eighteen fields into a new VideoInfoBean. The record is also Serializable, and every field
 * it declares is a String.
 */
package com.zenroto.shitoudianjing.model;

import com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.VideoSourceType;
import com.aliyun.player.source.UrlSource;

import java.io.Serializable;

/**
 * Describe:用户视频实体类
 */
public class UserVideoInfo extends BaseVideoSourceModel implements Serializable {

    /**
     * Also serves as the item identity through getUUID, so two records with the same videoID share
     * one key in the player list.
     */
    private String videoID;// 用户视频表ID
    private String userID;// 用户ID
    private String pUserID;// 上级ID
    private String nickName;// 昵称
    private String videoCoverImg;// 视频封面链接
    private String videoTitle;// 视频标题
    private String videoUrl;// 视频链接
    private String auditState;// 审核状态
    private String broadcastNum;// 播放量
    private String videoTime;// 发布时间
    private String praiseNum;// 点赞量
    private String headImg;// 头像
    /**
     * No meaning is attached to this field here; it is only stored and copied into the info bean.
     */
    private String howLong;
    private String isFollow;// 是否关注
    private String isFabulous;// 是否点赞
    private String isOneself;// 是否自己发布的
    private String noPassReason;// 未通过原因
    private String videoSize;// 视频大小

    /**
     * These accessor names keep the lowercase p form (getpUserID, setpUserID), and
     * getVideoInfoBean calls the bean's setter in that same form.
     */
    public String getpUserID() {
        return pUserID;
    }

    public void setpUserID(String pUserID) {
        this.pUserID = pUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoCoverImg() {
        return videoCoverImg;
    }

    public void setVideoCoverImg(String videoCoverImg) {
        this.videoCoverImg = videoCoverImg;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getBroadcastNum() {
        return broadcastNum;
    }

    public void setBroadcastNum(String broadcastNum) {
        this.broadcastNum = broadcastNum;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHowLong() {
        return howLong;
    }

    public void setHowLong(String howLong) {
        this.howLong = howLong;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getIsFabulous() {
        return isFabulous;
    }

    public void setIsFabulous(String isFabulous) {
        this.isFabulous = isFabulous;
    }

    public String getIsOneself() {
        return isOneself;
    }

    public void setIsOneself(String isOneself) {
        this.isOneself = isOneself;
    }

    public String getNoPassReason() {
        return noPassReason;
    }

    public void setNoPassReason(String noPassReason) {
        this.noPassReason = noPassReason;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * The answer is fixed no matter which fields are set, so the player always takes the
     * getUrlSource path for this model.
     */
    @Override
    public VideoSourceType getSourceType() {
        return VideoSourceType.TYPE_URL;
    }

    /**
     * Returns null if videoID was never set.
     */
    @Override
    public String getUUID() {
        return videoID;
    }

    /**
     * A new UrlSource is made on every call, so changes to videoUrl, videoCoverImg or videoTitle
     * show up on the next call. Null fields are passed through as null.
     */
    @Override
    public UrlSource getUrlSource() {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoUrl);
        urlSource.setCoverPath(videoCoverImg);
        urlSource.setTitle(videoTitle);
        return urlSource;
    }

    /**
     * The superclass bean wins whenever it is not null. The fallback bean lives only in a local
     * variable, so while the superclass returns null, each call builds a fresh copy, and edits to
     * a returned bean are not kept here.
     */
    @Override
    public VideoInfoBean getVideoInfoBean() {
        VideoInfoBean bean = super.getVideoInfoBean();
        if (bean != null) {
            return bean;
        } else {
            // The fallback copies every field, including userID and pUserID, so the bean matches
            // this record exactly as it stands at the moment of the call.
            bean = new VideoInfoBean();
            bean.setVideoID(videoID);
            bean.setHeadImg(headImg);
            bean.setNickName(nickName);
            bean.setVideoCoverImg(videoCoverImg);
            bean.setVideoTitle(videoTitle);
            bean.setVideoUrl(videoUrl);
            bean.setBroadcastNum(broadcastNum);
            bean.setVideoTime(videoTime);
            bean.setHowLong(howLong);
            bean.setPraiseNum(praiseNum);
            bean.setIsFollow(isFollow);
            bean.setIsFabulous(isFabulous);
            bean.setIsOneself(isOneself);
            bean.setAuditState(auditState);
            bean.setNoPassReason(noPassReason);
            bean.setVideoSize(videoSize);
            bean.setUserID(userID);
            bean.setpUserID(pUserID);
            return bean;
        }
    }
}
