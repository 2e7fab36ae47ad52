/*
 * Photo-wall image with thumbnail, big and original URLs, serializable for intent extras. Each
 * IImageBrower accessor returns its own size, unlike AdvertInfo's single image.
 */
package com.zenroto.shitoudianjing.model;

import com.zenvirix.imp.IImageBrower;

import java.io.Serializable;

/**
 * 用户图片（照片墙）
 */
public class GalleryInfo implements IImageBrower, Serializable {
    private String galleryID;                           //图片ID
    private String thumbImg;                            //小图
    private String bigImg;                              //大图
    private String sourceImg;                           //原图

    public String getGalleryID() {
        return galleryID;
    }

    public void setGalleryID(String galleryID) {
        this.galleryID = galleryID;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    /**
     * Reads the same field as getThumbImg.
     */
    @Override
    public String thumbImage() {
        return thumbImg;
    }

    @Override
    public String bigImage() {
        return bigImg;
    }

    @Override
    public String sourceImage() {
        // Null until setSourceImg is called; PictureBrowserActivity then falls back to bigImage
        // because TextUtils.isEmpty treats null as empty.
        return sourceImg;
    }
}
