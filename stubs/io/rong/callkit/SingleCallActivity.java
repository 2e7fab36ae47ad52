// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The 1:1 call screen, for actions io.rong.intent.action.voip.SINGLEAUDIO / SINGLEVIDEO. Extras:
 * targetId (the peer), callAction (RongCallAction name), canCallTime (int minutes of talk allowed,
 * -1 = no limit; the call is hung up when it runs out) and, for incoming calls, callId.
 * Shows the peer, the call state and the talk time, with answer (incoming) and hang-up buttons.
 * When the caller's call ends, the app's call record is written (callrecordinfoadd: 1 connected,
 * 2 refused or unreachable, 3 not answered).
 */
public class SingleCallActivity extends Activity implements RongCallSession.Listener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RongCallSession session;
    private int canCallMinutes;
    private TextView stateView;
    private TextView timeView;
    private Button acceptButton;
    private String peer;
    private boolean outgoing;
    private boolean connected;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (session == null || session.getState() != RongCallSession.State.CONNECTED) return;
            long ms = session.getConnectedMillis();
            timeView.setText(String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60));
            if (canCallMinutes >= 0 && ms >= canCallMinutes * 60_000L) {
                session.hangUp("TIME_LIMIT");
                return;
            }
            main.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peer = getIntent().getStringExtra("targetId");
        canCallMinutes = getIntent().getIntExtra("canCallTime", -1);
        RongCallAction action = RongCallAction.fromName(getIntent().getStringExtra("callAction"));
        RongCallKit.CallMediaType type = RongCallKit.ACTION_SINGLE_VIDEO.equals(getIntent().getAction())
                ? RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView peerView = new TextView(this);
        UserInfo info = RongUserInfoManager.getInstance().obtainUserInfo(peer);
        peerView.setText(info != null && info.getName() != null ? info.getName() : peer);
        stateView = new TextView(this);
        timeView = new TextView(this);
        acceptButton = new Button(this);
        acceptButton.setText("Answer");
        Button hangUpButton = new Button(this);
        hangUpButton.setText("Hang up");
        root.addView(peerView);
        root.addView(stateView);
        root.addView(timeView);
        root.addView(acceptButton);
        root.addView(hangUpButton);
        setContentView(root);

        String me = RongIMClient.getInstance().getCurrentUserId();
        if (action == RongCallAction.ACTION_INCOMING_CALL) {
            session = RongCallSession.find(getIntent().getStringExtra("callId"));
        } else if (me != null && peer != null) {
            session = RongCallSession.dial(me, peer, type);
        }
        if (session == null) {
            stateView.setText("ENDED");
            finish();
            return;
        }
        boolean incoming = action == RongCallAction.ACTION_INCOMING_CALL;
        outgoing = !incoming;
        acceptButton.setVisibility(incoming ? View.VISIBLE : View.GONE);
        acceptButton.setOnClickListener(v -> session.accept());
        hangUpButton.setOnClickListener(v -> session.hangUp(incoming && session.getState() == RongCallSession.State.RINGING ? "REJECT" : "HANGUP"));
        session.addListener(this);
        onStateChanged(session);
    }

    @Override
    public void onStateChanged(RongCallSession s) {
        stateView.setText(s.getState() == RongCallSession.State.ENDED ? "ENDED " + s.getEndReason() : s.getState().name());
        if (s.getState() != RongCallSession.State.RINGING) acceptButton.setVisibility(View.GONE);
        if (s.getState() == RongCallSession.State.CONNECTED) {
            connected = true;
            main.removeCallbacks(tick);
            main.post(tick);
        } else if (s.getState() == RongCallSession.State.ENDED) {
            main.removeCallbacks(tick);
            if (outgoing) {
                outgoing = false;
                String reason = s.getEndReason();
                String callId = connected ? "1" : "REJECT".equals(reason) || reason.startsWith("REMOTE") ? "2" : "3";
                UserDataManager.callRecordInfoAdd(UserInfoUtils.getUserID(this), peer, callId, (call, response) -> {
                }, (call, t) -> {
                });
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        main.removeCallbacks(tick);
        if (session != null) {
            session.removeListener(this);
            if (isFinishing()) session.hangUp("HANGUP");
        }
        super.onDestroy();
    }
}
