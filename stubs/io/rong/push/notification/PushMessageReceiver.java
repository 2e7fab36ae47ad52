// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;

/**
 * Receives the push broadcasts (RongPushClient.ACTION_MESSAGE_ARRIVED / ACTION_MESSAGE_CLICKED,
 * sent to the app's package). When a callback returns false the default runs: on arrival a
 * notification is shown; on click the conversation is opened through
 * rong://<package>/conversation/<type>?targetId=..&title=..&isFromPush=true.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "rc_notification_id";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = PushNotificationMessage.from(intent);
        if (RongPushClient.ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            // The stub always passes PushType.RONG, its only channel, while the SDK's receiver
            // passes whichever push channel delivered the message.
            if (!onNotificationMessageArrived(context, PushType.RONG, message)) notify(context, message);
        } else if (RongPushClient.ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, PushType.RONG, message)) open(context, message);
        }
    }

    private void notify(Context context, PushNotificationMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Intent click = new Intent(RongPushClient.ACTION_MESSAGE_CLICKED).setPackage(context.getPackageName());
        message.putInto(click);
        int id = (message.getConversationType() + "/" + message.getTargetId()).hashCode();
        PendingIntent pi = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_HIGH));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_action_chat)
                .setContentTitle(message.getTargetUserName())
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(id, b.build());
    }

    private void open(Context context, PushNotificationMessage message) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", message.getTargetUserName())
                .appendQueryParameter("isFromPush", "true").build();
        Intent view = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.setPackage(context.getPackageName());
        context.startActivity(view);
    }
}
