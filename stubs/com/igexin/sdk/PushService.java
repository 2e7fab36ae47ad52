// Stand-in for Getui's PushService: the push service an app subclasses and names in
// PushManager.initialize. In this in-process stand-in PushManager does the service's work, so the
// service only has to exist and start.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
