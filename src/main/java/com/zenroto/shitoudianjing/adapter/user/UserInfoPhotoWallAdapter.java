/*
 * Fills a photo wall with GalleryInfo images, one ImageView per cell. getView inflates a cell only
 * when none is recycled and looks the ImageView up again on every call. Glide then loads the
 * item's big image into that view.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GalleryInfo;

import java.util.List;

public class UserInfoPhotoWallAdapter extends HHSoftBaseAdapter<GalleryInfo> {
    private Context context;

    public UserInfoPhotoWallAdapter(Context context, List<GalleryInfo> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = View.inflate(context, R.layout.activity_user_info_wall_img, null);
        }
        ViewHold holder = new ViewHold();
        holder.imageView = view.findViewById(R.id.imageView);
        GalleryInfo galleryInfo = getList().get(i);
        // CenterCrop runs before RoundedCorners(20), so the image is first cropped to fill the
        // view and its corners are then rounded with a 20-pixel radius.
        Glide.with(context).load(galleryInfo.getBigImg()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20))).into(holder.imageView);
        return view;
    }

    class ViewHold {
        ImageView imageView;
    }
}
