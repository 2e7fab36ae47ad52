/*
 * Wires the views of the chat room activity's layout into that activity's fields and routes their
 * clicks to its single onClick method. The constructor looks up each required view under a source
 * view, which is the window's decor view by default, and stores it in the matching activity field.
 * For each clickable view it also keeps a private handle and sets a debouncing listener. unbind
 * reverses all of this: it nulls the activity fields, removes every listener and drops the private
 * handles. It can run only once per instance.
 */
package io.agora.chatroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.R;

import io.agora.chatroom.widget.GiftPopView;

public class ChatRoomActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this object fills. unbind sets this to null, and that null is how a
     * second unbind call is detected.
     */
    private ChatRoomActivity target;

    /**
     * Private handles to each view that gets a click listener. They are kept so unbind can remove
     * the listeners even after the activity's fields have been cleared. The gift button has only
     * its handle here and no activity field.
     */
    private View view7f090362;
    private View view7f09036d;
    private View view7f0900fe;
    private View view7f090417;
    private View view7f090419;
    private View view7f0908fd;
    private View view7f090889;
    private View view7f09031c;
    private View view7f09033f;
    private View view7f090341;
    private View view7f090368;
    private View view7f0906a7;
    private View view7f0906a8;
    private View view7f090366;
    private View view7f09030a;

    /**
     * Entry point for an activity. It searches the whole window by starting from the decor view,
     * so the activity's content view must already be set when this runs.
     */
    public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is absent under source, and the quoted description naming the
     * field goes into the message. A layout that lacks any of these views therefore fails here at
     * bind time, not later with a null field.
     */
    public ChatRoomActivity_ViewBinding(final ChatRoomActivity target, View source) {
        this.target = target;

        View view;
        // The container id is taken from the Material library's R class, while every other id here
        // comes from the app's own R class.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.seatRecyclerView = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.rv_seat_grid, "field 'seatRecyclerView'", RecyclerView.class);
        target.rv_message_list = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.rv_message_list, "field 'rv_message_list'", RecyclerView.class);
        target.gift = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.gift, "field 'gift'", GiftPopView.class);
        // For a view that is both a field and a click target, the view is found once, cast to the
        // field's type, stored in its private handle, and then given its listener.
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_room_details_close, "field 'closeImageView' and method 'onClick'");
        target.closeImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_room_details_close, "field 'closeImageView'", ImageView.class);
        view7f090362 = view;
        // Each listener forwards the clicked view to target.onClick. The debouncing base class
        // filters rapid repeat clicks, so a double tap does not reach onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_room_set_choice, "field 'choiceImageView' and method 'onClick'");
        target.choiceImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_room_set_choice, "field 'choiceImageView'", ImageView.class);
        view7f09036d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.btn_finish, "field 'finishTextView' and method 'onClick'");
        target.finishTextView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.btn_finish, "field 'finishTextView'", TextView.class);
        view7f0900fe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        // Views used only for display are bound without a listener and need no private handle.
        target.nameTextView = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.tv_room_details_name, "field 'nameTextView'", TextView.class);
        target.numTextView = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.tv_room_details_num, "field 'numTextView'", TextView.class);
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.ll_room_details_notice, "field 'noticeLinearLayout' and method 'onClick'");
        target.noticeLinearLayout = Utils.castView(view, com.zenroto.shitoudianjing.R.id.ll_room_details_notice, "field 'noticeLinearLayout'", LinearLayout.class);
        view7f090417 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.ll_room_details_rank, "field 'rankLinearLayout' and method 'onClick'");
        target.rankLinearLayout = Utils.castView(view, com.zenroto.shitoudianjing.R.id.ll_room_details_rank, "field 'rankLinearLayout'", LinearLayout.class);
        view7f090419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        target.rankTextView = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.tv_room_details_rank, "field 'rankTextView'", TextView.class);
        // The online-count text is clickable as well, so it is bound the same way as the buttons,
        // with a handle and a listener.
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.tv_room_details_online_num, "field 'onLineNumTextView' and method 'onClick'");
        target.onLineNumTextView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.tv_room_details_online_num, "field 'onLineNumTextView'", TextView.class);
        view7f0908fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        // The grade text and its row are display-only, like the name and count views.
        target.gradeTextView = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.tv_room_details_grade, "field 'gradeTextView'", TextView.class);
        target.graLinearLayout = Utils.findRequiredViewAsType(source, com.zenroto.shitoudianjing.R.id.ll_room_details_grade, "field 'graLinearLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.tv_message, "field 'messageTextView' and method 'onClick'");
        target.messageTextView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.tv_message, "field 'messageTextView'", TextView.class);
        view7f090889 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_horn, "field 'hornImageView' and method 'onClick'");
        target.hornImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_horn, "field 'hornImageView'", ImageView.class);
        view7f09031c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        // Every clicked view, whatever its type, goes to the same onClick, so adding a new
        // clickable view means adding another handle, listener and unbind step here.
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_message_lower_wheat, "field 'outImageView' and method 'onClick'");
        target.outImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_message_lower_wheat, "field 'outImageView'", ImageView.class);
        view7f09033f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_microphone, "field 'microphoneImageView' and method 'onClick'");
        target.microphoneImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_microphone, "field 'microphoneImageView'", ImageView.class);
        view7f090341 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_room_details_red_envelopes, "field 'redImageView' and method 'onClick'");
        target.redImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_room_details_red_envelopes, "field 'redImageView'", ImageView.class);
        view7f090368 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.room_details_get_lucky, "field 'luckyImageView' and method 'onClick'");
        target.luckyImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.room_details_get_lucky, "field 'luckyImageView'", ImageView.class);
        view7f0906a7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.room_details_get_lucky_close, "field 'closeLuckyImageView' and method 'onClick'");
        target.closeLuckyImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.room_details_get_lucky_close, "field 'closeLuckyImageView'", ImageView.class);
        view7f0906a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_room_details_music, "field 'musicImageView' and method 'onClick'");
        target.musicImageView = Utils.castView(view, com.zenroto.shitoudianjing.R.id.iv_room_details_music, "field 'musicImageView'", ImageView.class);
        view7f090366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
        // The gift button is bound only for its click; no activity field receives it, but it still
        // needs a handle so unbind can detach its listener.
        view = Utils.findRequiredView(source, com.zenroto.shitoudianjing.R.id.iv_gift, "method 'onClick'");
        view7f09030a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local before clearing the field lets the rest of this method still
        // reach the activity, while any later unbind hits the null check and throws.
        ChatRoomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every activity field that the constructor set, so the activity stops holding
        // these views.
        target.container = null;
        target.seatRecyclerView = null;
        target.rv_message_list = null;
        target.gift = null;
        target.closeImageView = null;
        target.choiceImageView = null;
        target.finishTextView = null;
        target.nameTextView = null;
        target.numTextView = null;
        target.noticeLinearLayout = null;
        target.rankLinearLayout = null;
        target.rankTextView = null;
        target.onLineNumTextView = null;
        target.gradeTextView = null;
        target.graLinearLayout = null;
        target.messageTextView = null;
        target.hornImageView = null;
        target.outImageView = null;
        target.microphoneImageView = null;
        target.redImageView = null;
        target.luckyImageView = null;
        target.closeLuckyImageView = null;
        target.musicImageView = null;

        // Listeners are removed through the private handles, which is why those handles were kept.
        // Each handle is then nulled so this object holds no view reference either.
        view7f090362.setOnClickListener(null);
        view7f090362 = null;
        view7f09036d.setOnClickListener(null);
        view7f09036d = null;
        view7f0900fe.setOnClickListener(null);
        view7f0900fe = null;
        view7f090417.setOnClickListener(null);
        view7f090417 = null;
        view7f090419.setOnClickListener(null);
        view7f090419 = null;
        view7f0908fd.setOnClickListener(null);
        view7f0908fd = null;
        view7f090889.setOnClickListener(null);
        view7f090889 = null;
        view7f09031c.setOnClickListener(null);
        view7f09031c = null;
        view7f09033f.setOnClickListener(null);
        view7f09033f = null;
        view7f090341.setOnClickListener(null);
        view7f090341 = null;
        view7f090368.setOnClickListener(null);
        view7f090368 = null;
        view7f0906a7.setOnClickListener(null);
        view7f0906a7 = null;
        view7f0906a8.setOnClickListener(null);
        view7f0906a8 = null;
        view7f090366.setOnClickListener(null);
        view7f090366 = null;
        view7f09030a.setOnClickListener(null);
        view7f09030a = null;
    }
}
