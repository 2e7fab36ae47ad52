// Stand-in for the Aliyun short-video module's StsTokenInfo: a temporary (STS) access token.
package com.aliyun.apsara.alivclittlevideo.sts;

public class StsTokenInfo {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

}
