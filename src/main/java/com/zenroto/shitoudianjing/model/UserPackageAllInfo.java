/*
 * Backpack contents split into usable and expired GoodsInfo lists; either getter returns null when
 * that list was never set.
 */
package com.zenroto.shitoudianjing.model;

import com.zenroto.shitoudianjing.model.viewmodel.GoodsInfo;
import java.util.List;

/**
 * 背包
 */
public class UserPackageAllInfo {
    private List<GoodsInfo> goodsList;            //可用物品
    private List<GoodsInfo> overdueGoodsList;     //过期物品

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public List<GoodsInfo> getOverdueGoodsList() {
        return overdueGoodsList;
    }
}
