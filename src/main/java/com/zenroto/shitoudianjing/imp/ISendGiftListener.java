package com.zenroto.shitoudianjing.imp;

import com.zenroto.shitoudianjing.model.GiftInfo;

/**
 * 发送礼物
 */
public interface ISendGiftListener {

    //发送
    void sendGift(int giftCount,String money,String frenduUserID,String sendUserID,String shareUserID);


    /**
     * Takes the gift as its GiftInfo, the receivers' user IDs and the chosen count, where sendGift
     * takes a money string.
     */
    void sendGiftForSecond(int viewId,String toUserID,String giftNum, GiftInfo info);


}
