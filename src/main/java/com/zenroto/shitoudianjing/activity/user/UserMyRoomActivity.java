/*
 * Shows the current user's own room. The layout is added in onCreate, and then one request fills
 * the cover, name, label, room number, online count and a ranking field. Code 100 sets SUCCESS and
 * binds the data, 101 sets NODATA, and other codes or a network failure set FAILED. Tapping the
 * room block opens the chat room screen for that room's id.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.activity.ChatRoomActivity;

public class UserMyRoomActivity extends HHSoftUIBaseLoadActivity {
    private ImageView bgImageView;
    private TextView nameTextView, typeTextView, numTextView, peopleTextView, hotTextView;
    private LinearLayout clickLinerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.my_room);
        // The view and its fields are created before LOADING is set, so they exist when the reply
        // binds data.
        containerView().addView(initView());
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("userRoom", UserDataManager.userRoom(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (response.code == 100) {
                RoomInfo roomInfo = (RoomInfo) response.object;
                // The state is switched before binding, and both happen in the same callback.
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                bindData(roomInfo);
            } else if (response.code == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_user_room, null);
        bgImageView = getViewByID(view, R.id.iv_user_room_img);
        nameTextView = getViewByID(view, R.id.tv_user_room_name);
        typeTextView = getViewByID(view, R.id.tv_user_room_type);
        numTextView = getViewByID(view, R.id.tv_user_room_num);
        peopleTextView = getViewByID(view, R.id.tv_user_room_people_num);
        hotTextView = getViewByID(view, R.id.tv_user_room_hot);
        clickLinerLayout = getViewByID(view, R.id.ll_user_room_click);
        return view;
    }

    private void bindData(RoomInfo roomInfo) {
        // Loads the cover as a circle, with the default circle drawable as the placeholder.
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_img_circle_1_1, roomInfo.getRoomCoverImg(), bgImageView);
        nameTextView.setText(roomInfo.getRoomName());
        typeTextView.setText(roomInfo.getLabelName());
        numTextView.setText(roomInfo.getRoomSN());
        // The online count goes through CommonUtils.changeIntValueToKW rather than being shown
        // raw.
        peopleTextView.setText(CommonUtils.changeIntValueToKW(roomInfo.getOnlineNum()));
        hotTextView.setText(roomInfo.getRankOne());
        // The listener is set on each bind, so it captures the latest roomInfo and passes that
        // room's id as channelId.
        clickLinerLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
            intent.putExtra("channelId", roomInfo.getRoomID());
            startActivity(intent);
        });
    }
}
