/*
 * Pairs two lists of UserWalletInfo, one for beiLi to diamond and one for diamond to gold. The
 * getters return the stored list object itself, so changes made through a returned list show up
 * here as well.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

/**
 * 兑换比例
 */
public class ExchangeInfo {

    /**
     * No access modifier, so code in the same package can read or replace this list without going
     * through the setter.
     */
    List<UserWalletInfo> beiLiExchangeDiamondList;

    List<UserWalletInfo> diamondExchangeGoldList;

    public List<UserWalletInfo> getBeiLiExchangeDiamondList() {
        return beiLiExchangeDiamondList;
    }

    public void setBeiLiExchangeDiamondList(List<UserWalletInfo> beiLiExchangeDiamondList) {
        this.beiLiExchangeDiamondList = beiLiExchangeDiamondList;
    }

    public List<UserWalletInfo> getDiamondExchangeGoldList() {
        return diamondExchangeGoldList;
    }

    public void setDiamondExchangeGoldList(List<UserWalletInfo> diamondExchangeGoldList) {
        this.diamondExchangeGoldList = diamondExchangeGoldList;
    }
}
