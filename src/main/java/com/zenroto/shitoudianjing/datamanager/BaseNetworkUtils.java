/*
 * Sends requests to one fixed backend base URL through HHSoftNetworkUtils and turns each raw JSON
 * reply into an HHSoftBaseResponse for the caller's onSuccess, or a Throwable for onFailure. Each
 * method other than failureCallBack adds the app version to the caller's parameter map as "v".
 * Most of them also attach an Authorization header built from the access token stored by
 * UserInfoUtils. Replies are read in one of two ways: with org.json into code, msg and result
 * text, or with Gson into a generic wrapper whose type argument comes from type(clazz). When a
 * failure's message is "401", most methods hand the same path and parameters to failureCallBack,
 * which refreshes the token through SettingDataManager and sends the request once more, parsing
 * the reply as its JsonParseMode says.
 */
package com.zenroto.shitoudianjing.datamanager;

import android.util.Log;

import com.google.gson.Gson;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftNetworkUtils;
import com.zenvirix.model.HHSoftResponseJson;
import com.zenvirix.model.HHSoftResponseListJson;
import com.zenroto.shitoudianjing.base.HuahanApplication;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.reactivex.functions.BiConsumer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;

public class BaseNetworkUtils {

    /**
     * Log tag used by most log calls here; postRequestWithFile and sendPostRequest log under the
     * literal "BaseNetworkUtils" instead.
     */
    private static final String TAG = "HHSoftNetworkUtils";
    /**
     * Header name under which the access token is sent on each authorised request and on the retry
     * after a token refresh.
     */
    private static final String AccessTokenKey = "Authorization";
    
    /**
     * Sends a PUT and hands back the raw code, msg and result text without typed parsing; a "401"
     * failure goes through failureCallBack in NONE mode.
     */
    public static Call<String> putRequest(String path, Map<String, String> paramMap,
                                          BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                          BiConsumer<Call<String>, Throwable> onFailure) {
        // paramMap is changed in place, so it must be non-null and mutable. The "v" entry stays in
        // it, so a retry after a token refresh sends the same map, version included.
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        // The token is read from storage on every call, so a request made after a refresh picks up
        // the new token without any cached copy to clear.
        headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
        // The null argument means no file parts. The returned Call belongs to this first attempt
        // only; a retry made by failureCallBack uses a new Call that is not returned.
        return HHSoftNetworkUtils.getInstance().sendPutRequestAsync("http://api.backend.example/",
                path, paramMap,null, headerMap, (call, responseStr) -> {
                    // A reply that is not a JSON object makes this constructor throw, and nothing
                    // here catches it, so it leaves this callback. Missing keys are not an error:
                    // {"code":100,"msg":"ok"} gives code 100, msg "ok" and an empty result string.
                    JSONObject json = new JSONObject(responseStr);
                    HHSoftBaseResponse response = new HHSoftBaseResponse();
                    response.code = json.optInt("code");
                    response.msg = json.optString("msg");
                    response.result = json.optString("result");
                    onSuccess.accept(call, response);
                }, (call, throwable) -> {
                    // Only a failure whose message is exactly "401" starts a refresh; a null
                    // throwable or any other message falls through to onFailure. The return keeps
                    // onFailure from also being called, because the caller's callbacks now wait on
                    // the retry instead.
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        failureCallBack(JsonParseMode.NONE, null, path, paramMap, null, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * 1.请求参数都放在paramMap里面即可
     * 2.返回值为一般数据类型时使用这个分函数(无参数),使用HHSoftBaseResponse的result字段解析
     *
     * @param path      请求路径
     * @param paramMap  参数Map
     * @param onSuccess 成功的回调
     * @param onFailure 失败的回调
     */
    public static Call<String> postRequest(String path, Map<String, String> paramMap,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                           BiConsumer<Call<String>, Throwable> onFailure) {
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
        // The body is multipart form data even with no files, with each paramMap entry as a form
        // field.
        return HHSoftNetworkUtils.getInstance().sendPostRequestAsync(HHSoftNetworkUtils.ContentType.MULTIPART_FORM_DATA,
                "http://api.backend.example/", path, paramMap,null, headerMap, (call, responseStr) -> {
                    // Same reading as putRequest: result keeps the raw text of the "result" value
                    // for the caller to parse.
                    JSONObject json = new JSONObject(responseStr);
                    HHSoftBaseResponse response = new HHSoftBaseResponse();
                    response.code = json.optInt("code");
                    response.msg = json.optString("msg");
                    response.result = json.optString("result");
                    onSuccess.accept(call, response);
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        failureCallBack(JsonParseMode.NONE, null, path, paramMap, null, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * 1.请求参数都放在paramMap里面即可
     * 2.返回值为一般数据类型时使用这个分函数(有参数),使用HHSoftBaseResponse的object字段解析
     *
     * @param clazz     Class模型类字节码文件
     * @param path      请求路径
     * @param paramMap  参数Map
     * @param onSuccess 成功的回调
     * @param onFailure 失败的回调
     */
    public static Call<String> postRequest(Class clazz, String path, Map<String, String> paramMap,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                           BiConsumer<Call<String>, Throwable> onFailure) {
        // Same version parameter and bearer header as the untyped overload; only the reply parsing
        // differs.
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
        return HHSoftNetworkUtils.getInstance().sendPostRequestAsync(HHSoftNetworkUtils.ContentType.MULTIPART_FORM_DATA,
                "http://api.backend.example/", path, paramMap,null, headerMap, (call, responseStr) -> {
                    // Any exception in the code or Gson steps below reaches onFailure as a new
                    // Throwable("Gson parse fail"); the original exception is only printed and
                    // logged.
                    try {
                        // The code is read alone first, so only a reply with code 100 is parsed
                        // into clazz. Any other code fills just code and msg and leaves object and
                        // result unset, whatever shape its result has.
                        int responseCode = JsonParse.getResponceCode(responseStr);
                        HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                        if (100 == responseCode) {
                            Gson gson = new Gson();
                            // For clazz Foo this asks Gson for HHSoftResponseJson with Foo as its
                            // type argument, so the wrapper's result is built as a Foo instead of
                            // a generic map.
                            HHSoftResponseJson userInfoResponse = gson.fromJson(responseStr, type(HHSoftResponseJson.class, clazz));
                            hhSoftBaseResponse.code = userInfoResponse.code;
                            hhSoftBaseResponse.msg = userInfoResponse.msg;
                            // object holds the typed instance, which the caller casts back to
                            // clazz; result keeps the same value re-encoded as JSON text.
                            hhSoftBaseResponse.object = userInfoResponse.result;
                            //解析过程中保存Json对象
                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                        } else {
                            hhSoftBaseResponse.code = responseCode;
                            hhSoftBaseResponse.msg = JsonParse.getParamInfo(responseStr, "msg");
                        }
                        onSuccess.accept(call, hhSoftBaseResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HHSoftLogUtils.e(TAG, "postRequest==" + Log.getStackTraceString(e));
                        onFailure.accept(call, new Throwable("Gson parse fail"));
                    }
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        // JSON_OBJECT makes the retry parse with the same wrapper type. The retry
                        // does not repeat the separate code check; it sends the whole reply
                        // through Gson.
                        failureCallBack(JsonParseMode.JSON_OBJECT, clazz, path, paramMap, null, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * 返回值为数组时的处理方法
     *
     * @param clazz     Class模型类字节码文件
     * @param path      请求路径
     * @param paramMap  参数Map
     * @param onSuccess 成功的回调
     * @param onFailure 失败的回调
     */
    public static Call<String> postRequestForList(Class clazz, String path,
                                                  Map<String, String> paramMap,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                                  BiConsumer<Call<String>, Throwable> onFailure) {
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));

        // Same base URL, multipart body and header as postRequest; only the wrapper type used for
        // parsing changes.
        return HHSoftNetworkUtils.getInstance().sendPostRequestAsync(HHSoftNetworkUtils.ContentType.MULTIPART_FORM_DATA,
                "http://api.backend.example/", path, paramMap,null, headerMap, (call, responseStr) -> {
                    try {
                        Gson gson = new Gson();
                        // Unlike postRequest(Class, ...), the whole reply goes through Gson before
                        // its code is looked at, so a reply that does not match the list wrapper
                        // type ends in onFailure whatever its code.
                        HHSoftResponseListJson userInfoResponse = gson.fromJson(responseStr,
                                type(HHSoftResponseListJson.class, clazz));
                        HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                        hhSoftBaseResponse.code = userInfoResponse.code;
                        hhSoftBaseResponse.msg = userInfoResponse.msg;
                        // Code 100 fills object with the parsed list and result with its JSON
                        // text. Code 101 sets object to an empty ArrayList and leaves result
                        // unset. Any other code carries only code and msg.
                        if (100 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = userInfoResponse.result;
                            //解析过程中保存Json数组
                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                        } else if (101 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = new ArrayList<>();
                        }
                        // onSuccess gets every reply that parsed, not only code 100 ones, so the
                        // caller must check code itself.
                        onSuccess.accept(call, hhSoftBaseResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HHSoftLogUtils.e(TAG, "postRequestForList==" + Log.getStackTraceString(e));
                        onFailure.accept(call, new Throwable("Gson parse fail"));
                    }
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        failureCallBack(JsonParseMode.JSON_ARRAR, clazz, path, paramMap, null, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /*
     * 带文件上传,返回值为数组
     * @param clazz     Class模型类字节码文件
     * @param path      请求路径
     * @param paramMap  参数Map
     * @param filemap,key:参数名,value:文件地址
     * @param onSuccess 成功的回调
     * @param onFailure 失败的回调
     * */
    public static Call<String> postRequestWithFileForList(Class clazz, String path,
                                                          Map<String, String> paramMap, Map<String, String> filemap,
                                                          BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                                          BiConsumer<Call<String>, Throwable> onFailure) {
        // Builds one part per filemap entry, with the key as the form field name and the value as
        // the file path. A null or empty map leaves the list empty, and the request then carries
        // only the form fields.
        List<MultipartBody.Part> partList = new ArrayList<>();
        if (filemap != null && filemap.size() > 0) {
            for (Map.Entry<String, String> entry : filemap.entrySet()) {
                partList.add(HHSoftNetworkUtils.toFileMultipartBodyPart(entry.getKey(), entry.getValue()));
                Log.i(TAG, "postRequestWithFileforlist==" + entry.getKey() + "==" + entry.getValue());
            }
        }
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));

        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));

        // partList goes alongside paramMap, so files and plain fields travel in one multipart
        // body.
        return HHSoftNetworkUtils.getInstance().sendPostRequestAsync(HHSoftNetworkUtils.ContentType.MULTIPART_FORM_DATA,
                "http://api.backend.example/", path, paramMap, partList, headerMap, (call, responseStr) -> {
                    try {
                        Gson gson = new Gson();
                        HHSoftResponseListJson userInfoResponse = gson.fromJson(responseStr,
                                type(HHSoftResponseListJson.class, clazz));
                        HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                        hhSoftBaseResponse.code = userInfoResponse.code;
                        hhSoftBaseResponse.msg = userInfoResponse.msg;
                        if (100 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = userInfoResponse.result;
                            //解析过程中保存Json数组
                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                        } else if (101 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = new ArrayList<>();
                        }
                        onSuccess.accept(call, hhSoftBaseResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HHSoftLogUtils.e(TAG, "postRequestForList==" + Log.getStackTraceString(e));
                        onFailure.accept(call, new Throwable("Gson parse fail"));
                    }
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        // The same part list is passed on, so the retry uploads the same files and
                        // fields; the parts are built once and used by both attempts.
                        failureCallBack(JsonParseMode.JSON_ARRAR, clazz, path, paramMap, partList, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * 普通POST提交方式
     *
     * @param path       请求路径
     * @param paramMap   普通参数
     * @param filemap    文件列表
     * @param onSuccess  返回json
     * @param onFailure  失败的回调
     * @return 请求的Call
     */
    public static Call<String> postRequestWithFile(String path, Map<String, String> paramMap,
                                                   Map<String, String> filemap,
                                                   BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                                   BiConsumer<Call<String>, Throwable> onFailure) {
        // Same part building as postRequestWithFileForList: one part per filemap entry, and none
        // when the map is null or empty.
        List<MultipartBody.Part> partList = new ArrayList<>();
        if (filemap != null && filemap.size() > 0) {
            for (Map.Entry<String, String> entry : filemap.entrySet()) {
                partList.add(HHSoftNetworkUtils.toFileMultipartBodyPart(entry.getKey(), entry.getValue()));
            }
        }
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i("BaseNetworkUtils", "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));

        return HHSoftNetworkUtils.getInstance().sendPostRequestAsync(HHSoftNetworkUtils.ContentType.MULTIPART_FORM_DATA,
                "http://api.backend.example/", path, paramMap, partList, headerMap, (call, responseStr) -> {
                    JSONObject json = new JSONObject(responseStr);
                    HHSoftBaseResponse response = new HHSoftBaseResponse();
                    response.code = json.optInt("code");
                    response.msg = json.optString("msg");
                    response.result = json.optString("result");
                    onSuccess.accept(call, response);
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        // NONE mode makes the retry read its reply with org.json like the first
                        // attempt, and the same parts are sent again.
                        failureCallBack(JsonParseMode.NONE, null, path, paramMap, partList, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * 可指定POST提交方式
     *
     * @param contentType 提交方式
     * @param path       请求路径
     * @param paramMap   普通参数
     * @param filemap    文件列表
     * @param onSuccess  返回json
     * @param onFailure  失败的回调
     * @return 请求的Call
     */
    public static Call<String> sendPostRequest(HHSoftNetworkUtils.ContentType contentType, String path, Map<String, String> paramMap,
                                               Map<String, String> filemap,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                               BiConsumer<Call<String>, Throwable> onFailure) {
        // Same part building as the other file methods, but the caller chooses the content type.
        List<MultipartBody.Part> partList = new ArrayList<>();
        if (filemap != null && filemap.size() > 0) {
            for (Map.Entry<String, String> entry : filemap.entrySet()) {
                partList.add(HHSoftNetworkUtils.toFileMultipartBodyPart(entry.getKey(), entry.getValue()));
            }
        }
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i("BaseNetworkUtils", "paramMap==" + paramMap.toString());
        // No header map is passed, and the caller's onFailure is handed straight to the library,
        // so a "401" here reaches the caller with no token refresh or retry.
        return HHSoftNetworkUtils.getInstance().sendPostRequestAsync(contentType, "http://api.backend.example/",
                path, paramMap, partList, null, (call, responseStr) -> {
                    JSONObject json = new JSONObject(responseStr);
                    HHSoftBaseResponse response = new HHSoftBaseResponse();
                    response.code = json.optInt("code");
                    response.msg = json.optString("msg");
                    response.result = json.optString("result");
                    onSuccess.accept(call, response);
                }, onFailure);

    }

    /**
     * 公共GET请求方法
     *
     * @param clazz     Class模型类字节码文件
     * @param path      请求路径
     * @param paramMap  参数Map
     * @param onSuccess 成功的回调
     * @param onFailure 失败的回调
     */
    public static Call<String> getRequest(Class clazz, String path, Map<String, String> paramMap,
                                          BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                          BiConsumer<Call<String>, Throwable> onFailure) {
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
        // Same version parameter and bearer header as the POST methods, but sent through
        // sendGetRequestAsync, which takes no file parts.
        return HHSoftNetworkUtils.getInstance().sendGetRequestAsync("http://api.backend.example/", path,
                paramMap, headerMap, (call, responseStr) -> {
                    try {
                        Gson gson = new Gson();
                        // The reply is parsed with Gson before its code is checked. Only code 100
                        // fills object and result, and there is no code 101 case here, so any
                        // other code leaves both unset.
                        HHSoftResponseJson userInfoResponse = gson.fromJson(responseStr, type(HHSoftResponseJson.class, clazz));
                        HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                        hhSoftBaseResponse.code = userInfoResponse.code;
                        hhSoftBaseResponse.msg = userInfoResponse.msg;
                        if (100 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = userInfoResponse.result;
                            //解析过程中保存Json对象
                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                        }
                        onSuccess.accept(call, hhSoftBaseResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HHSoftLogUtils.e(TAG, "postRequest==" + Log.getStackTraceString(e));
                        onFailure.accept(call, new Throwable("Gson parse fail"));
                    }
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        // The overload without a part list resends the request as a GET, so the
                        // retry uses the same method as this first attempt.
                        failureCallBack(JsonParseMode.JSON_OBJECT, clazz, path, paramMap, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * 返回值为数组时的GET请求方法
     *
     * @param clazz     Class模型类字节码文件
     * @param path      请求路径
     * @param paramMap  参数Map
     * @param onSuccess 成功的回调
     * @param onFailure 失败的回调
     */
    public static Call<String> getRequestForList(Class clazz, String path,
                                                 Map<String, String> paramMap,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                                 BiConsumer<Call<String>, Throwable> onFailure) {
        paramMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        HHSoftLogUtils.i(TAG, "paramMap==" + paramMap.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
        // GET version of postRequestForList, with the same handling of codes 100 and 101.
        return HHSoftNetworkUtils.getInstance().sendGetRequestAsync("http://api.backend.example/",
                path, paramMap, headerMap, (call, responseStr) -> {
                    try {
                        Gson gson = new Gson();
                        HHSoftResponseListJson userInfoResponse = gson.fromJson(responseStr,
                                type(HHSoftResponseListJson.class, clazz));
                        HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                        hhSoftBaseResponse.code = userInfoResponse.code;
                        hhSoftBaseResponse.msg = userInfoResponse.msg;
                        if (100 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = userInfoResponse.result;
                            //解析过程中保存Json数组
                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                        } else if (101 == hhSoftBaseResponse.code) {
                            hhSoftBaseResponse.object = new ArrayList<>();
                        }
                        onSuccess.accept(call, hhSoftBaseResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HHSoftLogUtils.e(TAG, "postRequestForList==" + Log.getStackTraceString(e));
                        onFailure.accept(call, new Throwable("Gson parse fail"));
                    }
                }, (call, throwable) -> {
                    if (throwable != null && "401".equals(throwable.getMessage())) {
                        // JSON_ARRAR with the GET overload: the retry is a GET whose reply is
                        // parsed into the list wrapper, including the empty list for code 101.
                        failureCallBack(JsonParseMode.JSON_ARRAR, clazz, path, paramMap, onSuccess, onFailure);
                        return;
                    }
                    onFailure.accept(call, throwable);
                });

    }

    /**
     * Retry path for the POST and PUT methods, and the only path that sends files again: it
     * refreshes the access token and resends path, paramMap and partList once as a multipart POST.
     * The reply is parsed by mode, and the result or error goes to the caller's original
     * callbacks.
     */
    public static void failureCallBack(JsonParseMode mode, final Class clazz, String path,
                                 Map<String, String> paramMap,
                                 List<MultipartBody.Part> partList, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                 BiConsumer<Call<String>, Throwable> onFailure) {
        Log.i(TAG, "failureCallBack: ");
        // The stored refresh token is passed to updateAccessToken. If the refresh itself fails,
        // that error goes straight to onFailure and no resend is made.
        SettingDataManager.updateAccessToken(UserInfoUtils.getAccessRefreshToken(HuahanApplication.getMyApplicationContext()),
                (call, refreshTokenResponse) -> {
                    Map<String, String> headerMap = new HashMap<>();
                    // The token is read inside the refresh callback, after the refresh has
                    // answered, rather than captured before it, so the header holds what the store
                    // has at that point.
                    headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
                    // The retry's failure handler calls onFailure directly with no "401" check, so
                    // a second "401" does not start another refresh; each original request is
                    // retried at most once.
                    HHSoftNetworkUtils.getInstance().sendPostRequestAsync(HHSoftNetworkUtils.ContentType.MULTIPART_FORM_DATA,
                            "http://api.backend.example/", path, paramMap, partList, headerMap, (call1, responseStr) -> {
                                try {
                                    HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                                    // mode chooses the parse. For example, JSON_ARRAR with a reply
                                    // of code 101 yields an empty ArrayList as object, as
                                    // postRequestForList does.
                                    if (JsonParseMode.JSON_OBJECT == mode) {
                                        Gson gson = new Gson();
                                        HHSoftResponseJson userInfoResponse = gson.fromJson(responseStr, type(HHSoftResponseJson.class, clazz));
                                        hhSoftBaseResponse.code = userInfoResponse.code;
                                        hhSoftBaseResponse.msg = userInfoResponse.msg;
                                        if (100 == hhSoftBaseResponse.code) {
                                            hhSoftBaseResponse.object = userInfoResponse.result;
                                            //解析过程中保存Json对象
                                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                                        }
                                    } else if (JsonParseMode.JSON_ARRAR == mode) {
                                        Gson gson = new Gson();
                                        HHSoftResponseListJson userInfoResponse = gson.fromJson(responseStr,
                                                type(HHSoftResponseListJson.class, clazz));
                                        hhSoftBaseResponse.code = userInfoResponse.code;
                                        hhSoftBaseResponse.msg = userInfoResponse.msg;
                                        if (100 == hhSoftBaseResponse.code) {
                                            hhSoftBaseResponse.object = userInfoResponse.result;
                                            //解析过程中保存Json数组
                                            hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                                        } else if (101 == hhSoftBaseResponse.code) {
                                            hhSoftBaseResponse.object = new ArrayList<>();
                                        }
                                    } else {
                                        // NONE reads the reply as putRequest does, except that
                                        // here it runs inside the try, so a reply that is not JSON
                                        // reaches onFailure as "Gson parse fail" instead of
                                        // leaving the callback.
                                        JSONObject json = new JSONObject(responseStr);
                                        hhSoftBaseResponse.code = json.optInt("code");
                                        hhSoftBaseResponse.msg = json.optString("msg");
                                        hhSoftBaseResponse.result = json.optString("result");
                                    }
                                    // call1 is the retry's Call, not the one the original request
                                    // method returned.
                                    onSuccess.accept(call1, hhSoftBaseResponse);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HHSoftLogUtils.e(TAG, "postRequestForList==" + Log.getStackTraceString(e));
                                    onFailure.accept(call1, new Throwable("Gson parse fail"));
                                }
                            }, (call1, throwable) -> onFailure.accept(call1, throwable));
                }, (call, throwable) -> onFailure.accept(call, throwable));
    }

    /**
     * GET counterpart of the method above, used by getRequest and getRequestForList. It refreshes
     * the token the same way, then resends path and paramMap with sendGetRequestAsync, with no
     * file parts.
     */
    public static void failureCallBack(JsonParseMode mode, final Class clazz, String path,
                                Map<String, String> paramMap,
                                BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                BiConsumer<Call<String>, Throwable> onFailure) {
        Log.i(TAG, "failureCallBack: ");
        SettingDataManager.updateAccessToken(UserInfoUtils.getAccessRefreshToken(HuahanApplication.getMyApplicationContext()),
                (call, refreshTokenResponse) -> {
                    Map<String, String> headerMap = new HashMap<>();
                    // As in the POST retry, the header is built only after the refresh has
                    // answered, so it carries the token stored at that moment.
                    headerMap.put(AccessTokenKey, "Bearer " + UserInfoUtils.getAcceToken(HuahanApplication.getMyApplicationContext()));
                    HHSoftNetworkUtils.getInstance()
                            .sendGetRequestAsync("http://api.backend.example/", path,
                                    paramMap, headerMap, (call1, responseStr) -> {
                                        try {
                                            HHSoftBaseResponse hhSoftBaseResponse = new HHSoftBaseResponse();
                                            // JSON_OBJECT and JSON_ARRAR parse as in the POST
                                            // retry; the last branch covers NONE.
                                            if (JsonParseMode.JSON_OBJECT == mode) {
                                                Gson gson = new Gson();
                                                HHSoftResponseJson userInfoResponse = gson.fromJson(responseStr, type(HHSoftResponseJson.class, clazz));
                                                hhSoftBaseResponse.code = userInfoResponse.code;
                                                hhSoftBaseResponse.msg = userInfoResponse.msg;
                                                if (100 == hhSoftBaseResponse.code) {
                                                    hhSoftBaseResponse.object = userInfoResponse.result;
                                                    //解析过程中保存Json对象
                                                    hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                                                }
                                            } else if (JsonParseMode.JSON_ARRAR == mode) {
                                                Gson gson = new Gson();
                                                HHSoftResponseListJson userInfoResponse = gson.fromJson(responseStr,
                                                        type(HHSoftResponseListJson.class, clazz));
                                                hhSoftBaseResponse.code = userInfoResponse.code;
                                                hhSoftBaseResponse.msg = userInfoResponse.msg;
                                                if (100 == hhSoftBaseResponse.code) {
                                                    hhSoftBaseResponse.object = userInfoResponse.result;
                                                    //解析过程中保存Json数组
                                                    hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                                                } else if (101 == hhSoftBaseResponse.code) {
                                                    hhSoftBaseResponse.object = new ArrayList<>();
                                                }
                                            } else {
                                                // NONE takes the same typed object parse as
                                                // JSON_OBJECT, so it needs a non-null clazz here,
                                                // unlike NONE in the POST retry. The shown GET
                                                // callers pass only JSON_OBJECT or JSON_ARRAR.
                                                Gson gson = new Gson();
                                                HHSoftResponseJson userInfoResponse = gson.fromJson(responseStr,
                                                        type(HHSoftResponseJson.class, clazz));
                                                hhSoftBaseResponse.code = userInfoResponse.code;
                                                hhSoftBaseResponse.msg = userInfoResponse.msg;
                                                if (100 == hhSoftBaseResponse.code) {
                                                    hhSoftBaseResponse.object = userInfoResponse.result;
                                                    //解析过程中保存Json对象
                                                    hhSoftBaseResponse.result = gson.toJson(userInfoResponse.result);
                                                }
                                            }
                                            onSuccess.accept(call1, hhSoftBaseResponse);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            HHSoftLogUtils.e(TAG, "getRequestForList==" + Log.getStackTraceString(e));
                                            onFailure.accept(call1, new Throwable("Gson parse fail"));
                                        }
                                    }, (call1, throwable) -> onFailure.accept(call1, throwable));
                }, (call, throwable) -> onFailure.accept(call, throwable));
    }
    /**
     * Builds a runtime generic type for Gson. type(HHSoftResponseListJson.class, Foo.class) stands
     * for HHSoftResponseListJson with type argument Foo, which lets Gson build Foo instances
     * inside the wrapper instead of maps. args is returned as given, so callers pass one type per
     * type parameter of raw.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                // A null owner marks raw as a top-level type, not one nested inside another
                // generic type.
                return null;
            }
        };
    }

    /**
     * Tells failureCallBack how to read the retried reply. NONE reads raw code, msg and result
     * text; JSON_OBJECT parses the single-object wrapper for clazz; JSON_ARRAR parses the list
     * wrapper and gives code 101 an empty list.
     */
    enum JsonParseMode {
        NONE, JSON_OBJECT, JSON_ARRAR
    }

}
