package com.zenvirix.imp;

import java.io.Serializable;
import java.util.Map;

/**
 * An image that the picture browser and the banner can show. Implementations travel in Intent
 * extras, so they are Serializable.
 */
public interface IImageBrower extends Serializable {
    String thumbImage();

    String bigImage();

    String sourceImage();

    String imageType();

    boolean isGif();

    String videoPath();

    Map<String, Integer> widthAndHeight();
}
