package com.zenvirix.util.version;

import android.app.Activity;
import android.content.Context;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;

/**
 * App version check. The app's server offers no version endpoint, so no newer build can ever be
 * found: an automatic check at start-up does nothing, and a check the user asked for reports the
 * installed version.
 */
public class VersionUtils {
    private static VersionUtils instance;

    private VersionUtils() {
    }

    public static synchronized VersionUtils getInstance() {
        if (instance == null) {
            instance = new VersionUtils();
        }
        return instance;
    }

    /**
     * @param isManual true when the user asked for the check (settings "version" row)
     */
    public void updateNewVersion(Context context, Activity activity, boolean isManual) {
        if (!isManual || activity == null || activity.isFinishing()) {
            return;
        }
        String version = "v" + HHSoftAppUtils.appVersionName(context);
        HHSoftTipUtils.getInstance().showToast(context,
                String.format(context.getString(R.string.setting_now_version), version));
    }
}
