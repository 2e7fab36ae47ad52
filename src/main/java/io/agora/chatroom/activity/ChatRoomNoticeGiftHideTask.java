/*
 * Hides the gift notice banner and clears its text. run may be called off the main thread, so the
 * view changes are posted through runOnUiThread, since Android views may only be changed on the UI
 * thread.
 */
package io.agora.chatroom.activity;

import android.view.View;

class ChatRoomNoticeGiftHideTask implements Runnable {
    final ChatRoomActivity activity;

    ChatRoomNoticeGiftHideTask(ChatRoomActivity chatRoomActivity) {
        this.activity = chatRoomActivity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.noticeGiftLayout.setVisibility(View.GONE);
                // Clearing the text means the banner holds no old notice while it is hidden.
                activity.noticeGiftContentTextView.setText("");
            }
        });
    }
}
