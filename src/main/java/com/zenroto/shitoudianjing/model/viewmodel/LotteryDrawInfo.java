/*
 * Holds the data for one lottery screen: the user's diamond balance, the draw count, the diamond
 * costs of a single and a multiple draw, and two lists of LotteryDrawRecord items, one of past
 * results and one of the prize pool. Every numeric figure is held as a String, so callers must
 * parse it before doing arithmetic.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.List;

public class LotteryDrawInfo {
    private String userDiamondsFees; //用户钻石余额
    private String drawCount; //抽奖次数
    private String drawNeedDiamonds; //抽奖需要消耗钻石
    private String manyTimesDrawNeedDiamonds; //多次抽奖需要消耗钻石

    public String getUserDiamondsFees() {
        return userDiamondsFees;
    }

    public void setUserDiamondsFees(String userDiamondsFees) {
        this.userDiamondsFees = userDiamondsFees;
    }

    public String getDrawCount() {
        return drawCount;
    }

    public void setDrawCount(String drawCount) {
        this.drawCount = drawCount;
    }

    public String getDrawNeedDiamonds() {
        return drawNeedDiamonds;
    }

    public void setDrawNeedDiamonds(String drawNeedDiamonds) {
        this.drawNeedDiamonds = drawNeedDiamonds;
    }

    public String getManyTimesDrawNeedDiamonds() {
        return manyTimesDrawNeedDiamonds;
    }

    public void setManyTimesDrawNeedDiamonds(String manyTimesDrawNeedDiamonds) {
        this.manyTimesDrawNeedDiamonds = manyTimesDrawNeedDiamonds;
    }

    /**
     * Both lists share the LotteryDrawRecord type; only the field used tells records apart from
     * pool entries. Neither list is initialised, so each getter returns null until its setter has
     * run.
     */
    private List<LotteryDrawRecord> lotteryDrawRecordList;  //记录
    private List<LotteryDrawRecord> lotteryDrawSetList; //奖池

    public List<LotteryDrawRecord> getLotteryDrawRecordList() {
        return lotteryDrawRecordList;
    }

    public void setLotteryDrawRecordList(List<LotteryDrawRecord> lotteryDrawRecordList) {
        this.lotteryDrawRecordList = lotteryDrawRecordList;
    }

    public List<LotteryDrawRecord> getLotteryDrawSetList() {
        return lotteryDrawSetList;
    }

    public void setLotteryDrawSetList(List<LotteryDrawRecord> lotteryDrawSetList) {
        this.lotteryDrawSetList = lotteryDrawSetList;
    }
}
