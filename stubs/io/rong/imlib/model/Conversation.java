// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imlib.model;

/** One user's conversation with a target (another user or a chat room): last message and unread count. */
public class Conversation {
    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), GROUP(3, "group"), CHATROOM(4, "chatroom"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }
        public String getName() { return name; }

        /** The type whose name (as in a rong:// URI path) matches, ignoring case; NONE if none does. */
        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) if (t.name.equalsIgnoreCase(name)) return t;
            return NONE;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private int unreadMessageCount;
    private Message latestMessage;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { this.unreadMessageCount = count; }
    public void setLatestMessage(Message m) { this.latestMessage = m; }
    public MessageContent getLatestMessage() { return latestMessage == null ? null : latestMessage.getContent(); }
    public String getObjectName() { return latestMessage == null ? null : latestMessage.getObjectName(); }
    public long getSentTime() { return latestMessage == null ? 0 : latestMessage.getSentTime(); }
    public String getSenderUserId() { return latestMessage == null ? null : latestMessage.getSenderUserId(); }
}
