package com.zenvirix.util;

import android.content.Context;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;

import retrofit2.Call;

/**
 * Standard handling of a failed request.
 */
public class ResponseUtils {
    /**
     * Closes the progress dialog the page may have opened for the request and shows the network
     * error toast. A call the page cancelled itself (for example when it was destroyed) stays
     * silent.
     */
    public static void defaultFailureCallBack(Context context, Call<?> call) {
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        if (call != null && call.isCanceled()) {
            return;
        }
        if (context != null) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.hh_net_error);
        }
    }
}
