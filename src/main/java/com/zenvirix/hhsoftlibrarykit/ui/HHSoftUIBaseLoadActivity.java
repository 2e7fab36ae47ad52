package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.Application;
import android.os.Bundle;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * A page that loads its data: {@link #loadViewManager()} shows the load states over the
 * container, and entering LOADING runs {@link #onPageLoad()}.
 */
public class HHSoftUIBaseLoadActivity extends HHSoftUIBaseActivity {
    private HHSoftLoadViewManager mLoadViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadViewManager = new HHSoftLoadViewManager(appLoadMode(getApplication()), containerView(), this::onPageLoad);
    }

    public HHSoftLoadViewManager loadViewManager() {
        return mLoadViewManager;
    }

    /**
     * Loads the page's data, then sets SUCCESS, NODATA or FAILED.
     */
    protected void onPageLoad() {
    }

    /**
     * The load mode the application asks for, PROGRESS by default.
     */
    static HHSoftLoadViewManager.LoadMode appLoadMode(Application application) {
        if (application instanceof HHSoftApplication) {
            HHSoftLoadViewManager.LoadMode mode = ((HHSoftApplication) application).applicationInfo().appLoadMode();
            if (mode != null) {
                return mode;
            }
        }
        return HHSoftLoadViewManager.LoadMode.PROGRESS;
    }
}
