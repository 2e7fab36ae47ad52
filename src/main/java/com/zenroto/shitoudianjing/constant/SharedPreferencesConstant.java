/*
 * Key names under which user, session, profile, location and room values are stored in
 * SharedPreferences. IS_AGREE_PRIVACY_PROTECT is read by SplashActivity, which treats "1" as
 * consent and uses "0" as its default. Each value is stored under the string shown, which does not
 * always match the field name.
 */
package com.zenroto.shitoudianjing.constant;

/**
 * 本地存储常量
 *
 */
public class SharedPreferencesConstant {
    // Key
    /**
     * 是否同意隐私协议
     */
    public static String IS_AGREE_PRIVACY_PROTECT = "is_agree_privacy_protect";
    /**
     * 用户id
     */
    public static String USER_ID = "user_id";
    /**
     * 注册中心的clientID
     */
    public static String CLIENT_ID = "client_id";
    /**
     * 用户登录名
     */
    public static String LOGIN_NAME = "login_name";
    /**
     * 昵称
     */
    public static String NICK_NAME = "nick_name";
    /**
     * 性别
     */
    public static String SEX = "sex";
    /**
     * 用户登录账号id
     */
    public static String ACCOUNT_ID = "account_id";
    /**
     * access_token
     */
    public static String ACCESS_TOKEN = "access_token";
    /**
     * 刷新令牌
     */
    public static String REFRESH_TOKEN = "refresh_token";
    /**
     * 上次刷新令牌的时间
     */
    public static String LAST_REFRESH_TIME = "last_refresh_time";
    /**
     * 纬度
     */
    public static String LA = "la";
    /**
     * 经度
     */
    public static String LO = "lo";

    /**
     * 国家名称
     */
    public static String COUNTRY_NAME = "countryName";
    /**
     * 城市名称
     */
    public static String CITY_NAME = "cityName";
    /**
     * 是否为会员
     */
    public static final String IS_MEMBER = "is_member";

    /**
     * 用户融云token
     */
    public static String USER_RONG_TOKEN = "user_rong_token";
    /**
     * 融云异常信息
     */
    public static String USER_RONG_ERROR_INFO = "user_rong_error_info";
    /**
     * 签名
     */
    public static String SIGN = "sign";
    /**
     * 星座名称
     */
    public static String CONSTELLATION = "constellation";
    /**
     * 头像
     */
    public static String HEAD_IMG = "head_img";

    /**房间id*/
    public static String ROOM_ID = "room_id";

    /**等级名字*/
    public static String GRADE_NAME = "grade_name";

    /**
     * Stored under "visitor_num", not under the field name.
     */
    public static String VISITOR = "visitor_num";
    /**
     * The follow, fans, friend and charm counts each use their own "_num" key.
     */
    public static String FOLLOW_NUM = "follow_num";
    public static String FANS_NUM = "fans_num";
    public static String FRIEND_NUM = "friend_num";
    public static String CHARM_NUM = "charm_num";


    /**认证状态*/
    public static String AUTH_STATE = "auth_state";
    /**认证id*/
    public static String AUTH_ID = "auth_id";

    /**
     * Stored under the key "isInvisibleManager".
     */
    public static String SUPER_MANAGER = "isInvisibleManager";


}
