/*
 * Banner advert model, serializable so lists can travel in intent extras, and an image source with
 * a single picture for every size.
 */
package com.zenroto.shitoudianjing.model;

import com.zenvirix.imp.IImageBrower;

import java.io.Serializable;

/**
 * 轮播广告
 */
public class AdvertInfo implements IImageBrower, Serializable {
    private String advertID;                            //广告ID，"-1"为没有广告时的占位图
    private String advertTitle;                         //标题
    private String bigImg;                              //图片
    private String linkUrl;                             //点击打开的链接

    public String getAdvertID() {
        return advertID;
    }

    public void setAdvertID(String advertID) {
        this.advertID = advertID;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * All three image accessors return bigImg, so the picture browser and other IImageBrower users
     * get the same image at every size.
     */
    @Override
    public String thumbImage() {
        return bigImg;
    }

    @Override
    public String bigImage() {
        return bigImg;
    }

    @Override
    public String sourceImage() {
        return bigImg;
    }
}
