/*
 * Fetches explanation settings for one ID by posting an explain_id parameter through
 * BaseNetworkUtils to one of two endpoints, asking for an ExplainSetting result either way.
 * explainSettingUrl calls the URL endpoint and explainSettingContent calls the content endpoint.
 * Neither method keeps state, and each returns the Retrofit Call it gets back.
 */
package com.zenroto.shitoudianjing.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenroto.shitoudianjing.model.ExplainSetting;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 系统设置
 */

public class SystemSettingDataManager {

    /**
     * 得到三方链接
     *
     * @param explainID 说明的ID
     * @return Call<String> 协议详情
     */
    public static Call<String> explainSettingUrl(String explainID, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        // The key is the snake_case explain_id, unlike the camelCase keys of the social requests,
        // and the ID is sent unchanged.
        params.put("explain_id", explainID);
        return BaseNetworkUtils.postRequest(ExplainSetting.class, "explainsettingurl", params, onSuccess, onFailure);
    }

    /**
     * 得到说明内容
     *
     * @param explainID 说明的ID
     * @return Call<String> 内容详情
     */
    public static Call<String> explainSettingContent(String explainID, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("explain_id", explainID);
        return BaseNetworkUtils.postRequest(ExplainSetting.class, "explainsettingcontent", params, onSuccess, onFailure);
    }
}
