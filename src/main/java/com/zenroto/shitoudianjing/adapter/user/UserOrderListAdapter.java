/*
 * Builds the rows of a skill order list; one adapter instance serves one side of the order, chosen
 * by changeType. Each row shows a party's avatar and name, a state label, the skill cover, name,
 * time, price and quantity, and up to two action buttons. The buttons' text and visibility depend
 * on both the order state and changeType. Taps on either button or on the message area all go to
 * the one listener with the row position and the tapped view. The caller therefore has to tell the
 * three targets apart by the view it receives.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.SkillOrderInfo;

import java.util.List;

public class UserOrderListAdapter extends HHSoftBaseAdapter<SkillOrderInfo> {

    /**
     * Called directly on every tap from a row, so it must not be null.
     */
    private IAdapterViewClickListener listener;
    /**
     * Compared with equals on every bind, so it must be non-null; "1" picks the receiver's avatar
     * and name and the first action set in each state branch, while any other value picks the
     * second.
     */
    private String changeType;

    /**
     * @param context    上下文
     * @param list       数据
     */
    public UserOrderListAdapter(Context context, List<SkillOrderInfo> list, IAdapterViewClickListener listener, String changeType) {
        super(context, list);
        this.listener = listener;
        this.changeType = changeType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // All eleven child views are looked up once when a row is inflated and are then reused
            // through the row tag.
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_user_order_list, null);
            holder.messageLinearLayout = getViewByID(convertView, R.id.ll_user_order_message);
            holder.headImageView = getViewByID(convertView, R.id.tv_user_order_puser_head);
            holder.puserNameTextView = getViewByID(convertView, R.id.tv_user_order_puser_name);
            holder.stateTextView = getViewByID(convertView, R.id.tv_user_order_state);
            holder.skillPicImageView = getViewByID(convertView, R.id.tv_user_order_skill_pic);
            holder.skillNameTextView = getViewByID(convertView, R.id.tv_user_order_skill_name);
            holder.timeTextView = getViewByID(convertView, R.id.tv_user_order_time);
            holder.priceTextView = getViewByID(convertView, R.id.tv_user_order_price);
            holder.numberTextView = getViewByID(convertView, R.id.tv_user_order_number);
            holder.opear1TextView = getViewByID(convertView, R.id.tv_user_order_opear_1);
            holder.opear2TextView = getViewByID(convertView, R.id.tv_user_order_opear_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SkillOrderInfo skillOrderInfo = getList().get(position);

        //设置图片
        if (changeType.equals("1")) {
            // With changeType "1" the row shows the receiver's head image and nickname; with any
            // other value it shows the order's own head image and nickname.
            HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, skillOrderInfo.getReciveHeadImg(), holder.headImageView);
            holder.puserNameTextView.setText(skillOrderInfo.getReciveNickName());
        } else {
            HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, skillOrderInfo.getHeadImg(), holder.headImageView);
            holder.puserNameTextView.setText(skillOrderInfo.getNickName());
        }
        //1待接单，2待启动，3-已提供服务(待技师确认完成)，4-已提供服务(待雇主确认完成)，5-待评价，6-已退款，7-拒绝，8-订单完成
        if (skillOrderInfo.getOrderState().equals("1")) {
            //待接单
            if (changeType.equals("1")) {
                // Every branch sets the state text and the visibility of both buttons, and sets
                // text on each button it shows, because a recycled row would otherwise keep the
                // previous order's buttons.
                holder.stateTextView.setText(R.string.no_receive_order);
                holder.opear1TextView.setVisibility(View.GONE);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                // For state "1" on the non-"1" side, the first button offers order_refuse and the
                // second offers receive_order.
                holder.stateTextView.setText(R.string.wait_receive_order);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_refuse);
                holder.opear2TextView.setVisibility(View.VISIBLE);
                holder.opear2TextView.setText(R.string.receive_order);
            }
        } else if (skillOrderInfo.getOrderState().equals("2")) {
            //待启动
            if (changeType.equals("1")) {
                // In state "2" the label is the same on both sides, but only changeType "1" gets a
                // button, order_began.
                holder.stateTextView.setText(R.string.already_receive_order);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_began);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                holder.stateTextView.setText(R.string.already_receive_order);
                holder.opear1TextView.setVisibility(View.GONE);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        } else if (skillOrderInfo.getOrderState().equals("3")) {
            // State "3" gives the order_sure_complent button only to the non-"1" side, while state
            // "4" gives it only to the "1" side.
            if (changeType.equals("1")) {
                holder.stateTextView.setText(R.string.wait_skiller_sure_complent);
                holder.opear1TextView.setVisibility(View.GONE);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                holder.stateTextView.setText(R.string.wait_skiller_sure_complent);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_sure_complent);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        } else if (skillOrderInfo.getOrderState().equals("4")) {
            // For example, with changeType "1" and state "4" the row reads wait_user_sure_complent
            // and shows order_sure_complent and order_appeal; any other changeType in this state
            // shows no button.
            if (changeType.equals("1")) {
                holder.stateTextView.setText(R.string.wait_user_sure_complent);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_sure_complent);
                holder.opear2TextView.setVisibility(View.VISIBLE);
                holder.opear2TextView.setText(R.string.order_appeal);
            } else {
                holder.stateTextView.setText(R.string.wait_user_sure_complent);
                holder.opear1TextView.setVisibility(View.GONE);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        } else if (skillOrderInfo.getOrderState().equals("5")) {
            // State "5" offers order_comment only when changeType is "1"; the other side sees just
            // the label.
            if (changeType.equals("1")) {
                holder.stateTextView.setText(R.string.wait_comment);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_comment);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                holder.stateTextView.setText(R.string.wait_comment);
                holder.opear1TextView.setVisibility(View.GONE);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        } else if (skillOrderInfo.getOrderState().equals("6")) {
            // States "6", "7" and "8" differ only in their label; both sides get the same single
            // order_del button and a hidden second button.
            if (changeType.equals("1")) {
                holder.stateTextView.setText(R.string.already_refund_money);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_del);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                holder.stateTextView.setText(R.string.already_refund_money);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_del);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        } else if (skillOrderInfo.getOrderState().equals("7")) {
            if (changeType.equals("1")) {
                holder.stateTextView.setText(R.string.already_refuse);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_del);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                holder.stateTextView.setText(R.string.already_refuse);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_del);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        } else if (skillOrderInfo.getOrderState().equals("8")) {
            if (changeType.equals("1")) {
                holder.stateTextView.setText(R.string.user_do_task_have_finished);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_del);
                holder.opear2TextView.setVisibility(View.GONE);
            } else {
                holder.stateTextView.setText(R.string.user_do_task_have_finished);
                holder.opear1TextView.setVisibility(View.VISIBLE);
                holder.opear1TextView.setText(R.string.order_del);
                holder.opear2TextView.setVisibility(View.GONE);
            }
        }
        // Runs for every state; an orderState other than "1" to "8" skips all the branches above,
        // leaving the label and buttons as the inflated or recycled row had them; orderState must
        // also be non-null, since equals is called on it.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_round_1_1, skillOrderInfo.getSkillCoverImg(), holder.skillPicImageView);
        holder.skillNameTextView.setText(skillOrderInfo.getSkillTypeName());
        holder.timeTextView.setText(skillOrderInfo.getAddTime());
        // The unit price is concatenated with the coin_gold string, so a price of 20 shows as 20
        // followed by that text.
        holder.priceTextView.setText(skillOrderInfo.getUnitPrice() + getContext().getString(R.string.coin_gold));
        // For example, a buyNumber of 3 shows as ×3.
        holder.numberTextView.setText("×" + skillOrderInfo.getBuyNumber());
        // New listeners are attached on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.opear1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        holder.opear2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        // The message area uses the same callback as the buttons; only the view passed in
        // separates it from them.
        holder.messageLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        TextView puserNameTextView, stateTextView, skillNameTextView, timeTextView, priceTextView,
                numberTextView, opear1TextView, opear2TextView;
        ImageView headImageView, skillPicImageView;
        LinearLayout messageLinearLayout;

    }
}
