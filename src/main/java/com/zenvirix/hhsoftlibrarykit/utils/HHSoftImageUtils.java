/*
 * Loads an image URL into an ImageView with Glide, as a plain, circular or rounded-corner image.
 * Each public method builds RequestOptions for its shape and passes them to one private loader.
 * That loader skips the load when the context or view is null or the Activity is finishing or
 * destroyed. It adds the placeholder as the placeholder, error and fallback image when it is
 * nonzero.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads network or local images into an ImageView with Glide. The placeholder also serves as the
 * error image.
 */
public class HHSoftImageUtils {

    /** Corner radius of rounded images, in dp. */
    private static final int ROUND_RADIUS_DP = 5;

    public static void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        load(context, placeholder, url, imageView, new RequestOptions());
    }

    public static void loadCircleImage(Context context, int placeholder, String url, ImageView imageView) {
        load(context, placeholder, url, imageView, new RequestOptions().circleCrop());
    }

    public static void loadRoundImage(Context context, int placeholder, String url, ImageView imageView) {
        // The null check is needed here too, since dip2px reads the context's resources before
        // load runs its own check.
        if (context == null) {
            return;
        }
        // The 5 dp radius becomes pixels for this screen, for example 10 px at density 2.
        int radius = HHSoftDensityUtils.dip2px(context, ROUND_RADIUS_DP);
        // CenterCrop runs first so the image fills the view before its corners are rounded.
        load(context, placeholder, url, imageView, new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)));
    }

    private static void load(Context context, int placeholder, String url, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses loads for a destroyed Activity.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder).fallback(placeholder);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
