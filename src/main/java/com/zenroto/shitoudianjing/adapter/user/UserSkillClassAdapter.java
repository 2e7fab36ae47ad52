/*
 * Binds a grid of skill listings, each with a square avatar, voice duration, price per unit,
 * nickname, and age with a sex icon. The image side is recomputed from the screen width on every
 * bind so two items fit across. Taps on the audio icon and on the avatar both go to an optional
 * listener with the row position, so the listener must tell them apart by the view. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import java.util.List;

public class UserSkillClassAdapter extends HHSoftBaseAdapter<UserSkillInfo> {


    private IAdapterViewClickListener clickListener;

    public UserSkillClassAdapter(Context context, List<UserSkillInfo> list, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_user_skill_class, null);
            holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_skill_class_img);
            holder.audioImageView = (ImageView) getViewByID(convertView, R.id.iv_skill_class_audio);
            holder.audioNumTextView = (TextView) getViewByID(convertView, R.id.tv_skill_class_audio_num);
            holder.priceTextView = (TextView) getViewByID(convertView, R.id.tv_skill_class_price);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_skill_class_name);
            holder.ageTextView = (TextView) getViewByID(convertView, R.id.tv_skill_class_age);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserSkillInfo userSkillInfo = getList().get(position);
        // Two columns share the screen after 30dp of total margin. On a 1080px screen at density 3
        // that is (1080 - 90) / 2 = 495px, used for both sides.
        int width = (HHSoftScreenUtils.screenWidth(getContext()) - HHSoftDensityUtils.dip2px(getContext(), 30)) / 2;
        // FrameLayout params are set here, and they replace any size the image had from the layout
        // file.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        holder.imageView.setLayoutParams(params);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_circle_1_1, userSkillInfo.getHeadImg(), holder.imageView);
        holder.audioNumTextView.setText(userSkillInfo.getVoiceDuration() + getContext().getString(R.string.second));
        // The price reads as the gold amount, a slash, then the unit name, so 50 with a unit U
        // shows as 50/U.
        holder.priceTextView.setText(userSkillInfo.getNeedGoldNum() + "/" + userSkillInfo.getUnitName());
        holder.nameTextView.setText(userSkillInfo.getNickName());
        holder.ageTextView.setText(userSkillInfo.getAge());
        // Only "0" shows the man icon beside the age; anything else, null included, shows the
        // woman icon.
        if ("0".equals(userSkillInfo.getSex())) {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_man, 0, 0, 0);
        } else {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_woman, 0, 0, 0);
        }
        // Both listeners are reattached on each bind so a recycled row reports its current
        // position. A null listener makes these taps do nothing.
        holder.audioImageView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        });
        holder.imageView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView, audioImageView;
        TextView audioNumTextView, nameTextView, ageTextView, priceTextView;
    }
}
