/*
 * Result callback whose success and failure handlers both do nothing. A call given this callback
 * has no follow-up, and any error it reports is dropped without notice.
 */
package io.agora.chatroom.activity;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

class ChatRoomEmptyResultCallback implements ResultCallback<Void> {
    final ChatRoomActivity activity;

    ChatRoomEmptyResultCallback(ChatRoomActivity chatRoomActivity) {
        this.activity = chatRoomActivity;
    }

    @Override
    public void onSuccess(Void aVoid) {

    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {

    }
}
