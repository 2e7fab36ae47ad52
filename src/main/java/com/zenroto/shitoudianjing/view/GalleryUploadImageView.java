/*
 * Grid of square image tiles built in code. The list holds local picks, which are marked with
 * gallery id "0" and carry their path in all three image fields, and server items, which are added
 * as given. Every change calls refresh, which drops all child views and rebuilds rows of
 * rowMaxCount tiles sized to fill totalWidth, with an add tile after the images while fewer than
 * maxCount are shown. Nothing is drawn until init supplies a Builder. Taps are only forwarded to
 * the listener; a tile goes away only when the host calls deleteImage.
 */
package com.zenroto.shitoudianjing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传九宫格：显示已选（本地，图片ID为"0"）和服务器上的图片，末尾是添加按钮；
 * 点击图片浏览，点击角上的×删除，点击添加按钮选择图片
 */
public class GalleryUploadImageView extends LinearLayout {
    /**
     * List order is tile order, and positions passed to listeners are indexes into this list.
     */
    private final List<GalleryUploadImageInfo> imageList = new ArrayList<>();
    private Builder builder;

    public interface IGalleryUploadImageListener {
        void onLoadImage(String imageUrl, ImageView imageView);

        void onChooseImage(int position);

        /**
         * @param position  图片位置
         * @param imagePath 服务器上的图片为图片ID，本地图片为路径
         */
        void onDeleteImage(int position, String imagePath);

        void onBrowerImage(int position, List<GalleryUploadImageInfo> imageList);
    }

    /**
     * Defaults: 9 images, 4 tiles per row, no gap, full screen width.
     */
    public static class Builder {
        private Context context;
        private int maxCount = 9;
        private int paddingWidth;
        private int totalWidth;
        private int rowMaxCount = 4;
        private boolean isEdit;
        /**
         * Drawable resource for the add tile; 0 keeps the grey plus sign.
         */
        private int defaultImage;
        private IGalleryUploadImageListener listener;

        public Builder(Context context) {
            this.context = context;
            // This is the screen width in px, so a grid with side margins needs totalWidth set
            // explicitly.
            this.totalWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder paddingWidth(int paddingWidth) {
            this.paddingWidth = paddingWidth;
            return this;
        }

        public Builder totalWidth(int totalWidth) {
            this.totalWidth = totalWidth;
            return this;
        }

        public Builder rowMaxCount(int rowMaxCount) {
            this.rowMaxCount = rowMaxCount;
            return this;
        }

        /**
         * @param isEdit 为true时getChooseImageList只返回本地新选的图片
         */
        public Builder isEdit(boolean isEdit) {
            this.isEdit = isEdit;
            return this;
        }

        public Builder defaultImage(int defaultImage) {
            this.defaultImage = defaultImage;
            return this;
        }

        public Builder uploadImageListener(IGalleryUploadImageListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public GalleryUploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(Builder builder) {
        this.builder = builder;
        // The Builder is kept by reference, so changes made to it later show up at the next
        // refresh.
        refresh();
    }

    /**
     * 添加本地图片
     */
    public void addItems(List<String> localPaths) {
        for (String path : localPaths) {
            GalleryUploadImageInfo info = new GalleryUploadImageInfo();
            // Id "0" is what getChooseImageList and the delete callback use to tell local items
            // apart.
            info.setGalleryId("0");
            info.setThumbImage(path);
            info.setBigImage(path);
            info.setSourceImage(path);
            imageList.add(info);
        }
        refresh();
    }

    /**
     * 添加服务器上的图片
     */
    public void addItemsForServer(List<GalleryUploadImageInfo> list) {
        // maxCount only decides whether the add tile is shown; it does not cap this list.
        imageList.addAll(list);
        refresh();
    }

    public void deleteImage(int position) {
        // An out-of-range position throws IndexOutOfBoundsException, as List.remove does.
        imageList.remove(position);
        refresh();
    }

    /**
     * Counts local and server images alike, whatever isEdit is set to.
     */
    public int getChooseImageSize() {
        return imageList.size();
    }

    public List<GalleryUploadImageInfo> getChooseImageList() {
        List<GalleryUploadImageInfo> list = new ArrayList<>();
        for (GalleryUploadImageInfo info : imageList) {
            // Without a builder, or when not editing, every item passes; when editing, only items
            // with id "0" do.
            if (builder == null || !builder.isEdit || "0".equals(info.getGalleryId())) {
                list.add(info);
            }
        }
        return list;
    }

    private void refresh() {
        removeAllViews();
        if (builder == null) {
            return;
        }
        // At least one column, so the division and modulo below never divide by zero.
        int columns = Math.max(1, builder.rowMaxCount);
        // Example: totalWidth 1080, gap 20 and 4 columns give (1080 − 60) / 4 = 255 px tiles;
        // integer division drops any remainder.
        int size = (builder.totalWidth - builder.paddingWidth * (columns - 1)) / columns;
        // With 3 images and maxCount 9 there are 4 tiles, the last one the add tile; with 9 images
        // there are 9 tiles and no add tile.
        int count = imageList.size() < builder.maxCount ? imageList.size() + 1 : imageList.size();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Each multiple of columns starts a new row, and i 0 always starts one, so row is set
            // before it is used.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Gaps go between rows and between tiles only, never at the outer edges.
                rowParams.topMargin = i == 0 ? 0 : builder.paddingWidth;
                addView(row, rowParams);
            }
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i % columns == 0 ? 0 : builder.paddingWidth;
            row.addView(i < imageList.size() ? imageTile(i) : addTile(), params);
        }
    }

    private View imageTile(int position) {
        GalleryUploadImageInfo info = imageList.get(position);
        FrameLayout tile = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(imageView);
        // The thumbnail is loaded with default_img as placeholder, then onLoadImage gets the same
        // view, so both may set its image.
        HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img, info.thumbImage(), imageView);
        if (builder.listener != null) {
            builder.listener.onLoadImage(info.thumbImage(), imageView);
        }
        imageView.setOnClickListener(v -> {
            if (builder.listener != null) {
                // A copy is passed, so changes the receiver makes to that list do not reach this
                // grid's list.
                builder.listener.onBrowerImage(position, new ArrayList<>(imageList));
            }
        });
        TextView deleteTextView = new TextView(getContext());
        deleteTextView.setText("×");
        deleteTextView.setTextColor(Color.WHITE);
        deleteTextView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        deleteTextView.setPadding(12, 0, 12, 0);
        deleteTextView.setOnClickListener(v -> {
            if (builder.listener != null) {
                boolean local = "0".equals(info.getGalleryId());
                // Local items report their path and server items their gallery id. The position
                // was captured when the tile was built, which stays current because every list
                // change rebuilds all the tiles.
                builder.listener.onDeleteImage(position, local ? info.thumbImage() : info.getGalleryId());
            }
        });
        tile.addView(deleteTextView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return tile;
    }

    private View addTile() {
        View addView;
        if (builder.defaultImage != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(builder.defaultImage);
            addView = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText("+");
            textView.setTextSize(30);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.LTGRAY);
            addView = textView;
        }
        addView.setOnClickListener(v -> {
            if (builder.listener != null) {
                // Passes how many more images may still be chosen, e.g. 9 − 3 = 6.
                builder.listener.onChooseImage(builder.maxCount - imageList.size());
            }
        });
        return addView;
    }
}
