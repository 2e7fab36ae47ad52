/*
 * Holds one draw result: the LotteryDrawRecord items won and the user's diamond balance kept as a
 * String. Both fields stay null until set.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.List;

public class LuckyResultInfo {
    private List<LotteryDrawRecord> giftList; //中奖记录
    private String userDiamondsFees; //用户钻石余额

    public String getUserDiamondsFees() {
        return userDiamondsFees;
    }

    public void setUserDiamondsFees(String userDiamondsFees) {
        this.userDiamondsFees = userDiamondsFees;
    }

    public List<LotteryDrawRecord> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<LotteryDrawRecord> giftList) {
        this.giftList = giftList;
    }
}
