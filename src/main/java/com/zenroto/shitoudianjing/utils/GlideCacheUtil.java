/*
 * Lazily created singleton that empties Glide's in-memory image cache on the calling thread and
 * its disk cache on a separate background thread.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 清除图片缓存
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除内存和磁盘中的图片缓存；磁盘缓存不能在主线程清除
     */
    public void clearImageAllCache(Context context) {
        Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        // The method returns before the disk clear finishes; only the memory clear above is done
        // by then.
        new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
    }
}
