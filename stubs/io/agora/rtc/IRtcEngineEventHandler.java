// Stand-in for Agora RTC's IRtcEngineEventHandler: the events the in-process RtcEngine stand-in
// reports (override what you need; every method is empty here).
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
        public String channelId;
    }

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    /** A remote broadcaster (any user in the communication profile) is in the channel. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason: Constants.USER_OFFLINE_*. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    /** state: Constants.AUDIO_MIXING_STATE_*; reason: Constants.AUDIO_MIXING_REASON_*. */
    public void onAudioMixingStateChanged(int state, int reason) {
    }

    /** state: Constants.CONNECTION_STATE_*; reason: Constants.CONNECTION_CHANGED_*. */
    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }
}
