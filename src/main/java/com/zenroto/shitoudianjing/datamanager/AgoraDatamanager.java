/*
 * Posts kicking-rule requests to Agora's REST API and reports the outcome through RxJava
 * BiConsumer callbacks. Both public methods build a Basic Authorization header and a JSON body
 * naming the channel and user, then pass them to sendPostRequestAsync. That method creates a
 * Retrofit call through the shared HHSoftRetrofitManager, enqueues it and routes the response: a
 * 2xx body goes to the success consumer, while non-2xx codes, transport failures or a call that
 * was never built go to the error consumer.
 */
package com.zenroto.shitoudianjing.datamanager;

import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitService;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftNetworkUtils;
import com.vector.update_app.HHEncryptUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Basic Authorization: base64 <your restAPI appID> : <your restAPI appsecret> 最后转base64
 */
public class AgoraDatamanager {
	private static final String TAG = "AgoraDatamanager";
	/**
	 * Base URL for Retrofit; the trailing slash lets the relative path dev/v1/kicking-rule resolve
	 * beneath it.
	 */
	private static final String AGORA_IP = "https://api.agora.io/";

	public static Call<String> postRequest(String cname,String uid, BiConsumer<Call<String>, HHSoftBaseResponse> successCallBack,
									   BiConsumer<Call<String>, Throwable> errorCallBack){
		HashMap<String,String> headers = new HashMap<String,String>();
		headers.put("Authorization","Basic "+ HHEncryptUtils.encodeBase64("YOUR_REST_CUSTOMER_ID_2:YOUR_REST_CUSTOMER_SECRET_2"));
		// The JSON asks for a rule on the join_channel privilege for this uid in cname, with time
		// set to 1 and an empty ip.
		String body = "{\"appid\":\"YOUR_AGORA_APP_ID_2\",\"cname\":\""+cname+"\",\"uid\":\""+uid+"\",\"ip\":\"\",\"time\":1,\"privileges\":[\"join_channel\"]}";
		return sendPostRequestAsync(HHSoftNetworkUtils.ContentType.APPLICATION_JSON,AGORA_IP,"dev/v1/kicking-rule",body, headers,
				(call, result) -> {
					HHSoftBaseResponse response = new HHSoftBaseResponse<>();
					response.result = result;
					successCallBack.accept(call, response);
				}, errorCallBack);
	}
	/**
	 * Same request as postRequest, differing only in the credentials and appid it sends.
	 */
	public static Call<String> kicking(String cname,String uid, BiConsumer<Call<String>, HHSoftBaseResponse> successCallBack,
									   BiConsumer<Call<String>, Throwable> errorCallBack){
		HashMap<String,String> headers = new HashMap<String,String>();
		headers.put("Authorization","Basic "+ HHEncryptUtils.encodeBase64("YOUR_REST_CUSTOMER_ID_1:YOUR_REST_CUSTOMER_SECRET_1"));
		String body = "{\"appid\":\"YOUR_AGORA_APP_ID_1\",\"cname\":\""+cname+"\",\"uid\":\""+uid+"\",\"ip\":\"\",\"time\":1,\"privileges\":[\"join_channel\"]}";
		return sendPostRequestAsync(HHSoftNetworkUtils.ContentType.APPLICATION_JSON,AGORA_IP,"dev/v1/kicking-rule",body, headers,
				(call, result) -> {
					HHSoftBaseResponse response = new HHSoftBaseResponse<>();
					response.result = result;
					successCallBack.accept(call, response);
				}, errorCallBack);
	}

	/**
	 * Returns the enqueued call, which callers may cancel; it is null when contentType is not
	 * APPLICATION_JSON, since no other type builds a request.
	 */
	private static Call<String> sendPostRequestAsync(HHSoftNetworkUtils.ContentType contentType,String baseUrl, String url,String requestBodyJson,
													Map<String, String> head,
													final BiConsumer<Call<String>,String> successCallBack,
													final BiConsumer<Call<String>,Throwable> errorCallBack){
		Call<String> call = null;
		RequestBody requestBody ;
		if (HHSoftNetworkUtils.ContentType.APPLICATION_JSON == contentType) {
			 requestBody = RequestBody.create(requestBodyJson, MediaType.parse("application/json; charset=utf-8"));
			// Without headers the plain body endpoint is used; both public callers pass an
			// Authorization header, so they take the header variant.
			if (head == null || head.size() == 0) {
				call = HHSoftRetrofitManager.getInstance().create(baseUrl, HHSoftRetrofitService.class).callPostRequestFormUrlForBody(url, requestBody);
			} else {
				call = HHSoftRetrofitManager.getInstance().create(baseUrl, HHSoftRetrofitService.class).callPostRequestFormUrlWithHeaderForBody(url, head,requestBody);
			}
		}
		if(call != null){

			call.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					Log.i(TAG, "sendPostRequestAsync==onResponse==" + baseUrl+url+ "==" + response.code());
					// With no success consumer the response is dropped entirely, including non-2xx
					// codes.
					if (successCallBack == null) {
						return;
					}
					if (response.isSuccessful()) {
						try {
							String body = response.body();
							HHSoftLogUtils.i(TAG, "sendPostRequestAsync==onResponse==" + body);
							successCallBack.accept(call, body);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// The error carries only the HTTP status as its message, so a 401
							// becomes a Throwable with message "401".
							Throwable throwable = new Throwable(response.code()+"");
							errorCallBack.accept(call,throwable);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					//打印异常信息
					HHSoftLogUtils.i(TAG, "postRequestMultipartURLWithHeadersAsync==onFailure==" + Log.getStackTraceString(t));
					if (errorCallBack == null) {
						return;
					}
					try {
						errorCallBack.accept(call, t);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			// Reached only when no call was built, so the consumer receives a null call.
			if(errorCallBack != null){
				try {
					Throwable throwable = new Throwable("retrofit create fail");
					errorCallBack.accept(call, throwable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return call;
	}

}
