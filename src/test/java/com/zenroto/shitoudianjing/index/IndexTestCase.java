package com.zenroto.shitoudianjing.index;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Home;

/** Users made over the backend's HTTP API, as the account screens would make them. */
abstract class IndexTestCase extends AppTestCase {

    /** POSTs form fields (name, value, ...) to path; returns the envelope. */
    JsonObject post(String path, String token, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) http.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers phone with a finished profile (sex "0" male, "1" female); returns UserInfo with tokens. */
    UserInfo register(String phone, String nick, String sex) throws IOException {
        post("verifycodebytel", null, "user_tel", phone, "verify_code_type", "1");
        JsonObject u = post("userregist", null, "loginName", phone, "loginPwd", "pwd", "accountID", "",
                "verifyCode", backend.lastCode(phone, "1")).getAsJsonObject("result");
        String token = u.get("accessToken").getAsString();
        post("edituserinfoasync", token, "userID", u.get("userID").getAsString(), "nickName", nick, "sex", sex,
                "headImg", backend.getUrl() + "static/head.png");
        JsonObject in = post("userlogin", null, "loginName", phone, "loginPwd", "pwd").getAsJsonObject("result");
        return new Gson().fromJson(in, UserInfo.class);
    }

    /** Registers phone and stores its login in the app, as the login screen does; returns the userID. */
    String loggedIn(String phone, String nick) throws IOException {
        UserInfo me = register(phone, nick, "0");
        UserInfoUtils.saveLoginInfo(app(), me);
        return me.getUserID();
    }

    /** Taps the view under root that shows text (dialog buttons have no ids). */
    static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
        idle();
    }

    Home home() {
        return backend.home();
    }
}
