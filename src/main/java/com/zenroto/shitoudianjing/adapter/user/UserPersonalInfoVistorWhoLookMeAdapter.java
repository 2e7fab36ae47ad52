/*
 * Binds rows of a visitor list, each showing a user's avatar, nickname, age, sex icon and a follow
 * button. Taps on the follow button go to the supplied listener with the row position. Two flags
 * given at construction pick the look: when type and isMember are both "0", the name, age, avatar
 * and sex icon are blurred and the follow button is hidden. Any other pair shows everything
 * plainly. Rows are recycled through a holder kept in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserInfo;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserPersonalInfoVistorWhoLookMeAdapter extends HHSoftBaseAdapter<UserInfo> {

    private IAdapterViewClickListener listener;
    /**
     * Both fields are compared only against "0". The short constructor sets both to "1", so rows
     * built through it always take the plain branch.
     */
    private String type, isMember;

    public UserPersonalInfoVistorWhoLookMeAdapter(Context context, List<UserInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
        type = "1";
        isMember = "1";
    }

    public UserPersonalInfoVistorWhoLookMeAdapter(Context context, List<UserInfo> list, String type, String isMember, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
        this.type = type;
        this.isMember = isMember;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_follow_list, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_follow_list_root);
            holder.headImageView = (ImageView) getViewByID(convertView, R.id.iv_follow_list_head);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_follow_list_name);
            holder.ageTextView = (TextView) getViewByID(convertView, R.id.tv_follow_list_age);
            holder.sexImageView = (ImageView) convertView.findViewById(R.id.iv_follow_list_sex);
            holder.isFollowTextView = (TextView) getViewByID(convertView, R.id.tv_follow_list_is_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = getList().get(position);
        holder.nameTextView.setText(userInfo.getNickName());
        // Only exactly "1" gets the highlight color. Every other value, null included, sets black,
        // so a recycled row does not keep an earlier highlight.
        if ("1".equals(userInfo.getIsBeautiful())) {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
        } else {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
        // Only "0" maps to the male icon; any other value, null included, shows the female icon.
        if ("0".equals(userInfo.getSex())) {
            holder.sexImageView.setImageResource(R.drawable.st_male);
        } else {
            holder.sexImageView.setImageResource(R.drawable.st_female);
        }
        holder.ageTextView.setText(userInfo.getAge());
        // Follow states "0" and "3" show the cancel-follow label; every other state shows the
        // follow label.
        if ("0".equals(userInfo.getIsFollow()) || "3".equals(userInfo.getIsFollow())) {
            holder.isFollowTextView.setText(R.string.cancle_follow);
        } else {
            holder.isFollowTextView.setText(R.string.room_to_follow);
        }
        Log.i("wu", "zhixing type==" + type);
        Log.i("wu", "zhixing isMember==" + isMember);

        if ("0".equals(type) && "0".equals(isMember)) {
            //额外的CPU开销，但不会导致任何的内存开销。关闭硬件加速并且放弃所有的硬件加速功能
            holder.nameTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The age view is switched to a software layer too, because its paint also gets a mask
            // filter below.
            holder.ageTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            //模糊文字
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(holder.nameTextView.getTextSize() / 3, BlurMaskFilter.Blur.NORMAL);
            // The blur radius is a third of the text size, so a 42px font gets a 14px blur. The
            // filter is set on the view's own paint, so it applies to every later draw of that
            // view.
            holder.nameTextView.getPaint().setMaskFilter(blurMaskFilter);

            // Blur (radius 25, sampling 8) runs before the circle crop, so the avatar is blurred
            // first and then cut round.
            MultiTransformation<Bitmap> transformation2 = new MultiTransformation<>(new BlurTransformation(25, 8), new CircleCrop());
            Glide.with(getContext()).asBitmap().load(userInfo.getHeadImg()).apply(RequestOptions.bitmapTransform(transformation2)).into(holder.headImageView);

            BlurMaskFilter blurMaskFilter2 = new BlurMaskFilter(holder.ageTextView.getTextSize() / 3, BlurMaskFilter.Blur.NORMAL);
            holder.ageTextView.getPaint().setMaskFilter(blurMaskFilter2);
            // The sex icon goes through Glide instead of setImageResource so that the same blur
            // transformation can be applied to the drawable.
            int defaultImg = "0".equals(userInfo.getSex()) ? R.drawable.st_male : R.drawable.st_female;
            Glide.with(getContext()).
                    asBitmap().
                    load(defaultImg).
                    apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 8))).
                    into(holder.sexImageView);

            holder.isFollowTextView.setVisibility(View.GONE);

        } else {
            // The plain branch loads the avatar as a circle with a default head placeholder. It
            // also makes the follow button visible again, since a recycled row may have hidden it.
            HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), holder.headImageView);
            holder.ageTextView.getPaint().clearShadowLayer();
            holder.isFollowTextView.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind so that a recycled row reports its current
        // position, not the one it was created for.
        holder.isFollowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.adapterClickListener(position, view);
            }
        });

        return convertView;
    }


    private class ViewHolder {
        LinearLayout rootLayout;
        ImageView headImageView, sexImageView;
        TextView nameTextView, ageTextView, isFollowTextView;
    }

}
