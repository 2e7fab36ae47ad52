/*
 * Binds user skill entries to list rows showing a circular head image, voice duration, nickname,
 * age with an icon picked from the sex value, and personal signature. Two controls in each row,
 * the phone icon and the duration text, report taps to the listener given at construction, passing
 * the row position and the tapped view. Rows are recycled through a holder stored in the view's
 * tag, so every bind must reset colours, icons, listeners and divider visibility.
 */
package com.zenroto.shitoudianjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import java.util.List;

/**
 * 首页技能适配器
 */
public class IndexSkillClassAdapter extends HHSoftBaseAdapter<UserSkillInfo> {

    /**
     * Receives row taps; it may be null, in which case taps are ignored.
     */
    private IAdapterViewClickListener clickListener;

    public IndexSkillClassAdapter(Context context, List<UserSkillInfo> list,
                                  IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_item_index_skill_class, null);
            holder.imageView = getViewByID(view, R.id.iv_index_class_skill_img);
            holder.numTextView = getViewByID(view, R.id.tv_index_class_skill_num);
            holder.nameTextView = getViewByID(view, R.id.tv_index_class_skill_name);
            holder.ageTextView = getViewByID(view, R.id.tv_index_class_skill_age);
            holder.describeTextView = getViewByID(view, R.id.tv_index_class_skill_describe);
            holder.phoneImageView = getViewByID(view, R.id.iv_index_class_skill_phone);
            holder.lineView = getViewByID(view, R.id.v_index_class_skill_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserSkillInfo info = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle_1_1,
                info.getHeadImg(), holder.imageView);
        holder.numTextView.setText(info.getVoiceDuration());
        holder.nameTextView.setText(info.getNickName());
        // Colour is set in both branches because a recycled row keeps whatever colour its previous
        // item set. The constant is compared first, so a null flag falls to the black branch.
        if ("1".equals(info.getIsBeautiful())) {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
        } else {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
        holder.ageTextView.setText(info.getAge());
        // Only "0" selects st_man; any other value, including null, selects st_woman.
        if ("0".equals(info.getSex())) {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_man,
                    0, 0, 0);
        } else {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_woman,
                    0, 0, 0);
        }
        holder.describeTextView.setText(info.getPersonalAutograph());
        // Listeners are replaced on every bind so the captured position matches the item now
        // shown. The listener tells the two controls apart by the view it receives.
        holder.phoneImageView.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.adapterClickListener(position, v);
            }
        });
        holder.numTextView.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.adapterClickListener(position, v);
            }
        });
        // The divider is hidden on the last row only: with five items, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == getList().size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        ImageView imageView, phoneImageView;
        TextView nameTextView, ageTextView, describeTextView, numTextView;
        View lineView;
    }
}
