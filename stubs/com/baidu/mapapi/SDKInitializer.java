// Stand-in for Baidu Map's SDKInitializer. The app only initialises the map SDK and shows no map,
// so this keeps the application context and logs.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
    private static Context context;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Log.i("SDKInitializer", "map SDK initialised (stand-in, no map engine)");
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }
}
