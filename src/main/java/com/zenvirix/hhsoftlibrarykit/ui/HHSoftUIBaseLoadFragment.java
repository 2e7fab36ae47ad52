package com.zenvirix.hhsoftlibrarykit.ui;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * A fragment that loads its data: {@link #loadViewManager()} shows the load states over the
 * container, and entering LOADING runs {@link #onPageLoad()}.
 */
public class HHSoftUIBaseLoadFragment extends HHSoftUIBaseFragment {
    private HHSoftLoadViewManager mLoadViewManager;

    public HHSoftLoadViewManager loadViewManager() {
        if (mLoadViewManager == null) {
            mLoadViewManager = new HHSoftLoadViewManager(
                    HHSoftUIBaseLoadActivity.appLoadMode(requireActivity().getApplication()), containerView(), this::onPageLoad);
        }
        return mLoadViewManager;
    }

    /**
     * Loads the page's data, then sets SUCCESS, NODATA or FAILED.
     */
    protected void onPageLoad() {
    }
}
