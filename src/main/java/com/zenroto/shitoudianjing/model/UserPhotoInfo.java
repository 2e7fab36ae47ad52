/*
 * Holds one user photo's ID, two file names and three URLs, hands them to an image browser through
 * IImageBrower, and joins a list of photos into one upload string. The interface methods return
 * bare names for the thumb and big images but a URL for the source image, and report no type, no
 * GIF, no video and no size.
 */
package com.zenroto.shitoudianjing.model;

import com.zenvirix.imp.IImageBrower;

import java.util.List;
import java.util.Map;

/**
 * 注释：用户生活图片实体类
 *
 */
public class UserPhotoInfo implements IImageBrower {
    /** 图片ID */
    private String userPhotoID;
    /** 大图片名字 */
    private String bigImg;
    /** 小图片名字 */
    private String thumbImg;
    /** 小图片路径 */
    private String thumbImgUrl;
    /** 大图片路径 */
    private String bigImgUrl;
    /** 原图片路径 */
    private String sourceImgUrl;

    /**
     * 转化为上传到服务器用的图片字符串列表
     * 
     * @param list 待转换的图片列表
     * 
     */
    public static String getGalleryUploadImageString(List<UserPhotoInfo> list) {
        // Each photo becomes its source, big and thumb URLs joined by commas, and photos are
        // separated by ^, so two photos give "s1,b1,t1^s2,b2,t2"; an empty list gives "", a null
        // URL appears as the text "null", and a null list throws NullPointerException.
        StringBuilder galleryUploadString = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            galleryUploadString.append(list.get(i).getSourceImgUrl()).append(",").append(list.get(i).getBigImgUrl()).append(",").append(list.get(i).getThumbImgUrl());
            // Skips the separator after the last photo so the string never ends in ^.
            if (i != list.size() - 1) {
                galleryUploadString.append("^");
            }
        }
        return galleryUploadString.toString();
    }

    public String getUserPhotoID() {
        return userPhotoID;
    }

    public void setUserPhotoID(String userPhotoID) {
        this.userPhotoID = userPhotoID;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getSourceImgUrl() {
        return sourceImgUrl;
    }

    public void setSourceImgUrl(String sourceImgUrl) {
        this.sourceImgUrl = sourceImgUrl;
    }

    /**
     * Returns the thumbImg name, not thumbImgUrl; bigImage does the same with bigImg, while
     * sourceImage returns a URL.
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
        return sourceImgUrl;
    }

    /**
     * Null here, as in videoPath and widthAndHeight, so interface callers must handle null from
     * this class.
     */
    @Override
    public String imageType() {
        return null;
    }

    @Override
    public boolean isGif() {
        return false;
    }

    @Override
    public String videoPath() {
        return null;
    }

    @Override
    public Map<String, Integer> widthAndHeight() {
        return null;
    }

}
