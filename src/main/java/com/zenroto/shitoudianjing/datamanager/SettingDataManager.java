/*
 * Sends device registration updates and refreshes the access token. It wraps the caller's
 * callbacks so that a successful refresh updates the stored tokens, and any failed refresh shows a
 * login timeout dialog. On success, the new tokens and the refresh time go into SharedPreferences
 * through the application context before the caller's consumer runs. Either callback may be null,
 * because both are checked before use.
 */
package com.zenroto.shitoudianjing.datamanager;

import android.content.Intent;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.DiaLogActivity;
import com.zenroto.shitoudianjing.base.HuahanApplication;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.model.UserInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Description：设置
 */
public class SettingDataManager {

    /**
     * Description：上传设备信息
     */
    public static Call<String> updateDeviceState(String userId, String deviceToken,
                                                BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                BiConsumer<Call<String>, Throwable> _throwableConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("device_token", deviceToken);
        // device_type is the constant "1", the same value login and registration send as
        // deviceType.
        params.put("device_type", "1");
        return BaseNetworkUtils.postRequest("updatedevicestate", params, _consumer, _throwableConsumer);
    }


    /**
     * Description：刷新accessToken
     */
    public static Call<String> updateAccessToken(String refreshToken,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                 BiConsumer<Call<String>, Throwable> throwableConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        // The caller's callbacks are not passed straight through. They are wrapped in these two
        // lambdas, which store the tokens or show the dialog first.
        return BaseNetworkUtils.postRequest(UserInfo.class, "refreshaccesstoken", params, (call, response) -> {
            // Only response code 100 counts as success. Any other code, for example 101, takes the
            // failure branch.
            if (100 == response.code) {
                UserInfo userInfo = (UserInfo) response.object;
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put(SharedPreferencesConstant.ACCESS_TOKEN, userInfo.getAccessToken());
                paramsMap.put(SharedPreferencesConstant.REFRESH_TOKEN, userInfo.getRefreshToken());
                // The stored refresh time is the current timestamp turned into a string, saved
                // together with both new tokens in one saveInfo call.
                paramsMap.put(SharedPreferencesConstant.LAST_REFRESH_TIME, HHSoftDateUtils.currentTimestamp() + "");
                SharedPreferencesUtils.saveInfo(HuahanApplication.getMyApplicationContext(), paramsMap);
                if (consumer != null) {
                    // The consumer runs only after the tokens are saved, so it can read the new
                    // ones straight away.
                    consumer.accept(call, response);
                }
            } else {
                // token刷新失败,弹出登录超时提示
                Intent intent = new Intent(HuahanApplication.getMyApplicationContext(), DiaLogActivity.class);
                intent.putExtra("msg", HuahanApplication.getMyApplicationContext().getString(R.string.login_out_time));
                // The activity is started from the application context rather than an Activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HuahanApplication.getMyApplicationContext().startActivity(intent);
                if (throwableConsumer != null) {
                    // A server-side failure reaches the caller as a Throwable whose message is the
                    // code. For example, code 101 gives the message "101".
                    throwableConsumer.accept(call, new Throwable("" + response.code));
                }
            }
        }, (call, throwable) -> {
            // token刷新失败,弹出登录超时提示
            Intent intent = new Intent(HuahanApplication.getMyApplicationContext(), DiaLogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msg", HuahanApplication.getMyApplicationContext().getString(R.string.login_out_time));
            HuahanApplication.getMyApplicationContext().startActivity(intent);
            if (throwableConsumer != null) {
                throwableConsumer.accept(call, throwable);
            }
        });
    }

}
