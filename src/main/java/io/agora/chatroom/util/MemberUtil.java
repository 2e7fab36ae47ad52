/*
 * Reads the signed-in user's profile fields from the app's saved user info, one key per getter,
 * each through get with the application context.
 */
package io.agora.chatroom.util;

import com.zenroto.shitoudianjing.base.HuahanApplication;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenvirix.util.TurnsUtils;

/**
 * 当前登录用户在房间里的资料，取自登录时保存的用户信息
 */
public class MemberUtil {

    /**
     * @return 用户ID，未登录为0
     */
    public static int getUserId() {
        // The saved ID is stored as text and converted to an int, with 0 as the fallback.
        return TurnsUtils.getInt(get(SharedPreferencesConstant.USER_ID), 0);
    }

    public static String getName() {
        return get(SharedPreferencesConstant.NICK_NAME);
    }

    public static String getHeadImg() {
        return get(SharedPreferencesConstant.HEAD_IMG);
    }

    public static String getSex() {
        return get(SharedPreferencesConstant.SEX);
    }

    public static String getCharmNum() {
        return get(SharedPreferencesConstant.CHARM_NUM);
    }

    public static String getGradeName() {
        return get(SharedPreferencesConstant.GRADE_NAME);
    }

    /**
     * Uses the application context, so these static helpers can be called from anywhere without a
     * context argument.
     */
    private static String get(String key) {
        return UserInfoUtils.getUserInfo(HuahanApplication.getMyApplicationContext(), key);
    }
}
