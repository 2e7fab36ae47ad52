package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.Application;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftApplicationInterface;

/**
 * Base application: lets the app set its page-wide defaults once at start.
 */
public class HHSoftApplication extends Application {
    private final HHSoftApplicationInterface mApplicationInfo = () -> initAppLoadMode();

    @Override
    public void onCreate() {
        super.onCreate();
        initAppTopViewInfo();
    }

    /**
     * Sets the app-wide top bar and load view styles (HHSoftDefaultTopViewManager.mTopViewInfo,
     * HHSoftLoadViewManager.mLoadViewConfig).
     */
    protected void initAppTopViewInfo() {
    }

    /**
     * @return how the pages draw their loading state; null means PROGRESS
     */
    protected HHSoftLoadViewManager.LoadMode initAppLoadMode() {
        return HHSoftLoadViewManager.LoadMode.PROGRESS;
    }

    public HHSoftApplicationInterface applicationInfo() {
        return mApplicationInfo;
    }
}
