/*
 * Reads fields from JSON response text that is passed in as a string. It pulls out a numeric
 * status code, reads a plain field, or reads a field that may be nested and then Base64-decodes
 * it. Every method catches its parse errors and returns a fallback value instead of throwing: -1
 * for the code and an empty string for text.
 */
package com.zenroto.shitoudianjing.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：解析json数据
 */
public class JsonParse {

    /**
     * 获取输出中的搜索码值，默认为code
     *
     * @param result 输出结果
     * @return 当码值为-1时，结果输出失败
     */
    public static int getResponceCode(String result) {
        // The one-argument form reads the key "code".
        return getResponceCode(result, "code");
    }

    /**
     * 获取输出中的搜索码值
     *
     * @param result 输出结果
     * @return 当码值为-1时，结果输出失败
     */
    public static int getResponceCode(String result, String name) {
        int code;
        // A null or empty result skips parsing and gives -1. So does text that is not a JSON
        // object, and so does a missing key, because getString throws JSONException.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String code_str = json.getString(name);
                // For example, {"code":"100"} gives 100. The value is read as a string first and
                // then converted to an int.
                code = Integer.valueOf(code_str);
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
            }
        } else {
            code = -1;
        }
        return code;
    }

    /**
     * 解析result
     *
     * @param result 要解析的数据
     * @param name   解析的name
     * @param name1  解析的name1
     */
    public static String getResult(String result, String name, String name1) {
        JSONObject json;
        String data = "";
        try {
            json = new JSONObject(result);
            data = json.getString(name);
            // With an empty name1, the field under name is decoded directly. Otherwise that field
            // must itself hold a JSON object, and name1 is read from it.
            if (TextUtils.isEmpty(name1)) {
                data = HHSoftEncodeUtils.decodeBase64(data);
            } else {
                // For {"data":{"list":"…"}} with name "data" and name1 "list", the inner object is
                // parsed and the "list" value is decoded.
                json = new JSONObject(data);
                data = json.getString(name1);
                data = HHSoftEncodeUtils.decodeBase64(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    /**
     * 获取指定返回字段数据
     *
     * @param result 结果
     * @param name   名称
     */
    public static String getParamInfo(String result, String name) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(result);
            // optString gives "" for a missing key. The returned value is returned without any
            // decoding, unlike getResult.
            String info = json.optString(name);
            if (TextUtils.isEmpty(info)) {
                info = "";
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Description：解码方法
     */
    public static String parseFieldWithEecode(String content,String paramName){
        String result = "";
        try {
            JSONObject obj = new JSONObject(content);
            // With an empty paramName, no field is read and the method returns "". A field that is
            // present is Base64-decoded before it is returned.
            if (!TextUtils.isEmpty(paramName)){
                result =obj.getString(paramName);
                result = HHSoftEncodeUtils.decodeBase64(result);
            }
          } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
