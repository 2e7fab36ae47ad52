// Stand-in for the Aliyun short-video module's OnStsResultListener: result of an STS token refresh.
package com.aliyun.apsara.alivclittlevideo.sts;

public interface OnStsResultListener {
    void onSuccess(StsTokenInfo tokenInfo);

    void onFail();
}
