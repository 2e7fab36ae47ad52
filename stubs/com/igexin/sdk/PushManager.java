// Stand-in for Getui's PushManager. initialize() starts the push service in this process and gives
// the install a client id (kept in SharedPreferences); registerPushIntentService() names the app's
// GTIntentService, which then gets the pid, client id and online state. A push reaches it through
// deliverTransmission / deliverNotification (the in-process side of the push server).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTPushMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private Context appContext;
    private String clientId;
    private Class<? extends GTIntentService> intentService;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialize(context, PushService.class);
    }

    public synchronized void initialize(Context context, Class<? extends PushService> serviceClass) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (clientId == null) {
            SharedPreferences sp = appContext.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
            clientId = sp.getString("cid", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("cid", clientId).apply();
            }
        }
        try {
            appContext.startService(new Intent(appContext, serviceClass));
        } catch (RuntimeException e) {
            Log.w(TAG, "push service not started: " + e);
        }
        announce();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        intentService = serviceClass;
        announce();
    }

    private void announce() {
        if (clientId != null && intentService != null) {
            send(GTIntentService.EVENT_PID, Process.myPid());
            send(GTIntentService.EVENT_CID, clientId);
            send(GTIntentService.EVENT_ONLINE, Boolean.TRUE);
        }
    }

    /** Records a receipt for a received message (see getFeedback). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    /** Receipts sent with sendFeedbackMessage, as "taskId/messageId/actionId". */
    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** Hands a pass-through push to the registered intent service; false when none is registered. */
    public boolean deliverTransmission(String taskId, String messageId, byte[] payload) {
        return send(GTIntentService.EVENT_TRANSMIT, stamp(new GTTransmitMessage(taskId, messageId, payload)));
    }

    /** Hands a notification event (arrived, or clicked when clicked is true) to the intent service. */
    public boolean deliverNotification(GTNotificationMessage msg, boolean clicked) {
        return send(clicked ? GTIntentService.EVENT_CLICKED : GTIntentService.EVENT_ARRIVED, stamp(msg));
    }

    private <T extends GTPushMessage> T stamp(T msg) {
        msg.setClientId(clientId);
        if (appContext != null) {
            msg.setPkgName(appContext.getPackageName());
            msg.setAppid(appContext.getPackageName());
        }
        return msg;
    }

    /** The Intent that carries one event to the registered intent service (null when none). */
    private synchronized Intent eventIntent(String event, Serializable value) {
        if (intentService == null || appContext == null) {
            return null;
        }
        return new Intent(appContext, intentService)
                .putExtra(GTIntentService.EXTRA_EVENT, event)
                .putExtra(GTIntentService.EXTRA_VALUE, value);
    }

    private boolean send(String event, Serializable value) {
        Intent intent = eventIntent(event, value);
        if (intent == null) {
            Log.w(TAG, "no intent service registered; dropped " + event);
            return false;
        }
        appContext.startService(intent);
        return true;
    }
}
