package com.zenvirix.hhsoftlibrarykit.picture.config;

/**
 * The kinds of media the picture selector offers, passed as its choose mode.
 */
public class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
