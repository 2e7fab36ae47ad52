/*
 * Keeps one voice engine per app and wraps the calls a room needs: joining as a listener,
 * switching role to go on or off the mic, muting, and playing background music. init creates the
 * engine once and passes its volume, music-state and connection callbacks to the single
 * RtcEventListener that the room sets. joinChannel calls init itself, so the usual order is
 * setListener, joinChannel, then role and mute changes, and finally leaveChannel. The role, mute
 * and music calls do nothing while the engine is null.
 */
package io.agora.chatroom.manager;

import android.content.Context;
import android.util.Log;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 语音引擎：加入/离开频道、上下麦（主播/观众角色）、静音、背景音乐，并把引擎事件转给房间
 */
public final class RtcManager {
    private static final String TAG = "RtcManager";
    /**
     * Shared with RtmManager, which creates its messaging client with the same app ID.
     */
    static final String APP_ID = "YOUR_AGORA_APP_ID_1";
    private static RtcManager instance;

    /**
     * Application context, so the singleton does not hold on to an activity.
     */
    private final Context mContext;
    private RtcEngine mRtcEngine;
    private RtcEventListener mListener;

    interface RtcEventListener {
        void onAudioVolumeIndication(int uid, int volume);

        void onAudioMixingStateChanged(boolean isPlaying);

        void onConnectionStateChanged(int state, int reason);
    }

    private RtcManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized RtcManager instance(Context context) {
        if (instance == null) {
            instance = new RtcManager(context);
        }
        return instance;
    }

    void setListener(RtcEventListener listener) {
        mListener = listener;
    }

    /**
     * Returns at once if the engine exists. If creation throws, the error is only logged and the
     * engine stays null, so a later init tries again.
     */
    public void init() {
        if (mRtcEngine != null) {
            return;
        }
        try {
            mRtcEngine = RtcEngine.create(mContext, APP_ID, new IRtcEngineEventHandler() {
                // The engine reports several speakers in one callback; each is passed on
                // separately as a uid and volume pair.
                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    if (mListener != null) {
                        for (AudioVolumeInfo speaker : speakers) {
                            mListener.onAudioVolumeIndication(speaker.uid, speaker.volume);
                        }
                    }
                }

                // Reduces the mixing state to playing or not; paused, stopped and failed all
                // become false.
                @Override
                public void onAudioMixingStateChanged(int state, int reason) {
                    if (mListener != null) {
                        mListener.onAudioMixingStateChanged(state == Constants.AUDIO_MIXING_STATE_PLAYING);
                    }
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    if (mListener != null) {
                        mListener.onConnectionStateChanged(state, reason);
                    }
                }
            });
            // The live-broadcast profile is what gives the audience and broadcaster roles used by
            // setClientRole their effect.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            // Volume reports every 500 ms with smoothing factor 3 and no voice activity detection;
            // these feed onAudioVolumeIndication above.
            mRtcEngine.enableAudioVolumeIndication(500, 3, false);
        } catch (Exception e) {
            Log.e(TAG, "init", e);
        }
    }

    void joinChannel(String channelId, int userId) {
        init();
        // Everyone enters as audience, so nobody is heard until setClientRole moves them to
        // broadcaster.
        mRtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        mRtcEngine.joinChannel(null, channelId, null, userId);
    }

    void leaveChannel() {
        if (mRtcEngine != null) {
            // Stops any background music first, then leaves; the engine itself is kept for the
            // next join.
            mRtcEngine.stopAudioMixing();
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * @param role 1：主播（上麦），2：观众
     */
    public void setClientRole(int role) {
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(role);
        }
    }

    public void muteLocalAudioStream(boolean mute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);
        }
    }

    public void muteAllRemoteAudioStreams(boolean mute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteAllRemoteAudioStreams(mute);
        }
    }

    public void startAudioMixing(String filePath) {
        if (mRtcEngine != null) {
            // Mixes the file with the microphone instead of replacing it, lets remote listeners
            // hear it, and plays it once.
            mRtcEngine.startAudioMixing(filePath, false, false, 1);
        }
    }

    public void stopAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.stopAudioMixing();
        }
    }
}
