/*
 * Result callback that sets the RTC client role to 1 through the activity's manager when the RTM
 * call succeeds. On failure it does nothing, so the role stays as it was.
 */
package io.agora.chatroom.activity;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

class ChatRoomClientRoleCallback implements ResultCallback<Void> {
    final ChatRoomActivity activity;

    ChatRoomClientRoleCallback(ChatRoomActivity chatRoomActivity) {
        this.activity = chatRoomActivity;
    }

    @Override
    public void onSuccess(Void aVoid) {
        this.activity.mManager.getRtcManager().setClientRole(1);
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {

    }
}
