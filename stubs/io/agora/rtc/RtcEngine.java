// Stand-in for Agora RTC's RtcEngine, a plain stand-in of the audio device: no sound is captured or
// played. Engines in one JVM share static channels, so they see each other's joins, leaves, role
// changes and mutes as events; audio mixing keeps its state (playing, paused, stopped) and reports
// it. Callbacks run on the calling thread, after the state has changed, with no lock held.
package io.agora.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static io.agora.rtc.Constants.*;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private static final Object LOCK = new Object();
    /** channel name -> uid -> engine in it. */
    private static final Map<String, LinkedHashMap<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final IRtcEngineEventHandler handler;
    private int profile = CHANNEL_PROFILE_COMMUNICATION;
    private int role = CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localMuted, allRemoteMuted;
    private int mixingState = AUDIO_MIXING_STATE_STOPPED;
    private boolean destroyed;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        RtcEngine e = new RtcEngine(handler);
        synchronized (LOCK) {
            ENGINES.add(e);
        }
        return e;
    }

    /** Leaves and forgets every engine made in this process. */
    public static void destroy() {
        List<RtcEngine> all;
        synchronized (LOCK) {
            all = new ArrayList<>(ENGINES);
            ENGINES.clear();
        }
        for (RtcEngine e : all) {
            e.leaveChannel();
            e.destroyed = true;
        }
    }

    private static void fire(List<Runnable> out) {
        for (Runnable r : out) {
            r.run();
        }
    }

    private void post(List<Runnable> out, java.util.function.Consumer<IRtcEngineEventHandler> event) {
        if (handler != null) {
            out.add(() -> event.accept(handler));
        }
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }

    /** Whether others in the channel see this user (broadcasters, or anyone in communication). */
    private boolean visible() {
        return profile == CHANNEL_PROFILE_COMMUNICATION || role == CLIENT_ROLE_BROADCASTER;
    }

    private List<RtcEngine> othersLocked() {
        List<RtcEngine> list = new ArrayList<>();
        Map<Integer, RtcEngine> m = channel == null ? null : CHANNELS.get(channel);
        if (m != null) {
            for (RtcEngine e : m.values()) {
                if (e != this) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    public int setChannelProfile(int profile) {
        synchronized (LOCK) {
            if (channel != null) {
                return ERR_REFUSED;
            }
            this.profile = profile;
            return ERR_OK;
        }
    }

    public int setClientRole(int role) {
        if (role != CLIENT_ROLE_BROADCASTER && role != CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            int old = this.role;
            boolean wasVisible = visible();
            this.role = role;
            if (channel != null && old != role) {
                post(out, h -> h.onClientRoleChanged(old, role));
                boolean nowVisible = visible();
                for (RtcEngine e : othersLocked()) {
                    if (!wasVisible && nowVisible) {
                        e.post(out, h -> h.onUserJoined(uid, e.elapsed()));
                    } else if (wasVisible && !nowVisible) {
                        e.post(out, h -> h.onUserOffline(uid, USER_OFFLINE_BECOME_AUDIENCE));
                    }
                }
            }
        }
        fire(out);
        return ERR_OK;
    }

    /** Joins channelName as optionalUid (0: a free uid is chosen); reports onJoinChannelSuccess. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channel != null) {
                return ERR_REFUSED;
            }
            LinkedHashMap<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new LinkedHashMap<>());
            int id = optionalUid;
            while (id == 0 || members.containsKey(id)) {
                if (optionalUid != 0) {
                    return ERR_REFUSED;
                }
                id = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
            }
            uid = id;
            channel = channelName;
            joinedAt = System.currentTimeMillis();
            members.put(uid, this);
            post(out, h -> h.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGED_CONNECTING));
            // The elapsed value is always 0 in this stub, where Agora passes the milliseconds from
            // the joinChannel call to the join.
            post(out, h -> h.onJoinChannelSuccess(channelName, uid, 0));
            post(out, h -> h.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS));
            for (RtcEngine e : othersLocked()) {
                if (e.visible()) {
                    int other = e.uid;
                    boolean muted = e.localMuted;
                    post(out, h -> h.onUserJoined(other, 0));
                    if (muted) {
                        post(out, h -> h.onUserMuteAudio(other, true));
                    }
                }
                if (visible()) {
                    e.post(out, h -> h.onUserJoined(uid, e.elapsed()));
                    if (localMuted) {
                        e.post(out, h -> h.onUserMuteAudio(uid, true));
                    }
                }
            }
        }
        fire(out);
        return ERR_OK;
    }

    public int leaveChannel() {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (channel == null) {
                return ERR_OK;
            }
            for (RtcEngine e : othersLocked()) {
                if (visible()) {
                    e.post(out, h -> h.onUserOffline(uid, USER_OFFLINE_QUIT));
                }
            }
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            members.remove(uid);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = elapsed() / 1000;
            stats.users = members.size() + 1;
            channel = null;
            if (mixingState != AUDIO_MIXING_STATE_STOPPED) {
                mixing(AUDIO_MIXING_STATE_STOPPED, AUDIO_MIXING_REASON_OK, out);
            }
            post(out, h -> h.onLeaveChannel(stats));
            post(out, h -> h.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
        fire(out);
        return ERR_OK;
    }

    /**
     * The server side of Agora's kicking rule: puts uid out of the channel. The others see it
     * dropped; the user's engine reports CONNECTION_STATE_FAILED with CONNECTION_CHANGED_BANNED_BY_SERVER.
     */
    public static void banFromChannel(String channelName, int uid) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            RtcEngine banned = members == null ? null : members.get(uid);
            if (banned == null) {
                return;
            }
            for (RtcEngine e : banned.othersLocked()) {
                if (banned.visible()) {
                    e.post(out, h -> h.onUserOffline(uid, USER_OFFLINE_DROPPED));
                }
            }
            members.remove(uid);
            if (members.isEmpty()) {
                CHANNELS.remove(channelName);
            }
            banned.channel = null;
            banned.post(out, h -> h.onConnectionStateChanged(CONNECTION_STATE_FAILED, CONNECTION_CHANGED_BANNED_BY_SERVER));
        }
        fire(out);
    }

    public int getConnectionState() {
        synchronized (LOCK) {
            // Only disconnected or connected come back in this stub, while Agora also reports
            // connecting, reconnecting and failed states.
            return channel == null ? CONNECTION_STATE_DISCONNECTED : CONNECTION_STATE_CONNECTED;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            boolean changed = localMuted != muted;
            localMuted = muted;
            if (changed && channel != null && visible()) {
                for (RtcEngine e : othersLocked()) {
                    e.post(out, h -> h.onUserMuteAudio(uid, muted));
                }
            }
        }
        fire(out);
        return ERR_OK;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        // The flag is stored but nothing reads it in this stub, whereas Agora stops or resumes
        // receiving every remote audio stream.
        allRemoteMuted = muted;
        return ERR_OK;
    }

    /** Recorded only: the stand-in hears no sound, so it never reports volumes. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return ERR_OK;
    }

    private void mixing(int state, int reason, List<Runnable> out) {
        mixingState = state;
        post(out, h -> h.onAudioMixingStateChanged(state, reason));
    }

    /** A local file that is missing fails (state FAILED); a URL or an existing file "plays". */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (TextUtils.isEmpty(filePath)) {
                return ERR_INVALID_ARGUMENT;
            }
            // loopback, replace and cycle change nothing in this stub, and a playing mix never
            // ends by itself, unlike Agora, which stops playback once the file has played cycle
            // times.
            boolean remote = filePath.startsWith("http://") || filePath.startsWith("https://") || filePath.startsWith("/assets/");
            Log.i(TAG, "startAudioMixing " + filePath + " cycle=" + cycle);
            if (!remote && !new File(filePath).exists()) {
                mixing(AUDIO_MIXING_STATE_FAILED, AUDIO_MIXING_REASON_CAN_NOT_OPEN, out);
            } else {
                mixing(AUDIO_MIXING_STATE_PLAYING, AUDIO_MIXING_REASON_OK, out);
            }
        }
        fire(out);
        return ERR_OK;
    }

    public int stopAudioMixing() {
        return mixingTo(AUDIO_MIXING_STATE_STOPPED, -1);
    }

    private int mixingTo(int state, int requiredState) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (requiredState != -1 && mixingState != requiredState) {
                return ERR_REFUSED;
            }
            if (mixingState != state) {
                mixing(state, AUDIO_MIXING_REASON_OK, out);
            }
        }
        fire(out);
        return ERR_OK;
    }

}
