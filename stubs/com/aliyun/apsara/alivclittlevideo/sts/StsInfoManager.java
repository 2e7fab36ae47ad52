// Stand-in for the Aliyun short-video module's StsInfoManager. Tokens come from an STS server that
// this build has none of (the videos play from plain URLs), so a refresh reports onFail.
package com.aliyun.apsara.alivclittlevideo.sts;

import android.util.Log;

public class StsInfoManager {
    private static final StsInfoManager INSTANCE = new StsInfoManager();

    public static StsInfoManager getInstance() {
        return INSTANCE;
    }

    public void refreshStsToken(OnStsResultListener listener) {
        Log.w("StsInfoManager", "no STS server configured; token refresh failed");
        if (listener != null) {
            listener.onFail();
        }
    }
}
