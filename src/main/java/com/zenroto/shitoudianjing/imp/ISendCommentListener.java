package com.zenroto.shitoudianjing.imp;

/**
 * 发送消息
 */
public interface ISendCommentListener {
    //单击
    void onMsgClick(String sendId);
    //长按
    void onMsgLongClick(String sendId);
}
