/*
 * Turns the room's chat messages into rows of one text view each. Text messages get tag badges,
 * then the sender's name, a colon and the content, in the sender's colour. System messages show
 * only their content, in blue. The channel data comes once from the room manager in the
 * constructor, and the count and binding read its message list at the time they run. Badges are
 * built by getTagsSpannableString, which puts one badge span on each placeholder space. A click or
 * long click on a row passes the sender id to the listener.
 */
package io.agora.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.util.span.IconTextSpan;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.imp.ISendCommentListener;

import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.ChannelData;
import io.agora.chatroom.model.Member;
import io.agora.chatroom.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ChannelData mChannelData;
    private Context context;
    private ISendCommentListener clickListener;

    public MessageListAdapter(Context context,ISendCommentListener listener) {
        this.mInflater = LayoutInflater.from(context);
        // Read once here; if it is null, getItemCount returns 0, so onBindViewHolder is never
        // asked for a row.
        this.mChannelData = ChatRoomManager.instance(context).getChannelData();
        this.context = context;
        this.clickListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.layout_item_message, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mChannelData == null ? 0 : mChannelData.getMessageList().size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Caps the text width at screen width minus 200dp. For example, a 1080px screen at density
        // 3 gives 1080 - 600 = 480px. It is set on each bind because holders are reused.
        int maxWidth = HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 200);
        holder.tv_message.setMaxWidth(maxWidth);

        Message message = mChannelData.getMessageList().get(position);
        Member member = mChannelData.getSender(message.getSendId());

        Log.i("wu","member=="+(member==null));

        Log.i("wu","holder.tv_message=="+(holder.tv_message==null));
        // The colour is set on every bind so a reused row does not keep the last sender's colour;
        // Color.parseColor throws IllegalArgumentException on a badly formed value.
        if (member == null || TextUtils.isEmpty(member.getColorValue())) {
            holder.tv_message.setTextColor(ContextCompat.getColor(context, R.color.item_text_color));
        } else {
            holder.tv_message.setTextColor(Color.parseColor(member.getColorValue()));
        }
        int type = message.getMessageType();

        switch (type) {
            case Message.MESSAGE_TYPE_TEXT:
                // With a null member, no grade badge is added and the name part is empty, so the
                // row shows the badges, then ":" and the content.
                SpannableStringBuilder spanTitle = new SpannableStringBuilder(getTagsSpannableString(message,  member == null ? null : member.getGradeName()));
                spanTitle.append(member == null ? "" : member.getName())
                        .append(":")
                        .append(message.getContent());
                holder.tv_message.setText(spanTitle);
                break;
            case Message.MESSAGE_TYPE_SYSTEM:
                // Replaces the sender colour set above, so system rows are always blue.
                holder.tv_message.setTextColor(ContextCompat.getColor(context,R.color.blue));
                holder.tv_message.setText(message.getContent());
                break;

        }

        // Each bind sets a new listener that holds this position's message, replacing the one left
        // by earlier binds.
        holder.clickLinearLayout.setOnClickListener(v ->{
            clickListener.onMsgClick(message.getSendId());

        });

        holder.clickLinearLayout.setOnLongClickListener(v ->{
            clickListener.onMsgLongClick(message.getSendId());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * 获取身份标识和等级名称span
     * @param message
     * @param gradeName
     * @return
     */
    private SpannableString getTagsSpannableString(Message message, String gradeName) {

        Log.i("wu","gradeName=="+gradeName);

        SpannableString spannableString;


        // Badges are added in display order: role, moderator, then grade.
        List<IconTextSpan> spanList = new ArrayList<>();
        IconTextSpan owner=new IconTextSpan(context, R.color.yellow, "房主");
        owner.setRightMarginDpValue(5);
        IconTextSpan admin=new IconTextSpan(context, R.color.yellow, "管理");
        admin.setRightMarginDpValue(5);
        IconTextSpan moderator=new IconTextSpan(context, R.color.yellow, "主持");
        moderator.setRightMarginDpValue(5);
        StringBuilder sb = new StringBuilder();

        /**
         * 1.房主
         * 2.管理
         * 3.主持
         * 4.等级
         *
         */



        if ("0".equals(message.getIsAnchor())) {
            // A single space holds the place of each badge. The "0" and "1" cases exclude each
            // other, so at most one role badge is added.
            sb.append(" ");

            spanList.add(owner);
        } else if ("1".equals(message.getIsAnchor())) { //管理
            sb.append(" ");
            spanList.add(admin);
        }
        // A sender in seat 0 or seat 1 gets the moderator badge, even if they also have a role
        // badge; an empty seat is skipped.
        if ((mChannelData.getSeatArray()[0]!=null&&message.getSendId().equals(mChannelData.getSeatArray()[0].getUserId()))
                || (mChannelData.getSeatArray()[1]!=null && message.getSendId().equals(mChannelData.getSeatArray()[1].getUserId()))) {
            sb.append(" ");
            spanList.add(moderator);
        }
        if (!TextUtils.isEmpty(gradeName)) {
            IconTextSpan grade=new IconTextSpan(context, R.color.blue, gradeName);
            grade.setRightMarginDpValue(5);
            sb.append(" ");
            spanList.add(grade);
        }
        spannableString = new SpannableString(sb.toString());


        // Span i covers character i up to i+1. For example, owner plus grade gives two spaces with
        // spans [0,1) and [1,2). This works because exactly one space was appended for each span
        // added.
        int index = 0;
        for (Object span : spanList) {
            spannableString.setSpan(span, index, ++index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Looks up the text view and the clickable layout once, so binding does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_message;
        LinearLayout clickLinearLayout;

        ViewHolder(View itemView) {
            super(itemView);

            tv_message = itemView.findViewById(R.id.tv_message);
            clickLinearLayout =  itemView.findViewById(R.id.ll_message_click);

        }
    }

}
