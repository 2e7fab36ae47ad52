package com.zenvirix.hhsoftlibrarykit.third.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenvirix.hhsoftlibrarykit.third.Event;

import org.greenrobot.eventbus.EventBus;

import billing.PayStandIn;

/**
 * Alipay payment. The order string is handed to the billing service off the main thread; its
 * answer is posted on the main thread as an {@link Event.ThirdPayEvent}.
 */
public class HHSoftAlipayTools {

    private static HHSoftAlipayTools instance;

    private HHSoftAlipayTools() {
    }

    public static synchronized HHSoftAlipayTools getInstance() {
        if (instance == null) {
            instance = new HHSoftAlipayTools();
        }
        return instance;
    }

    /**
     * @param orderInfo the signed order string from the server
     */
    public void pay(Activity activity, String orderInfo) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean paid = PayStandIn.pay("alipay", orderInfo);
            mainHandler.post(() -> EventBus.getDefault().post(
                    new Event.ThirdPayEvent(paid ? Event.RESULT_SUCCESS : Event.RESULT_FAILED)));
        }).start();
    }
}
