package com.zenvirix.hhsoftlibrarykit.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitService;

import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asynchronous GET, POST and PUT requests whose replies are read as strings. Callbacks run on the
 * main thread. A reply with a non-2xx status reaches onFailure as a Throwable whose message is the
 * status code, for example "401". Cancelled calls report nothing.
 */
public class HHSoftNetworkUtils {

    private static final String TAG = "HHSoftNetworkUtils";
    private static HHSoftNetworkUtils instance;

    /** How a POST request sends its parameters. */
    public enum ContentType {
        MULTIPART_FORM_DATA, APPLICATION_JSON
    }

    private HHSoftNetworkUtils() {
    }

    public static synchronized HHSoftNetworkUtils getInstance() {
        if (instance == null) {
            instance = new HHSoftNetworkUtils();
        }
        return instance;
    }

    /**
     * A multipart part carrying a file, named after the file.
     *
     * @param name     the form field name
     * @param filePath path of a local file
     */
    public static MultipartBody.Part toFileMultipartBodyPart(String name, String filePath) {
        File file = new File(filePath);
        String mime = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        if (TextUtils.isEmpty(extension) && file.getName().lastIndexOf('.') >= 0) {
            extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        }
        if (!TextUtils.isEmpty(extension)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        MediaType mediaType = MediaType.parse(mime == null ? "application/octet-stream" : mime);
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(file, mediaType));
    }

    /**
     * @param params  query parameters
     * @param headers request headers, may be null
     */
    public Call<String> sendGetRequestAsync(String baseUrl, String path, Map<String, String> params,
                                            Map<String, String> headers,
                                            BiConsumer<Call<String>, String> onSuccess,
                                            BiConsumer<Call<String>, Throwable> onFailure) {
        Call<String> call = service(baseUrl).callGetRequest(path, clean(params), clean(headers));
        return enqueue(call, onSuccess, onFailure);
    }

    /**
     * @param contentType MULTIPART_FORM_DATA sends the parameters and parts as a multipart form,
     *                    APPLICATION_JSON sends the parameters as a JSON object
     * @param parts       file parts, may be null
     * @param headers     request headers, may be null
     */
    public Call<String> sendPostRequestAsync(ContentType contentType, String baseUrl, String path,
                                             Map<String, String> params, List<MultipartBody.Part> parts,
                                             Map<String, String> headers,
                                             BiConsumer<Call<String>, String> onSuccess,
                                             BiConsumer<Call<String>, Throwable> onFailure) {
        RequestBody body = ContentType.APPLICATION_JSON == contentType
                ? RequestBody.create(new Gson().toJson(clean(params)), MediaType.parse("application/json; charset=utf-8"))
                : multipartBody(params, parts);
        Call<String> call = service(baseUrl).callPostRequestFormUrlWithHeaderForBody(path, clean(headers), body);
        return enqueue(call, onSuccess, onFailure);
    }

    /**
     * Sends the parameters form-encoded, or as a multipart form when there are parts.
     *
     * @param parts   file parts, may be null
     * @param headers request headers, may be null
     */
    public Call<String> sendPutRequestAsync(String baseUrl, String path, Map<String, String> params,
                                            List<MultipartBody.Part> parts, Map<String, String> headers,
                                            BiConsumer<Call<String>, String> onSuccess,
                                            BiConsumer<Call<String>, Throwable> onFailure) {
        RequestBody body = parts == null || parts.isEmpty() ? formBody(params) : multipartBody(params, parts);
        Call<String> call = service(baseUrl).callPutRequestWithHeaderForBody(path, clean(headers), body);
        return enqueue(call, onSuccess, onFailure);
    }

    private static HHSoftRetrofitService service(String baseUrl) {
        return HHSoftRetrofitManager.getInstance().create(baseUrl, HHSoftRetrofitService.class);
    }

    /**
     * A copy without null keys; null values become empty strings.
     */
    private static Map<String, String> clean(Map<String, String> map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        return result;
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : clean(params).entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static RequestBody multipartBody(Map<String, String> params, List<MultipartBody.Part> parts) {
        Map<String, String> fields = clean(params);
        if (fields.isEmpty() && (parts == null || parts.isEmpty())) {
            // a multipart body needs at least one part
            return formBody(fields);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        if (parts != null) {
            for (MultipartBody.Part part : parts) {
                if (part != null) {
                    builder.addPart(part);
                }
            }
        }
        return builder.build();
    }

    private static Call<String> enqueue(Call<String> call, BiConsumer<Call<String>, String> onSuccess,
                                        BiConsumer<Call<String>, Throwable> onFailure) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (call.isCanceled()) {
                    return;
                }
                HHSoftLogUtils.i(TAG, "onResponse==" + call.request().url() + "==" + response.code());
                if (!response.isSuccessful()) {
                    fail(call, new Throwable(String.valueOf(response.code())), onFailure);
                    return;
                }
                String body = response.body() == null ? "" : response.body();
                HHSoftLogUtils.i(TAG, "onResponse==" + body);
                if (onSuccess == null) {
                    return;
                }
                try {
                    onSuccess.accept(call, body);
                } catch (Exception e) {
                    HHSoftLogUtils.e(TAG, "onSuccess==" + Log.getStackTraceString(e));
                    fail(call, e, onFailure);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                HHSoftLogUtils.i(TAG, "onFailure==" + call.request().url() + "==" + Log.getStackTraceString(t));
                fail(call, t, onFailure);
            }
        });
        return call;
    }

    private static void fail(Call<String> call, Throwable throwable, BiConsumer<Call<String>, Throwable> onFailure) {
        if (onFailure == null) {
            return;
        }
        try {
            onFailure.accept(call, throwable);
        } catch (Exception e) {
            HHSoftLogUtils.e(TAG, "onFailure==" + Log.getStackTraceString(e));
        }
    }
}
