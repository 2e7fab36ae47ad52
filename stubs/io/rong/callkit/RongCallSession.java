// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.callkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.LocalServer;
import io.rong.imlib.RongIMClient;

/**
 * One 1:1 call on the in-process server: RINGING until the callee accepts (CONNECTED) or either side
 * hangs up, or 60 s pass without an answer (ENDED). A callee whose online client is the app's own
 * gets the call screen started with ACTION_INCOMING_CALL; any other client finds the call with
 * findActive(userId) and calls accept()/hangUp().
 */
public class RongCallSession {
    public enum State { RINGING, CONNECTED, ENDED }

    public interface Listener {
        void onStateChanged(RongCallSession session);
    }

    private static final long RING_TIMEOUT_MS = 60_000;
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final List<RongCallSession> ACTIVE = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final String callId;
    private final String callerId;
    private final String calleeId;
    private final RongCallKit.CallMediaType mediaType;
    private volatile State state = State.RINGING;
    private volatile String endReason;
    private volatile long connectedTime;

    private RongCallSession(String callerId, String calleeId, RongCallKit.CallMediaType mediaType) {
        this.callId = String.valueOf(IDS.incrementAndGet());
        this.callerId = callerId;
        this.calleeId = calleeId;
        this.mediaType = mediaType;
    }

    /** Places a call; the session ends at once when the callee is offline or busy. */
    public static RongCallSession dial(String callerId, String calleeId, RongCallKit.CallMediaType mediaType) {
        RongCallSession s = new RongCallSession(callerId, calleeId, mediaType);
        synchronized (ACTIVE) {
            if (!LocalServer.isOnline(calleeId)) {
                s.state = State.ENDED;
                s.endReason = "REMOTE_OFFLINE";
                return s;
            }
            if (findActive(calleeId) != null) {
                s.state = State.ENDED;
                s.endReason = "REMOTE_BUSY";
                return s;
            }
            ACTIVE.add(s);
        }
        s.main.postDelayed(() -> {
            if (s.state == State.RINGING) s.end("NO_RESPONSE");
        }, RING_TIMEOUT_MS);
        s.ringCallee();
        return s;
    }

    private void ringCallee() {
        RongIMClient callee = LocalServer.onlineClient(calleeId);
        Context ctx = callee == null ? null : callee.getContext();
        if (ctx == null) return;
        Intent intent = new Intent(mediaType == RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO
                ? RongCallKit.ACTION_SINGLE_AUDIO : RongCallKit.ACTION_SINGLE_VIDEO)
                .setPackage(ctx.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("conversationType", "private")
                .putExtra("targetId", callerId)
                .putExtra("callId", callId)
                .putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            end("REMOTE_NO_CALL_SCREEN");
        }
    }

    /** The unfinished call the user takes part in, or null. */
    public static RongCallSession findActive(String userId) {
        synchronized (ACTIVE) {
            for (RongCallSession s : ACTIVE)
                if (s.callerId.equals(userId) || s.calleeId.equals(userId)) return s;
            return null;
        }
    }

    public static RongCallSession find(String callId) {
        synchronized (ACTIVE) {
            for (RongCallSession s : ACTIVE) if (s.callId.equals(callId)) return s;
            return null;
        }
    }

    public void accept() {
        synchronized (ACTIVE) {
            if (state != State.RINGING) return;
            state = State.CONNECTED;
            connectedTime = System.currentTimeMillis();
        }
        fire();
    }

    public void hangUp(String reason) {
        end(reason == null ? "HANGUP" : reason);
    }

    private void end(String reason) {
        synchronized (ACTIVE) {
            if (state == State.ENDED) return;
            state = State.ENDED;
            endReason = reason;
            ACTIVE.remove(this);
        }
        fire();
    }

    private void fire() {
        main.post(() -> {
            for (Listener l : listeners) l.onStateChanged(this);
        });
    }

    public void addListener(Listener l) { listeners.add(l); }

    public void removeListener(Listener l) { listeners.remove(l); }

    public State getState() { return state; }
    public String getEndReason() { return endReason; }
    /** Milliseconds since the callee accepted (0 before). */
    public long getConnectedMillis() {
        return state == State.CONNECTED ? System.currentTimeMillis() - connectedTime : 0;
    }
}
