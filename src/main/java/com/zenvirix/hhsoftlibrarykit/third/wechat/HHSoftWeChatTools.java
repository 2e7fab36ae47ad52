package com.zenvirix.hhsoftlibrarykit.third.wechat;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenvirix.hhsoftlibrarykit.third.Event;

import org.greenrobot.eventbus.EventBus;

import billing.PayStandIn;

/**
 * WeChat payment. The pay request is handed, as JSON, to the billing service off the main
 * thread; its answer is posted on the main thread as an {@link Event.ThirdPayEvent}.
 */
public class HHSoftWeChatTools {

    private static HHSoftWeChatTools instance;

    private HHSoftWeChatTools() {
    }

    public static synchronized HHSoftWeChatTools getInstance() {
        if (instance == null) {
            instance = new HHSoftWeChatTools();
        }
        return instance;
    }

    public void pay(HHSoftWeChatPayInfo payInfo) {
        String orderInfo = new Gson().toJson(payInfo);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean paid = PayStandIn.pay("wechat", orderInfo);
            mainHandler.post(() -> EventBus.getDefault().post(
                    new Event.ThirdPayEvent(paid ? Event.RESULT_SUCCESS : Event.RESULT_FAILED)));
        }).start();
    }
}
