/*
 * Tracks one current Activity through a single process-wide instance created eagerly. The Activity
 * is held by a WeakReference so the tracker does not keep it alive, and getCurrentActivity returns
 * null before any set call or once the Activity has been collected. Both methods lock the same
 * object, so reads and writes from different threads are ordered.
 */
package com.zenroto.shitoudianjing.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityManager {

    private WeakReference<Activity> activityWeakReference;

    private static ActivityManager sInstance = new ActivityManager();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    private ActivityManager() {
    }

    private Object activityUpdateLock = new Object();

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getCurrentActivity() {
        synchronized (activityUpdateLock) {
            Activity activity = null;
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            return activity;
        }
    }

    /**
     * 把当前Activity声明为堆栈最顶层
     */
    public void setCurrentActivity(Activity activity) {
        synchronized (activityUpdateLock) {
            activityWeakReference = new WeakReference<Activity>(activity);
        }
    }
}
