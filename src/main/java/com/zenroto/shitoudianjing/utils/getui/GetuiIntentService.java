/*
 * Handles callbacks from the Getui push SDK. A new client id is saved under CLIENT_ID and, when a
 * user is logged in, sent to the server together with the stored user id. A transmitted message is
 * acknowledged and its payload parsed as JSON. Its "type" field decides between opening
 * DiaLogActivity at once for "-1" and posting a notification through sendNotify, which maps each
 * type to the activity a tap opens. The remaining callbacks only log or do nothing.
 */
package com.zenroto.shitoudianjing.utils.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.VipCenterActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.activity.user.ApplyAnchorActivity;
import com.zenroto.shitoudianjing.activity.user.UserBillDetailsActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserOrderActivity;
import com.zenroto.shitoudianjing.activity.user.UserPackageActivity;
import com.zenroto.shitoudianjing.activity.user.UserWithdrawActivity;
import com.zenroto.shitoudianjing.activity.user.UserWithdrawRecordActivity;
import com.zenroto.shitoudianjing.base.DiaLogActivity;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.SettingDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {
	private static final String TAG = "GetuiIntentService";

	@Override
	public void onReceiveClientId(Context context, String clientId) {
		HHSoftLogUtils.i(TAG, "onReceiveClientId==" + clientId);
		// An empty id is neither stored nor sent. The id is saved before the login check, so
		// UserInfoUtils.updateDeviceState can read it at a later logout even when no user is
		// logged in now.
		if (!TextUtils.isEmpty(clientId)) {
			SharedPreferencesUtils.saveInfo(context, SharedPreferencesConstant.CLIENT_ID, clientId);
			//更新token
			if (UserInfoUtils.isLogin(context)) {
				updateToken(context, clientId);
			}
		}
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		HHSoftLogUtils.i(TAG, "onReceiveMessageData==");
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// 第三方回执调用接口
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		if (payload != null) {
			try {
				// Decoded with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);
				Log.i(TAG, "data==" + data);
				JSONObject jsonObject = new JSONObject(data);
				// opt returns null for a missing key, so toString throws. The catch below swallows
				// this, and a message missing the type key shows nothing.
				String type = jsonObject.opt("type").toString();
				// Type "-1" posts no notification and opens DiaLogActivity straight away. NEW_TASK
				// is needed because a service has no activity task to start into.
				if ("-1".equals(type)) {
					Intent it = new Intent(context, DiaLogActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} else {
					// optString yields "" for a missing key, so absent fields reach sendNotify as
					// empty strings, not null.
					String id = jsonObject.optString("id");
					String logoID = jsonObject.optString("logoid");
					String title = jsonObject.optString("title");
					String content = jsonObject.optString("content");
					String info_url = jsonObject.optString("info_url");
					sendNotify(context, type, id, logoID, title, content, info_url);
				}
			} catch (Exception e) {
				// Any JSON error is only printed, and the message is dropped with no dialog or
				// notification.
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onReceiveServicePid(Context context, int pid) {
		HHSoftLogUtils.i(TAG, "onReceiveServicePid==");
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

	}

	private void sendNotify(Context context, String type, String id, String logoID,
							String title, String content, String url) {
		Intent it;
		// Types "8" and "16" open the user's own home page. Types "17", "19" and "22" show no
		// notification. Unknown types open a web page titled with the system message string.
		switch (type) {
			// Web targets carry the message's own title and info_url, while the default case shows
			// the system message title instead.
			case "0":
				it = new Intent(context, WebViewHelperActivity.class);
				it.putExtra("title", title);
				it.putExtra("url", url);
				break;
			case "1":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "2":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "3":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "4":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "5":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "6":
				it = new Intent(context, CommunicationActivity.class);
				it.putExtra("currentpage", 2);
				break;
			case "7":
				it = new Intent(context, VipCenterActivity.class);
				break;
			case "8":
				it = new Intent(context, UserInfoActivity.class);
				it.putExtra("pUserID", UserInfoUtils.getUserID(context));
				it.putExtra("isInvisible", "0");
				break;
			case "9":
				it = new Intent(context, UserWithdrawRecordActivity.class);
				break;
			case "10":
				// Type "10" opens the bill page with mark "2" and no page index, whereas types
				// "13" and "14" pass mark "1" and pageIndex 1.
				it = new Intent(context, UserBillDetailsActivity.class);
				it.putExtra("mark", "2");
				break;
			case "11":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "12":
				it = new Intent(context, UserOrderActivity.class);
				break;
			case "13":
				it = new Intent(context, UserBillDetailsActivity.class);
				it.putExtra("mark", "1");
				it.putExtra("pageIndex", 1);
				break;
			case "14":
				it = new Intent(context, UserBillDetailsActivity.class);
				it.putExtra("mark", "1");
				it.putExtra("pageIndex", 1);
				break;
			case "15":
				it = new Intent(context, ApplyAnchorActivity.class);
				it.putExtra("isEdit", "1");
				break;
			case "16":
				it = new Intent(context, UserInfoActivity.class);
				it.putExtra("pUserID", UserInfoUtils.getUserID(context));
				it.putExtra("isInvisible", "0");
				break;
			case "17":
				it = null;
				break;
			case "18":
				it = new Intent(context, UserWithdrawActivity.class);
				it.putExtra("changeType", "2");
				break;
			case "19":
				it = null;
				break;
			case "20":
				it = new Intent(context, UserPackageActivity.class);
				it.putExtra("changeType", "2");
				break;
			case "21":
				it = new Intent(context, UserPackageActivity.class);
				it.putExtra("changeType", "2");
				break;
			case "22":
				it = null;
				break;
			case "23":
				it = new Intent(context, WebViewHelperActivity.class);
				it.putExtra("title", title);
				it.putExtra("url", url);
				break;
			case "24":
				it = new Intent(context, UserWithdrawActivity.class);
				it.putExtra("changeType", "2");
				break;
			case "25":
				it = new Intent(context, UserWithdrawActivity.class);
				it.putExtra("changeType", "1");
				break;
			default:
				it = new Intent(context, WebViewHelperActivity.class);
				it.putExtra("title", getString(R.string.system_message));
				it.putExtra("url", url);
				break;
		}
		// A type whose case sets the intent to null ends here, and nothing is posted.
		if (it == null) {
			return;
		}
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context
				.NOTIFICATION_SERVICE);
		// The request code matches the notification ID, so each shown notification keeps its own
		// PendingIntent and extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, TurnsUtils.getInt(type, 0), it, PendingIntent
				.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// From Android 8 on, a notification needs a channel. Here the title is always the app name
		// and the notification id is the parsed type, so a new message of the same type replaces
		// the earlier one; two type "6" messages leave one notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
					"com.zenroto.yuyinzhibo")
					.setSmallIcon(R.mipmap.logo)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
					.setContentTitle(getString(R.string.app_name))
					.setContentText(content)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent);
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			//创建通知渠道
			NotificationChannel channel = new NotificationChannel(
					"com.zenroto.yuyinzhibo", getString(R.string.hint_notice),
					NotificationManager.IMPORTANCE_HIGH);
			// Re-creating an existing channel id only updates its name and description, so
			// repeating this for each message leaves the user's channel settings in place.
			notificationManager.createNotificationChannel(channel);
			//发送通知
			notificationManager.notify(TurnsUtils.getInt(type, 0), mBuilder.build());
		} else {
			// Below Android 8 the channel id is ignored, the message's own title is shown, and
			// DEFAULT_ALL adds sound, vibration and lights.
			Notification notification = new NotificationCompat.Builder(context,
					"com.zenroto.yuyinzhibo")
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(pendingIntent)
					.setTicker(getString(R.string.hint_new_msg))
					.setSmallIcon(R.mipmap.logo)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_ALL).build();
			// Every notification on this path uses id 1, so each new one replaces the one before
			// it, whatever its type.
			notificationManager.notify(1, notification);
		}

	}

	//更新token
	private void updateToken(Context context, String clientId) {
		// Sends the stored user id, with "0" passed as the default, together with the new client
		// id. Both callbacks are empty, so the outcome is not checked.
		SettingDataManager.updateDeviceState(
				SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID, "0"),
				clientId, (call, response) -> {}, (call, e) -> {});
	}
}
