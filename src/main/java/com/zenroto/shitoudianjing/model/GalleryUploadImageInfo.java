/*
 * Upload image that can describe a locally picked picture or one already on the server. It turns a
 * list of such images into a single string for the upload request.
 */
package com.zenroto.shitoudianjing.model;

import com.zenvirix.imp.IImageBrower;

import java.io.Serializable;
import java.util.List;

/**
 * 上传的图片：本地选择的图片（图片ID为"0"）或服务器返回的地址
 */
public class GalleryUploadImageInfo implements IImageBrower, Serializable {
    private String galleryId;                           //图片ID
    private String thumbImage;                          //小图
    private String bigImage;                            //大图
    private String sourceImage;                         //原图

    /**
     * 转化为上传到服务器用的图片字符串："原图,大图,小图"，多张之间用"^"隔开
     *
     * @param list 图片列表
     */
    public static String getGalleryUploadImageString(List<GalleryUploadImageInfo> list) {
        // Example: sources s1, s2, bigs b1, b2 and thumbs t1, t2 give "s1,b1,t1^s2,b2,t2". An
        // empty list gives "", and a null field is appended as "null".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            GalleryUploadImageInfo info = list.get(i);
            builder.append(info.sourceImage).append(",").append(info.bigImage).append(",").append(info.thumbImage);
            // The separator goes between entries only, so there is no trailing ^.
            if (i != list.size() - 1) {
                builder.append("^");
            }
        }
        return builder.toString();
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    /**
     * getBigImgUrl and getSourceImgUrl read the same fields as bigImage and sourceImage.
     */
    public String getBigImgUrl() {
        return bigImage;
    }

    public String getSourceImgUrl() {
        return sourceImage;
    }

    @Override
    public String thumbImage() {
        return thumbImage;
    }

    @Override
    public String bigImage() {
        return bigImage;
    }

    @Override
    public String sourceImage() {
        return sourceImage;
    }
}
