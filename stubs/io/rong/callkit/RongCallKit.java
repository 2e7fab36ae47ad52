// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.callkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * Voice/video call entry. The app starts the call screen itself with action
 * ACTION_SINGLE_AUDIO/ACTION_SINGLE_VIDEO (the manifest must map those to {@link SingleCallActivity})
 * after checkEnvironment allows it.
 */
public class RongCallKit {
    public static final String ACTION_SINGLE_AUDIO = "io.rong.intent.action.voip.SINGLEAUDIO";
    public static final String ACTION_SINGLE_VIDEO = "io.rong.intent.action.voip.SINGLEVIDEO";

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    /** A call may start when the app's IM client is connected and its user is not already in a call. */
    public static boolean checkEnvironment(Context context, CallMediaType mediaType) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        return context != null && mediaType != null && me != null && RongCallSession.findActive(me) == null;
    }
}
