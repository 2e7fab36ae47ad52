/*
 * Keeps the signed-in user's profile, tokens and login state in shared preferences and reads them
 * back. Most reads and writes go through SharedPreferencesUtils by key, and null or empty values
 * come back to callers as "0" or "". saveLoginInfo stores a full session after login, and
 * saveUserCenterInfo refreshes profile fields without touching tokens. getUserInfo rebuilds a
 * UserInfo from the stored values. outlog blanks the session keys, after which isLogin is false,
 * and then reports the device state to the server with the stored push client id.
 */
package com.zenroto.shitoudianjing.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.SettingDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserInfoUtils
{

	/**
	 * Name of the private preferences file that saveUserInfo writes to directly through getEditor;
	 * the other methods here go through SharedPreferencesUtils instead.
	 */
	private static final String				CONFIG_NAME		= "shitoudianjing";

	public static final String					CLIENTID			= "clientid";



	/**
	 * 判断是否登录
	 *
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		// The id is stored as a string and parsed with 0 passed as the default. resetUserInfo
		// stores "0", so after logout the parsed id is not above zero.
		int userId = TurnsUtils.getInt(
				SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID), 0);
		return userId > 0;
	}

	public static String getUserID(Context context) {
		String userID = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID);
		// TextUtils.isEmpty is true for null as well as "", so a missing id comes back as "0", the
		// same value resetUserInfo stores.
		if (TextUtils.isEmpty(userID)) {
			userID = "0";
		}
		return userID;
	}


	//accessToken
	public static String getAcceToken(Context context) {
		String user_info = getUserInfo(context, SharedPreferencesConstant.ACCESS_TOKEN);
		// Reads through getUserInfo(context, key), and a missing token becomes "" so callers never
		// receive null.
		if (TextUtils.isEmpty(user_info)) {
			user_info = "";
		}
		return user_info;
	}


	public static String getLastRefreshToken(Context context) {
		// Returns the stored last refresh time, not a token, and "0" when nothing is stored.
		String userID = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.LAST_REFRESH_TIME);
		if (TextUtils.isEmpty(userID)) {
			userID = "0";
		}
		return userID;
	}

	//refreshToken
	public static String getAccessRefreshToken(Context context) {
		String user_info = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.REFRESH_TOKEN);
		if (TextUtils.isEmpty(user_info)) {
			user_info = "";
		}
		return user_info;
	}


	/**
	 * 重置用户信息
	 * @param context
	 */
	public static void resetUserInfo(Context context) {
		// Keys are overwritten with "0" or "" rather than removed, and USER_ID "0" is what makes
		// isLogin false. Keys not listed, such as SEX, ACCOUNT_ID, the counts, "is_member" and
		// CLIENT_ID, keep their values. Because CLIENT_ID is kept, outlog's updateDeviceState can
		// still send it.
		Map<String, String> params = new HashMap<>();
		params.put(SharedPreferencesConstant.USER_ID, "0");
		params.put(SharedPreferencesConstant.NICK_NAME, "");
		params.put(SharedPreferencesConstant.LOGIN_NAME, "");
		params.put(SharedPreferencesConstant.HEAD_IMG, "");
		params.put(SharedPreferencesConstant.ACCESS_TOKEN, "");
		params.put(SharedPreferencesConstant.REFRESH_TOKEN, "");
		params.put(SharedPreferencesConstant.USER_RONG_TOKEN,"");
		params.put(SharedPreferencesConstant.USER_RONG_ERROR_INFO, "");
		SharedPreferencesUtils.saveInfo(context, params);
	}

	/**
	 * 退出登录
	 */
	public static void outlog(final Context context, final HHSoftCallBack callBack,
							  final Handler handler) {
		// Only the path without a callback also clears the app's posted notifications.
		if (null == callBack) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			// The local reset runs before the server call, so the session is gone even if the
			// request fails; its error callback is empty.
			resetUserInfo(context);
			updateDeviceState(context, "0");
		} else {
			resetUserInfo(context);
			updateDeviceState(context, "0");
			// The callback runs only through the handler, on its thread, with a null argument.
			// With a null handler the caller is never called back, even though logout completes.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(null);
					}
				});
			}
		}
	}

	/**
	 * 更新设备登录状态
	 */
	public static void updateDeviceState(Context context, String loginState) {
		// Both response callbacks are empty, so the result is ignored. The first argument here is
		// the login state, while GetuiIntentService.updateToken passes the stored user id in the
		// same position.
		SettingDataManager.updateDeviceState(loginState,
				SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.CLIENT_ID),
				(call, response) -> {}, (call, e) -> {});
	}



	public static String getUserInfo(Context context, String key) {
		return SharedPreferencesUtils.getInfo(context, key);
	}

	public static void saveUserInfo(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	/**
	 * 保存登录信息
	 *
	 * @param context
	 * @param userInfo
	 */
	public static void saveLoginInfo(Context context, UserInfo userInfo) {
		// Writes the whole session in one saveInfo call, including the tokens later read by
		// getAcceToken and getAccessRefreshToken, and the literal key "is_member".
		Map<String, String> params = new HashMap<>();
		params.put(SharedPreferencesConstant.USER_ID, userInfo.getUserID());
		params.put(SharedPreferencesConstant.NICK_NAME, userInfo.getNickName());
		params.put(SharedPreferencesConstant.LOGIN_NAME, userInfo.getLoginName());
		params.put(SharedPreferencesConstant.HEAD_IMG, userInfo.getHeadImg());
		params.put(SharedPreferencesConstant.SEX, userInfo.getSex());
		params.put(SharedPreferencesConstant.SUPER_MANAGER, userInfo.getIsInvisibleManager());
		params.put(SharedPreferencesConstant.SIGN,userInfo.getPersonalAutograph());
		params.put(SharedPreferencesConstant.USER_RONG_TOKEN,userInfo.getUserRongToken());
		params.put(SharedPreferencesConstant.ACCESS_TOKEN,userInfo.getAccessToken());
		params.put(SharedPreferencesConstant.REFRESH_TOKEN,userInfo.getRefreshToken());
		params.put("is_member",userInfo.getIsMember());
		SharedPreferencesUtils.saveInfo(context, params);
	}

	/**
	 * 用户详情保存
	 *
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserCenterInfo(Context context, UserInfo userInfo) {
		// Unlike saveLoginInfo, this leaves the access, refresh and USER_RONG_TOKEN values, SEX
		// and SIGN untouched, so refreshing the profile keeps the session. It adds counters, auth
		// fields, grade and charm.
		Map<String, String> params = new HashMap<>();
		params.put(SharedPreferencesConstant.USER_ID, userInfo.getUserID());
		params.put(SharedPreferencesConstant.NICK_NAME, userInfo.getNickName());
		params.put(SharedPreferencesConstant.ACCOUNT_ID, userInfo.getAccountID());
		params.put(SharedPreferencesConstant.LOGIN_NAME, userInfo.getLoginName());
		params.put(SharedPreferencesConstant.HEAD_IMG, userInfo.getHeadImg());
		params.put(SharedPreferencesConstant.FRIEND_NUM, userInfo.getFriendCount());
		params.put(SharedPreferencesConstant.FOLLOW_NUM, userInfo.getFollowCount());
		params.put(SharedPreferencesConstant.FANS_NUM, userInfo.getFansCount());
		params.put(SharedPreferencesConstant.VISITOR, userInfo.getVisitCount());
		params.put(SharedPreferencesConstant.SUPER_MANAGER, userInfo.getIsInvisibleManager());
		params.put(SharedPreferencesConstant.AUTH_ID, userInfo.getAuthID());
		params.put(SharedPreferencesConstant.AUTH_STATE, userInfo.getAuditState());
		params.put(SharedPreferencesConstant.GRADE_NAME, userInfo.getGradeName());
		params.put(SharedPreferencesConstant.CHARM_NUM, userInfo.getCharmValue());
		params.put("is_member", userInfo.getIsMember());
		SharedPreferencesUtils.saveInfo(context, params);
	}

	/**
	 * 获取用户信息
	 *
	 * @param context
	 */
	public static UserInfo getUserInfo(Context context) {
		// Each key is paired with a default value, and the whole map is passed to
		// SharedPreferencesUtils.getInfo, whose returned map fills the UserInfo.
		Map<String, String> params = new HashMap<>();
		params.put(SharedPreferencesConstant.USER_ID, "0");
		params.put(SharedPreferencesConstant.NICK_NAME, "");
		params.put(SharedPreferencesConstant.LOGIN_NAME, "");
		params.put(SharedPreferencesConstant.HEAD_IMG, "");
		params.put(SharedPreferencesConstant.ACCOUNT_ID, "0");
		params.put(SharedPreferencesConstant.SEX, "");
		params.put(SharedPreferencesConstant.FRIEND_NUM, "0");
		params.put(SharedPreferencesConstant.FOLLOW_NUM, "0");
		params.put(SharedPreferencesConstant.FANS_NUM, "0");
		params.put(SharedPreferencesConstant.VISITOR, "0");
		params.put(SharedPreferencesConstant.GRADE_NAME, "0");
		params.put(SharedPreferencesConstant.SUPER_MANAGER, "");
		params.put(SharedPreferencesConstant.AUTH_ID, "0");
		params.put(SharedPreferencesConstant.AUTH_STATE, "0");
		// GRADE_NAME was already put above, and this later put replaces "0" with "".
		params.put(SharedPreferencesConstant.GRADE_NAME, "");
		params = SharedPreferencesUtils.getInfo(context, params);
		UserInfo userInfo = new UserInfo();
		// AUTH_ID and AUTH_STATE are fetched but not set below. Tokens, charm and "is_member" are
		// not read here at all, so read those with getUserInfo(context, key).
		userInfo.setUserID(params.get(SharedPreferencesConstant.USER_ID));
		userInfo.setNickName(params.get(SharedPreferencesConstant.NICK_NAME));
		userInfo.setLoginName(params.get(SharedPreferencesConstant.LOGIN_NAME));
		userInfo.setHeadImg(params.get(SharedPreferencesConstant.HEAD_IMG));
		userInfo.setNickName(params.get(SharedPreferencesConstant.NICK_NAME));
		userInfo.setAccountID(params.get(SharedPreferencesConstant.ACCOUNT_ID));
		userInfo.setSex(params.get(SharedPreferencesConstant.SEX));
		userInfo.setFriendCount(params.get(SharedPreferencesConstant.FRIEND_NUM));
		userInfo.setFollowCount(params.get(SharedPreferencesConstant.FOLLOW_NUM));
		userInfo.setFansCount(params.get(SharedPreferencesConstant.FANS_NUM));
		userInfo.setVisitCount(params.get(SharedPreferencesConstant.VISITOR));
		userInfo.setGradeName(params.get(SharedPreferencesConstant.GRADE_NAME));
		userInfo.setIsInvisibleManager(params.get(SharedPreferencesConstant.SUPER_MANAGER));
		userInfo.setGradeName(params.get(SharedPreferencesConstant.GRADE_NAME));
		return userInfo;
	}


}
