package com.zenvirix.hhsoftlibrarykit.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Generic requests whose replies are read as plain strings. The url is resolved against the
 * base url the service was created with.
 */
public interface HHSoftRetrofitService {

    @POST
    Call<String> callPostRequestFormUrlForBody(@Url String url, @Body RequestBody body);

    @POST
    Call<String> callPostRequestFormUrlWithHeaderForBody(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @GET
    Call<String> callGetRequest(@Url String url, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @PUT
    Call<String> callPutRequestWithHeaderForBody(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
