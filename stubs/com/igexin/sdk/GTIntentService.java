// Stand-in for Getui's GTIntentService: the service an app subclasses to receive push callbacks.
// PushManager starts it with an Intent holding one event; onStartCommand hands the event to the
// matching callback on a worker thread (the callbacks run off the main thread, as with the SDK).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class GTIntentService extends Service {
    static final String EXTRA_EVENT = "com.igexin.sdk.event";
    static final String EXTRA_VALUE = "com.igexin.sdk.value";
    static final String EVENT_PID = "pid", EVENT_CID = "cid", EVENT_ONLINE = "online", EVENT_TRANSMIT = "transmit",
            EVENT_CMD = "cmd", EVENT_ARRIVED = "arrived", EVENT_CLICKED = "clicked";

    /** Where callbacks run; a test in this package may make it direct (Runnable::run). */
    static Executor worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GTIntentService");
        t.setDaemon(true);
        return t;
    });

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_EVENT)) {
            String event = intent.getStringExtra(EXTRA_EVENT);
            Object value = intent.getSerializableExtra(EXTRA_VALUE);
            worker.execute(() -> dispatch(event, value));
        }
        return START_NOT_STICKY;
    }

    private void dispatch(String event, Object value) {
        Context context = getApplicationContext() != null ? getApplicationContext() : this;
        try {
            switch (event) {
                case EVENT_PID:
                    onReceiveServicePid(context, (Integer) value);
                    break;
                case EVENT_CID:
                    onReceiveClientId(context, (String) value);
                    break;
                case EVENT_ONLINE:
                    onReceiveOnlineState(context, (Boolean) value);
                    break;
                case EVENT_TRANSMIT:
                    onReceiveMessageData(context, (GTTransmitMessage) value);
                    break;
                case EVENT_CMD:
                    onReceiveCommandResult(context, (GTCmdMessage) value);
                    break;
                case EVENT_ARRIVED:
                    onNotificationMessageArrived(context, (GTNotificationMessage) value);
                    break;
                case EVENT_CLICKED:
                    onNotificationMessageClicked(context, (GTNotificationMessage) value);
                    break;
                default:
                    Log.w("GTIntentService", "unknown event " + event);
            }
        } catch (RuntimeException e) {
            Log.e("GTIntentService", "callback " + event + " failed", e);
        }
    }
}
