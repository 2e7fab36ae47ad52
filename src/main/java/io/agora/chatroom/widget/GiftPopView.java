package io.agora.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 房间里礼物动画的显示区域
 */
public class GiftPopView extends FrameLayout {

    public GiftPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
