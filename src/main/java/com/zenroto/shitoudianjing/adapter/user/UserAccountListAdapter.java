/*
 * Binds UserAccountInfo items to rows inflated from item_user_account. Each row picks an icon from
 * the account type, fills the account and holder name through formatted string resources, and
 * shows the staticTextView label only for accounts whose default flag is not "0". Child views are
 * cached in a ViewHolder tag so recycled rows only rebind.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserAccountInfo;

import java.util.List;

public class UserAccountListAdapter extends HHSoftBaseAdapter<UserAccountInfo> {
    public UserAccountListAdapter(Context context, List<UserAccountInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_account, null);
            holder.imgImageView = (ImageView) getViewByID(convertView, R.id.iv_account_pay_img);
            holder.accountTextView = (TextView) getViewByID(convertView, R.id.tv_info_user_account);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_info_user__name);
            holder.staticTextView = (TextView) getViewByID(convertView, R.id.tv_info_static);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserAccountInfo info = getList().get(position);
        // Type "1" shows user_pay_zfb, "2" shows user_pay_wx, and any other value, for example "3"
        // or an empty string, falls through to user_pay_yhk. The getter's result is the receiver
        // of equals, so a null account type throws NullPointerException.
        if (info.getAccountType().equals("1")) {
            holder.imgImageView.setImageResource(R.drawable.user_pay_zfb);
        } else if (info.getAccountType().equals("2")) {
            holder.imgImageView.setImageResource(R.drawable.user_pay_wx);
        } else {
            holder.imgImageView.setImageResource(R.drawable.user_pay_yhk);
        }
        holder.accountTextView.setText(String.format(getContext().getString(R.string.user_account), info.getUserAccount()));
        holder.nameTextView.setText(String.format(getContext().getString(R.string.user_name), info.getCardMaster()));
        // Both branches set visibility so a recycled row does not keep the label state of the item
        // it showed before; for example isDefault "1" shows the label and "0" hides it.
        if (info.getIsDefault().equals("0")) {
            holder.staticTextView.setVisibility(View.GONE);
        } else {
            holder.staticTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imgImageView;
        TextView accountTextView;
        TextView nameTextView;
        TextView staticTextView;
    }
}
