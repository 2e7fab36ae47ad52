/*
 * Collects a share request as a mutable holder filled through setters before it goes to a share
 * call; only the thumbnail has a getter, so the other fields are read nowhere outside this class.
 */
package com.zenvirix.hhsoftlibrarykit.third;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * What to share: title, description, link, a local image and a thumbnail.
 */
public class HHSoftShareInfo {

    private Activity activity;
    private String localImagePath;
    private String shareTitle;
    private String shareDesc;
    private String linkUrl;
    private Bitmap thumpBitmap;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Bitmap getThumpBitmap() {
        return thumpBitmap;
    }

    /**
     * Stores the given Bitmap itself, not a copy, so recycling it elsewhere also affects this
     * object.
     */
    public void setThumpBitmap(Bitmap thumpBitmap) {
        this.thumpBitmap = thumpBitmap;
    }
}
