/*
 * Builds the login, registration and password reset requests and sends them as POST calls through
 * BaseNetworkUtils. Before any password goes into a parameter map, it is hashed with 32-character
 * MD5, twice. Login and registration also send the device type and token, and their responses are
 * parsed as UserInfo.
 */
package com.zenroto.shitoudianjing.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.vector.update_app.HHEncryptUtils;
import com.zenroto.shitoudianjing.model.UserInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Description：登录注册网络请求datamanager
 */
public class LoginDatamanager {

    /**
     * 登陆请求
     */
    public static Call<String> login(String deviceToken,String loginName, String loginPwd,
                                     BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                     BiConsumer<Call<String>, Throwable> throwConsumer) {
        Map<String, String> params = new HashMap<>();
        // The device type is sent as the constant "1" on login and registration; password reset
        // does not send it.
        params.put("deviceType", "1");
        params.put("deviceToken", deviceToken);
        params.put("loginName", loginName);
        // The password is MD5-hashed twice, so the map holds the hash of the hash, never the
        // password as typed. Registration and password reset use the same double hash, so the
        // three calls stay consistent with each other.
        params.put("loginPwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPwd)));
        return BaseNetworkUtils.postRequest(UserInfo.class, "userlogin", params, consumer, throwConsumer);
    }

    /**
     * 注册请求
     *
     * @param loginName  注册手机号
     * @param loginPwd   用户密码
     * @param verifyCode 短信验证码
     */
    public static Call<String> register(String loginName, String loginPwd, String deviceToken,String accountID,
                                       String verifyCode,
                                       BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                       BiConsumer<Call<String>, Throwable> throwConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        params.put("deviceToken", deviceToken);
        params.put("loginName", loginName);
        params.put("loginPwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPwd)));
        // Registration also sends the account ID and the SMS verification code.
        params.put("accountID", accountID);
        params.put("verifyCode", verifyCode);
        return BaseNetworkUtils.postRequest(UserInfo.class, "userregist", params, consumer, throwConsumer);
    }

    /**
     * 用户忘记密码，凭验证码重置密码
     */
    public static Call<String> userForgetPwd(String phoneNumber,String inputCode,String inputPwd,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                             BiConsumer<Call<String>, Throwable> _throwableConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", phoneNumber);
        params.put("verifyCode", inputCode);
        params.put("loginPwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(inputPwd)));
        // No model class is passed here, so the caller gets back only the status response, not a
        // parsed user.
        return BaseNetworkUtils.postRequest("userforgetpwd", params, _consumer, _throwableConsumer);
    }


}
