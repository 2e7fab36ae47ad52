/*
 * Collects one loaded Bitmap per lottery draw slot into the activity's bitmapList. When the count
 * of stored slots equals the size of the draw set list, it closes the progress dialog and sends
 * message 12 to the activity's handler. Each instance carries the slot index it fills and the
 * LotteryDrawInfo used for the count.
 */
package io.agora.chatroom.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.model.viewmodel.LotteryDrawInfo;

class ChatRoomBitmapCallback implements ChatRoomActivity.GlideLoadBitmapCallback {
    final ChatRoomActivity activity;
    final int index;
    final LotteryDrawInfo info;

    ChatRoomBitmapCallback(ChatRoomActivity chatRoomActivity, int i, LotteryDrawInfo lotteryDrawInfo) {
        this.activity = chatRoomActivity;
        this.index = i;
        this.info = lotteryDrawInfo;
    }

    @Override
    public void getBitmapCallback(Bitmap bitmap) {
        // Storing by index means a repeat callback for the same slot replaces the earlier bitmap,
        // so the size counts distinct slots.
        this.activity.bitmapList.put(this.index, bitmap);
        HHSoftLogUtils.i("zhe", "bitmapList的长度是：" + this.activity.bitmapList.size());
        // Completion is found by size equality, so the message goes out from whichever callback
        // fills the last missing slot, in any arrival order.
        if (this.activity.bitmapList.size() == this.info.getLotteryDrawSetList().size()) {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            Message obtainMessage = this.activity.mHandler.obtainMessage();
            obtainMessage.what = 12;
            this.activity.mHandler.sendMessage(
                    obtainMessage);
        }
    }
}
