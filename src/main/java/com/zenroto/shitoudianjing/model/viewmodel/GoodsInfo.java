/*
 * Read-only goods entry that carries goods and package IDs, image, name, price, expiry, an in-use
 * flag, a nickname and avatar, and its specification options. The same class is listed both by the
 * shop payload and by the backpack.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

import java.util.List;

/**
 * 商品
 */
public class GoodsInfo {
    private String goodsID;                       //商品ID
    private String packageID;                     //背包ID
    private String goodsImg;                      //图片
    private String goodsName;                     //名称
    private String goodsPrice;                    //价格
    private String expireTime;                    //到期时间
    private String isDefault;                     //是否使用中 1：是
    private String headImg;                       //头像
    private String nickName;                      //昵称
    private List<ShoppingMallInfo> goodsSpecificationsList; //规格

    public String getGoodsID() {
        return goodsID;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getExpireTime() {
        return expireTime;
    }

    /**
     * A string flag, so test it with "1".equals(...).
     */
    public String getIsDefault() {
        return isDefault;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * The options reuse ShoppingMallInfo, where specificationsID, effectiveTime, price and checked
     * describe one option each.
     */
    public List<ShoppingMallInfo> getGoodsSpecificationsList() {
        return goodsSpecificationsList;
    }
}
