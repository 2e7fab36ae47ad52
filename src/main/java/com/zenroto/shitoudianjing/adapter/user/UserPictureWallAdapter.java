/*
 * Shows gallery pictures, loading each item's thumbnail with rounded corners into a single image
 * view. Recycled rows are reused through a holder kept in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GalleryInfo;

import java.util.List;

public class UserPictureWallAdapter extends HHSoftBaseAdapter<GalleryInfo> {

    public UserPictureWallAdapter(Context context, List<GalleryInfo> list) {
        super(context, list);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_picture_wall, null);
            holder.pictureImageView = (ImageView) convertView.findViewById(R.id.iv_user_item_picture_wall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GalleryInfo galleryInfo = getList().get(position);
        // default_img_1_1 is the placeholder while the thumbnail loads. Every bind reloads the
        // image, so a recycled view is not left showing the previous item's picture.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1,galleryInfo.thumbImage(), holder.pictureImageView);
        return convertView;
    }

    private class ViewHolder {
        /**
         * 图片墙图片
         */
        ImageView pictureImageView;
    }

}
