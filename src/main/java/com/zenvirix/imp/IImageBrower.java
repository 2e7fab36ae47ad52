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

    /** A plain image: no type, not a gif, no video and no known size unless an image says so. */
    default String imageType() {
        return null;
    }

    default boolean isGif() {
        return false;
    }

    default String videoPath() {
        return null;
    }

    default Map<String, Integer> widthAndHeight() {
        return null;
    }
}
