package com.zenvirix.hhsoftlibrarykit.third;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the third-party share SDKs. No share SDK is part of this build, so every share
 * reports failure through an {@link Event.ThirdShareEvent}.
 */
public class HHSoftThirdTools {

    private static HHSoftThirdTools instance;

    private HHSoftThirdTools() {
    }

    public static synchronized HHSoftThirdTools getInstance() {
        if (instance == null) {
            instance = new HHSoftThirdTools();
        }
        return instance;
    }

    /**
     * @param platform the platform of the tapped share item
     */
    public void thirdShare(int platform, HHSoftShareInfo shareInfo) {
        HHSoftLogUtils.i("HHSoftThirdTools", "thirdShare==" + platform + "==no share service available");
        EventBus.getDefault().post(new Event.ThirdShareEvent(Event.RESULT_FAILED));
    }
}
