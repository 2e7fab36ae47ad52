/*
 * Full-screen image viewer built in code. It reads a serializable list of IImageBrower items and a
 * start index from the intent, and shows them in a black ViewPager with one ImageView per page.
 * Each page loads the source image, or the big image when the source is empty, with default_img as
 * placeholder, and a tap on any image closes the activity.
 */
package com.zenroto.shitoudianjing.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IImageBrower;
import com.zenroto.shitoudianjing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：左右滑动浏览图片，点击图片关闭
 */
public class PictureBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; a missing extra leaves imageList null, which getCount treats as zero
        // pages.
        List<? extends IImageBrower> imageList = (ArrayList<? extends IImageBrower>) getIntent().getSerializableExtra("flag_image_list");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList == null ? 0 : imageList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(PictureBrowserActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                IImageBrower image = imageList.get(position);
                // Example: an AdvertInfo returns bigImg from both methods, so either branch gives
                // the same URL.
                String url = TextUtils.isEmpty(image.sourceImage()) ? image.bigImage() : image.sourceImage();
                HHSoftImageUtils.loadImage(PictureBrowserActivity.this, R.drawable.default_img, url, imageView);
                imageView.setOnClickListener(v -> finish());
                // The page is added to the container and returned as its own key, which matches
                // the identity check in isViewFromObject.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Must come after setAdapter, since ViewPager ignores the position while it has no
        // adapter; the default is the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
        setContentView(viewPager);
    }
}
