/*
 * Fills a list row with one user's constellation name. Rows are recycled through a holder stored
 * in the view's tag, so the child view is looked up only when a row is first inflated.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserInfo;

import java.util.List;

public class UserPersonalConstellationAdapter extends HHSoftBaseAdapter<UserInfo> {

    public UserPersonalConstellationAdapter(Context context, List<UserInfo> list) {
        super(context, list);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be reused, so the layout is inflated and its text
        // view is cached once in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.activity_user_personal_info_constellation_content, null);
            holder.constellationTextView= (TextView) getViewByID(convertView,R.id.tv_constellation_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = getList().get(position);
        holder.constellationTextView.setText(userInfo.getConstellationName());
        return convertView;
    }

    public class ViewHolder {
        TextView constellationTextView;
    }
}
