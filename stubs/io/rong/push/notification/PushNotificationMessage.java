// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.push.notification;

import android.content.Intent;

/** What an offline message push carries; travels as intent extras. */
public class PushNotificationMessage {
    /**
     * The stub keeps the type as its name string and moves the message as intent extras, while the
     * SDK's PushNotificationMessage holds a RongPushClient.ConversationType enum and is
     * Parcelable.
     */
    private String conversationType;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String objectName;
    private String pushContent;

    public PushNotificationMessage(String conversationType, String targetId, String targetUserName,
                                   String senderId, String objectName, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    /** Type name as in a rong:// path ("private", "chatroom"...). */
    public String getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getTargetUserName() { return targetUserName; }
    public String getObjectName() { return objectName; }
    public String getPushContent() { return pushContent; }

    public void putInto(Intent intent) {
        intent.putExtra("rc.conversationType", conversationType).putExtra("rc.targetId", targetId)
                .putExtra("rc.targetUserName", targetUserName).putExtra("rc.senderId", senderId)
                .putExtra("rc.objectName", objectName).putExtra("rc.pushContent", pushContent);
    }

    public static PushNotificationMessage from(Intent intent) {
        return new PushNotificationMessage(intent.getStringExtra("rc.conversationType"), intent.getStringExtra("rc.targetId"),
                intent.getStringExtra("rc.targetUserName"), intent.getStringExtra("rc.senderId"),
                intent.getStringExtra("rc.objectName"), intent.getStringExtra("rc.pushContent"));
    }
}
