/*
 * Serves two roles: a shop payload holding a goods list, or one specification of a goods item with
 * an ID, a duration, a price and a checked flag. The fields of the role not in use stay null.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

import java.util.List;

/**
 * 商城：商品列表，或商品的一条规格
 */
public class ShoppingMallInfo {
    private List<GoodsInfo> goodsList;            //商品
    private String specificationsID;              //规格ID
    private String effectiveTime;                 //有效天数 -1：永久
    private String price;                         //价格
    private boolean checked;                      //是否选中（界面状态）

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public String getSpecificationsID() {
        return specificationsID;
    }

    /**
     * Returned as a string; test for "-1" before parsing it as a day count.
     */
    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
