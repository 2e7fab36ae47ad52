/*
 * Builds HTTP service proxies that share one OkHttp client with fixed timeouts and a redirecting
 * interceptor. getInstance creates the single manager lazily, and create looks up or builds a
 * Retrofit for a base url and caches it in the map. Each returned service converts replies as
 * plain strings, and its enqueued callbacks are posted to the main looper. create is synchronized,
 * so the map is read and filled under the manager's lock.
 */
package com.zenvirix.hhsoftlibrarykit.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One OkHttp client for all requests and one Retrofit per base url. Callbacks of enqueued calls
 * run on the main thread.
 */
public class HHSoftRetrofitManager {

    private static HHSoftRetrofitManager instance;
    private final OkHttpClient client;
    /**
     * Retrofit uses this handler's post as its callback executor, so onResponse and onFailure of
     * enqueued calls run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private HHSoftRetrofitManager() {
        // The interceptor is set on this one client, so every Retrofit built in create gets the
        // same backend redirection.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HHSoftRetrofitManager::toBackend)
                .build();
    }

    /**
     * The setting "backend.url" (a system property, e.g. http://127.0.0.1:8080/) sends every
     * request to that server instead of the host in its url, keeping path and query.
     */
    private static Response toBackend(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String backend = System.getProperty("backend.url");
        // If HttpUrl.parse cannot read the value it returns null, and the request goes out
        // unchanged, just as when the property is unset.
        HttpUrl target = backend == null ? null : HttpUrl.parse(backend);
        if (target != null) {
            HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    public static synchronized HHSoftRetrofitManager getInstance() {
        if (instance == null) {
            instance = new HHSoftRetrofitManager();
        }
        return instance;
    }

    public synchronized <S> S create(String baseUrl, Class<S> service) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        // Retrofit rejects a malformed base url or one not ending in '/' by throwing here, and
        // then nothing is cached.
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
