/*
 * Binds each room member into a list row with avatar, nickname, sex icon, identity tags, an ID
 * line and a settings button. On each bind, getView reads the first two seats from the shared
 * ChatRoomManager channel data. It also scans the whole member list for the logged-in user's
 * identity. The member's own identity picks the tags, while the viewer's identity and the isInvite
 * flag decide whether the settings button shows. Taps on that button go through MyClickListener to
 * the listener given at construction, with the row position and the tapped view.
 */
package com.zenroto.shitoudianjing.adapter.social;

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
import com.zenroto.shitoudianjing.model.RoomMemberInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.Seat;

import java.util.List;

public class SocialRoomMemberAdapter extends HHSoftBaseAdapter< RoomMemberInfo> {
    private IAdapterViewClickListener listener;
    private Context context;
    /**
     * When true, the settings button is hidden on every row, whatever the viewer's identity.
     */
    private boolean isInvite;
    /**
     * Obtained once in the constructor; every bind reads live seat data through it.
     */
    private ChatRoomManager mManager;

    public SocialRoomMemberAdapter(Context context, List<RoomMemberInfo> list, boolean isInvite, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
        this.context = context;
        this.isInvite = isInvite;
        mManager = ChatRoomManager.instance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row inflates the layout and caches its views in the tag, and a recycled row
        // reuses them. Any visibility a branch below leaves unset therefore keeps the value from
        // the row's previous use.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_social_room_member, null);
            viewHolder.headImageView = (ImageView) getViewByID(convertView, R.id.iv_room_member_img);
            viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_room_member_name);
            viewHolder.sexTextView = (TextView) getViewByID(convertView, R.id.tv_room_member_sex);
            viewHolder.typeTextView = (TextView) getViewByID(convertView, R.id.tv_room_member_type);
            viewHolder.type2TextView = (TextView) getViewByID(convertView, R.id.tv_room_member_type2);
            viewHolder.idTextView = (TextView) getViewByID(convertView, R.id.tv_room_member_id);
            viewHolder.setTextView = (TextView) getViewByID(convertView, R.id.tv_room_member_set);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RoomMemberInfo memberInfo = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, memberInfo.getHeadImg(), viewHolder.headImageView);
        viewHolder.nameTextView.setText(memberInfo.getNickName());
        // Only the string "1" gets the female icon; any other value, null included, falls to the
        // male icon.
        if ("1".equals(memberInfo.getSex())) {
            viewHolder.sexTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_femal, 0, 0, 0);
        } else {
            viewHolder.sexTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_male, 0, 0, 0);
        }
        //前两个座位上的用户
        Seat one= mManager.getChannelData().getSeatArray()[0];
        // Reads seats 0 and 1, so the seat array must hold at least two entries. An empty seat
        // leaves its user ID as the empty string.
        Seat two= mManager.getChannelData().getSeatArray()[1];
        String userIDone="";
        String userIDtwo="";
        if (one!=null)
            userIDone=one.getUserId();
        if (two!=null)
            userIDtwo=two.getUserId();
        //当前登录用户的身份
        String myType="";
        // Finds the viewer's identity by comparing the logged-in user ID with every member, and
        // the last match wins. If the viewer is not in the list, myType stays empty. The logged-in
        // ID must be non-null because equals is called on it.
        for(int i=0;i<getList().size();i++)
        {
            String userID=UserInfoUtils.getUserID(getContext());
            if (userID.equals(getList().get(i).getUserID()))
            {
                myType=getList().get(i).getUserIdentity();
            }
        }

        // A null identity would throw NullPointerException, as any switch on a null String does.
        // Values other than "0" to "3" leave both tags as the recycled row had them.
        switch (memberInfo.getUserIdentity()) {
            // Identity "0" ends up showing only the room_holder tag, with the second tag hidden.
            case "0":
                if ("2".equals(memberInfo.getUserIdentity())) {
                    viewHolder.typeTextView.setVisibility(View.VISIBLE);
                    viewHolder.type2TextView.setVisibility(View.VISIBLE);
                    viewHolder.typeTextView.setText(R.string.room_holder);
                    viewHolder.type2TextView.setText(R.string.room_holder_zero);
                } else {
                    viewHolder.typeTextView.setVisibility(View.VISIBLE);
                    viewHolder.type2TextView.setVisibility(View.GONE);
                    viewHolder.typeTextView.setText(R.string.room_holder);
                }
                break;
            case "1":
                // Identity "1" always shows the manager tag. It adds room_holder_zero only when
                // the member's ID equals the user ID of seat 0 or seat 1, e.g. a manager seated in
                // seat 1 gets both tags.
                if (userIDone.equals(getList().get(position).getUserID())||userIDtwo.equals(getList().get(position).getUserID()))
                {
                    viewHolder.typeTextView.setVisibility(View.VISIBLE);
                    viewHolder.type2TextView.setVisibility(View.VISIBLE);
                    viewHolder.typeTextView.setText(R.string.manager);
                    viewHolder.type2TextView.setText(R.string.room_holder_zero);
                } else
                {
                    viewHolder.typeTextView.setVisibility(View.VISIBLE);
                    viewHolder.type2TextView.setVisibility(View.GONE);
                    viewHolder.typeTextView.setText(R.string.manager);
                }
                break;
            // Identity "2" hides the first tag and shows only room_holder_zero; identity "3" below
            // shows no tag.
            case "2":
                if ("2".equals(memberInfo.getUserIdentity())) {
                    viewHolder.typeTextView.setVisibility(View.GONE);
                    viewHolder.type2TextView.setVisibility(View.VISIBLE);
                    viewHolder.type2TextView.setText(R.string.room_holder_zero);
                }
                break;
            case "3":
                viewHolder.type2TextView.setVisibility(View.GONE);
                viewHolder.typeTextView.setVisibility(View.GONE);
                break;
        }
        // In invite mode the button is always hidden. Otherwise viewer identities "0" and "1" show
        // it and "3" hides it. Any other value, including the empty string when the viewer was not
        // found, keeps the recycled row's visibility.
        if (isInvite) {
            viewHolder.setTextView.setVisibility(View.GONE);
        } else
        {
            switch (myType) {
                    case "0":
                        viewHolder.setTextView.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        viewHolder.setTextView.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        viewHolder.setTextView.setVisibility(View.GONE);
                        break;
            }
        }
        viewHolder.idTextView.setText(String.format(getContext().getString(R.string.info_id_format), memberInfo.getAccountID()));
        // getIsPretty must be non-null because equals is called on it; "1" picks the highlight
        // color and anything else picks gray.
        if (getList().get(position).getIsPretty().equals("1")){
            viewHolder.idTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.alivc_beauty_level_text_selector));
        }else{
            viewHolder.idTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));

        }
        // A new listener is attached on every bind, so it carries this row's current position
        // rather than the position the recycled view was first built for.
        viewHolder.setTextView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView sexTextView;
        TextView typeTextView;
        TextView type2TextView;
        TextView idTextView;
        TextView setTextView;
    }

    /**
     * Forwards the tapped position and view to the adapter's listener, and does nothing when no
     * listener was supplied.
     */
    private class MyClickListener implements View.OnClickListener {
        private int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterClickListener(position, v);
            }
        }
    }
}
