package com.zenvirix.hhsoftlibrarykit.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One OkHttp client for all requests and one Retrofit per base url. Callbacks of enqueued calls
 * run on the main thread.
 */
public class HHSoftRetrofitManager {

    private static HHSoftRetrofitManager instance;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private HHSoftRetrofitManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HHSoftRetrofitManager getInstance() {
        if (instance == null) {
            instance = new HHSoftRetrofitManager();
        }
        return instance;
    }

    public synchronized <S> S create(String baseUrl, Class<S> service) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
