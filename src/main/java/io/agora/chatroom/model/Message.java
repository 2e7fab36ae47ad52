/*
 * A room chat message sent as JSON through Gson, with its four field names as the keys, so
 * renaming a field changes the format that other clients read.
 */
package io.agora.chatroom.model;

import com.google.gson.Gson;

/**
 * 房间里的一条消息：0为聊天，5000为系统提示
 */
public class Message {
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_SYSTEM = 5000;

    private int messageType;
    private String content;
    private String sendId;
    /** 发送者身份："0"房主，"1"管理员 */
    private String isAnchor;

    /**
     * Numeric sender IDs, such as those from MemberUtil.getUserId, are stored as their decimal
     * string.
     */
    public Message(int messageType, String content, int sendId, String isAnchor) {
        this(messageType, content, String.valueOf(sendId), isAnchor);
    }

    public Message(int messageType, String content, String sendId, String isAnchor) {
        this.messageType = messageType;
        this.content = content;
        this.sendId = sendId;
        this.isAnchor = isAnchor;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getSendId() {
        return sendId;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public static Message fromJsonString(String jsonString) {
        // Fields missing from the JSON stay at their defaults: 0 for the type and null for the
        // strings.
        return new Gson().fromJson(jsonString, Message.class);
    }
}
