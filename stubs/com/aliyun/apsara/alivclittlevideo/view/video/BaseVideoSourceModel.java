// Stand-in for the Aliyun short-video module's BaseVideoSourceModel: one video of the vertical
// video list; the app's model subclasses it and says how the video is addressed.
package com.aliyun.apsara.alivclittlevideo.view.video;

import com.aliyun.apsara.alivclittlevideo.view.video.videolist.VideoSourceType;
import com.aliyun.player.source.UrlSource;

import java.io.Serializable;

public abstract class BaseVideoSourceModel implements Serializable {
    private VideoInfoBean videoInfoBean;

    public abstract VideoSourceType getSourceType();

    public abstract String getUUID();

    public abstract UrlSource getUrlSource();

    public VideoInfoBean getVideoInfoBean() {
        return videoInfoBean;
    }

    public void setVideoInfoBean(VideoInfoBean videoInfoBean) {
        this.videoInfoBean = videoInfoBean;
    }

    /** What the list shows of a video (publisher, counts, like/follow state). */
    public static class VideoInfoBean implements Serializable {
        private String videoID, headImg, nickName, videoCoverImg, videoTitle, videoUrl, broadcastNum, videoTime;
        private String howLong, praiseNum, isFollow, isFabulous, isOneself, auditState, noPassReason, videoSize;
        private String userID, pUserID;

        public String getVideoID() {
            return videoID;
        }

        public void setVideoID(String videoID) {
            this.videoID = videoID;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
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

        public String getHowLong() {
            return howLong;
        }

        public void setHowLong(String howLong) {
            this.howLong = howLong;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(String praiseNum) {
            this.praiseNum = praiseNum;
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

        public String getAuditState() {
            return auditState;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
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

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getpUserID() {
            return pUserID;
        }

        public void setpUserID(String pUserID) {
            this.pUserID = pUserID;
        }

        @Override
        public String toString() {
            return "VideoInfoBean{" + "videoID=" + videoID + ", " + "userID=" + userID + ", " + "pUserID=" + pUserID + ", " + "isFollow=" + isFollow + ", " + "isFabulous=" + isFabulous + ", " + "auditState=" + auditState + "}";
        }
    }
}
