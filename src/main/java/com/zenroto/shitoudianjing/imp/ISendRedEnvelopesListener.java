package com.zenroto.shitoudianjing.imp;

/**
 * 发送红包
 */
public interface ISendRedEnvelopesListener {

    //发送
    void sendRedEnvelopes(int viewId,String pUserIDs,String redNum,String diamonds);


}
