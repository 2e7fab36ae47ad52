// Stand-in for the Aliyun short-video module's VideoSourceType: how a video is addressed.
package com.aliyun.apsara.alivclittlevideo.view.video.videolist;

public enum VideoSourceType {
    TYPE_URL,
    TYPE_STS
}
