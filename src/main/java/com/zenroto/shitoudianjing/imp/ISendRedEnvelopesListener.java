package com.zenroto.shitoudianjing.imp;

/**
 * 发送红包
 */
public interface ISendRedEnvelopesListener {

    //发送
    void sendRedEnvelopes(int redType,String redCount,String frenduUserID,String ImGroupID);


}
