/*
 * Runs the voice room screen. It joins the channel through the shared ChatRoomManager, shows room
 * details fetched from the server, a grid of seats and a chat list, and handles taps for seats,
 * gifts, red envelopes, the lottery, music and the room menu. Actions that change seats, gifts or
 * envelopes ask the server first, and the channel is updated through the manager only on code 100.
 * Listener callbacks post their UI work with runOnUiThread, so they may arrive on any thread. The
 * seat and message adapters read straight from the manager's ChannelData, so each notify call
 * shows its state at that moment.
 */
package io.agora.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.imuxuan.floatingview.FloatingView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.social.RoomSettingActivity;
import com.zenroto.shitoudianjing.activity.social.SocialRoomMemberListActivity;
import com.zenroto.shitoudianjing.activity.social.SocialRoomMusicActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserReportRoomActivity;
import com.zenroto.shitoudianjing.activity.user.UserRoomRankingListActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.AgoraDatamanager;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.fragment.social.SocialLuckypanFragment;
import com.zenroto.shitoudianjing.imp.ISendCommentListener;
import com.zenroto.shitoudianjing.imp.ISendGiftListener;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.viewmodel.LotteryDrawInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.CommentDialogFragment;
import com.zenroto.shitoudianjing.window.ShowAddSkillPopupWindow;
import com.zenroto.shitoudianjing.window.ShowGetRedEnvelopesMoneyPopupWindow;
import com.zenroto.shitoudianjing.window.ShowGetRedEnvelopesPopupWindow;
import com.zenroto.shitoudianjing.window.ShowRoomNoticePopupWindow;
import com.zenroto.shitoudianjing.window.SocialSendGiftWindow;
import com.zenroto.shitoudianjing.window.SocialSendRedEnvelopesWindow;
import com.zenroto.shitoudianjing.window.SocialUserCardPopupWindow;
import com.zenroto.shitoudianjing.window.StRoomClickYouSelfPopupWindow;
import com.zenroto.shitoudianjing.window.StRoomDetailsSetPopupWindow;
import com.zenroto.shitoudianjing.window.StShowApplyToFriendPopupWindow;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.Unbinder;
import io.agora.chatroom.adapter.MessageListAdapter;
import io.agora.chatroom.manager.ChatRoomEventListener;
import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.ChannelData;
import io.agora.chatroom.model.Constant;
import io.agora.chatroom.model.Member;
import io.agora.chatroom.model.Message;
import io.agora.chatroom.model.Seat;
import io.agora.chatroom.widget.GiftPopView;

/**
 * 语音房间：房间信息、麦位、聊天、上下麦、静音、礼物、红包、抽奖、音乐，可缩小成悬浮窗
 */
public class ChatRoomActivity extends HHSoftUIBaseActivity implements ChatRoomEventListener, View.OnClickListener,
        ISendCommentListener, CommentDialogFragment.ICommentDialogListener {
    /**
     * The handler message that opens the lottery wheel; processHandlerMsg shows the fragment when
     * it receives it.
     */
    private static final int LOTTERY_BITMAPS_LOADED = 12;
    /**
     * Request codes that onActivityResult matches to tell the music screen's result from the
     * settings screen's.
     */
    private static final int REQUEST_MUSIC = 1;
    private static final int REQUEST_SETTING = 2;

    LinearLayout container;
    RecyclerView seatRecyclerView;
    RecyclerView rv_message_list;
    GiftPopView gift;
    ImageView closeImageView;
    ImageView choiceImageView;
    TextView finishTextView;
    TextView nameTextView;
    TextView numTextView;
    LinearLayout noticeLinearLayout;
    LinearLayout rankLinearLayout;
    TextView rankTextView;
    TextView onLineNumTextView;
    TextView gradeTextView;
    LinearLayout graLinearLayout;
    TextView messageTextView;
    ImageView hornImageView;
    ImageView outImageView;
    ImageView microphoneImageView;
    ImageView redImageView;
    ImageView luckyImageView;
    ImageView closeLuckyImageView;
    ImageView musicImageView;
    LinearLayout noticeGiftLayout;
    TextView noticeGiftContentTextView;

    ChatRoomManager mManager;
    /**
     * Lottery prize images, emptied at the start of each loadLottery and read through
     * getBitmapList.
     */
    SparseArray<Bitmap> bitmapList = new SparseArray<>();
    private Unbinder unbinder;
    private MessageListAdapter messageListAdapter;
    private SeatAdapter seatAdapter;
    private String roomID;
    private String userID;
    private RoomInfo roomInfo;
    /**
     * Local toggles that start unmuted and flip on each tap; they also set the button alpha.
     */
    private boolean micMuted;
    private boolean hornMuted;
    /**
     * The pending hide of the gift banner, kept so that a new banner can cancel the old timer.
     */
    private Runnable noticeGiftHideTask;

    interface GlideLoadBitmapCallback {
        void getBitmapCallback(Bitmap bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base activity's top bar is hidden; this screen draws its own header.
        topViewManager().topView().setVisibility(View.GONE);
        containerView().addView(View.inflate(getPageContext(), R.layout.activity_chat_room, null));
        // Fills the view fields and has to run before any of them is used below; the binding is
        // released in onDestroy.
        unbinder = new ChatRoomActivity_ViewBinding(this);
        noticeGiftLayout = findViewById(R.id.ll_notice_gift);
        noticeGiftContentTextView = findViewById(R.id.tv_notice_gift_content);
        // The room ID is used for the channel join and for every server request on this screen.
        roomID = getIntent().getStringExtra("channelId");
        userID = UserInfoUtils.getUserID(getPageContext());
        mManager = ChatRoomManager.instance(this);
        mManager.setListener(this);
        seatAdapter = new SeatAdapter();
        seatRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        seatRecyclerView.setAdapter(seatAdapter);
        messageListAdapter = new MessageListAdapter(this, this);
        rv_message_list.setLayoutManager(new LinearLayoutManager(this));
        rv_message_list.setAdapter(messageListAdapter);
        // Joins unless the caller passed isNeedLogin as false; in that case the manager's existing
        // channel state is shown as it is.
        if (getIntent().getBooleanExtra("isNeedLogin", true)) {
            mManager.joinChannel(roomID);
        }
        // The first count comes from the member list the manager holds now; onMemberListUpdated
        // keeps it current.
        onLineNumTextView.setText(String.valueOf(mManager.getChannelData().getMemberList().size()));
        refreshMicViews();
        getRoomDetails();
    }

    private void getRoomDetails() {
        // Also reloaded after the settings screen returns OK and after a collect change succeeds,
        // so the header and the collect state stay current.
        addRequestCallToMap("getRoomDetails", SocialDataManager.getRoomDetails(roomID, userID, (call, response) -> {
            // 100 is the success code that every request on this screen checks.
            if (response.code == 100) {
                roomInfo = (RoomInfo) response.object;
                nameTextView.setText(roomInfo.getRoomName());
                numTextView.setText("ID:" + roomInfo.getRoomSN());
                rankTextView.setText(roomInfo.getRankOne());
                gradeTextView.setText(roomInfo.getGradeName());
                graLinearLayout.setVisibility(TextUtils.isEmpty(roomInfo.getGradeName()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(roomInfo.getRoomBackGroundImg())) {
                    // A CustomTarget delivers the drawable to the container's background instead
                    // of to an ImageView.
                    Glide.with(this).load(roomInfo.getRoomBackGroundImg()).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            container.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    public SparseArray<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public void showNotieGift(String content) {
        // Callers include listener callbacks, so the view work is posted to the UI thread.
        runOnUiThread(() -> {
            noticeGiftLayout.setVisibility(View.VISIBLE);
            noticeGiftContentTextView.setText(content);
            // The old timer is cancelled so that each gift restarts the full 10000 ms; gifts at 0
            // s and 7 s hide the banner at 17 s.
            if (noticeGiftHideTask != null) {
                mHandler.removeCallbacks(noticeGiftHideTask);
            }
            noticeGiftHideTask = new ChatRoomNoticeGiftHideTask(this);
            mHandler.postDelayed(noticeGiftHideTask, 10000);
        });
    }

    @Override
    public void processHandlerMsg(android.os.Message msg) {
        if (msg.what == LOTTERY_BITMAPS_LOADED) {
            SocialLuckypanFragment.instence().show(getSupportFragmentManager(), "luckypan");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_room_details_close:
                // The close button minimises the room rather than leaving it.
                minimize();
                break;
            case R.id.iv_room_set_choice:
                showChoiceMenu();
                break;
            case R.id.btn_finish:
                leaveRoom();
                break;
            case R.id.ll_room_details_notice:
                new ShowRoomNoticePopupWindow(getPageContext(), roomInfo == null ? "" : roomInfo.getRoomNotice())
                        .showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_room_details_rank:
                startActivity(new Intent(getPageContext(), UserRoomRankingListActivity.class).putExtra("roomID", roomID));
                break;
            case R.id.tv_room_details_online_num:
                openMemberList(false, -1);
                break;
            case R.id.tv_message:
                DialogUtils.showMomentsCommentDialogFragment("", getSupportFragmentManager(), this);
                break;
            case R.id.iv_horn:
                // Mutes or unmutes all remote audio for this user only, and dims the horn icon to
                // 0.4 while muted.
                hornMuted = !hornMuted;
                mManager.getRtcManager().muteAllRemoteAudioStreams(hornMuted);
                hornImageView.setAlpha(hornMuted ? 0.4f : 1f);
                break;
            case R.id.iv_message_lower_wheat:
                // Looks up the user's own seat; nothing happens when they are not seated (index
                // -1).
                int index = mManager.getChannelData().indexOfSeatArray(userID);
                if (index >= 0) {
                    onOrOutWheat(index, "2", userID);
                }
                break;
            case R.id.iv_microphone:
                micMuted = !micMuted;
                // Mutes or unmutes the local microphone stream; refreshMicViews then updates the
                // icon alpha.
                mManager.getRtcManager().muteLocalAudioStream(micMuted);
                refreshMicViews();
                break;
            case R.id.iv_room_details_red_envelopes:
                showRedEnvelopesWindow();
                break;
            case R.id.room_details_get_lucky:
                loadLottery();
                break;
            case R.id.room_details_get_lucky_close:
                luckyImageView.setVisibility(View.GONE);
                closeLuckyImageView.setVisibility(View.GONE);
                break;
            case R.id.iv_room_details_music:
                // A result carrying musicUrl starts audio mixing in onActivityResult.
                startActivityForResult(new Intent(getPageContext(), SocialRoomMusicActivity.class), REQUEST_MUSIC);
                break;
            case R.id.iv_gift:
                showGiftWindow("2", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_MUSIC && data != null) {
            mManager.getRtcManager().startAudioMixing(data.getStringExtra("musicUrl"));
        } else if (requestCode == REQUEST_SETTING) {
            getRoomDetails();
        }
    }

    /**
     * 缩小成悬浮窗，仍留在房间里；点悬浮窗回来，点离开按钮退出房间
     */
    private void minimize() {
        // The room ID is set as a tag on two views of the floating layout before finish; the
        // channel and the manager are left as they are, so the user stays in the room.
        FloatingView.get().customView(R.layout.layout_floating_room).add();
        View floatingView = FloatingView.get().getView();
        floatingView.findViewById(R.id.tv_ifv_content).setTag(roomID);
        floatingView.findViewById(R.id.ll_clicked_to_room).setTag(roomID);
        finish();
    }

    /**
     * 下麦、离开房间并回到首页
     */
    private void leaveRoom() {
        // Gives up the seat, leaves the channel, then reports to the server. The server result is
        // ignored, and finish runs without waiting for it.
        mManager.toAudience(userID, null);
        mManager.leaveChannel();
        SocialDataManager.outToRoom(userID, roomID, (call, response) -> {
        }, (call, t) -> {
        });
        finish();
    }

    /**
     * 房主（"0"）或管理员（"1"）
     */
    private boolean isManager() {
        // False until the room details have loaded.
        return roomInfo != null && ("0".equals(roomInfo.getUserIdentity()) || "1".equals(roomInfo.getUserIdentity()));
    }

    private void showChoiceMenu() {
        boolean isManager = isManager();
        boolean isCollect = roomInfo != null && "1".equals(roomInfo.getIsCollect());
        // Positions 0 to 2 match the cases below; the fourth item exists only for managers, so
        // only they can reach the default case.
        List<String> items = new ArrayList<>(Arrays.asList(isCollect ? "取消收藏" : "收藏房间", "举报房间", "退出房间"));
        if (isManager) {
            items.add("房间设置");
        }
        new ShowAddSkillPopupWindow(getPageContext(), (parent, view, position, id) -> {
            switch (position) {
                case 0:
                    // Sends "2" to remove a room that is collected and "1" to collect it.
                    toFollowRoom(isCollect ? "2" : "1");
                    break;
                case 1:
                    // Module "2" reports a room; seat and card reports use "1" with a user ID.
                    report(roomID, "2");
                    break;
                case 2:
                    leaveRoom();
                    break;
                default:
                    startActivityForResult(new Intent(getPageContext(), RoomSettingActivity.class).putExtra("roomID", roomID), REQUEST_SETTING);
                    break;
            }
        }, items).showAtLocation(containerView(), Gravity.CENTER, 0, 0);
    }

    private void toFollowRoom(String changeType) {
        addRequestCallToMap("toFollowRoom", SocialDataManager.toFollowRoom(changeType, userID, roomID, (call, response) -> {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                getRoomDetails();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void report(String keyID, String moduleID) {
        startActivity(new Intent(getPageContext(), UserReportRoomActivity.class).putExtra("keyID", keyID).putExtra("moduleID", moduleID));
    }

    private void openMemberList(boolean isInvite, int position) {
        Intent intent = new Intent(getPageContext(), SocialRoomMemberListActivity.class);
        intent.putExtra("roomID", roomID);
        // Defaults to "0" when the room details have not loaded.
        intent.putExtra("isOpenSecond", roomInfo == null ? "0" : roomInfo.getIsOpenSecond());
        intent.putExtra("isInvite", isInvite);
        // -1 for plain viewing; from an empty seat, the index of the seat to invite someone to.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 上麦（"1"）或下麦（"2"），后台同意后再改麦位
     */
    private void onOrOutWheat(int wheatNum, String mark, String targetUserID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("onOrOutWheat", SocialDataManager.onOrOutWheat(targetUserID, roomID, wheatNum + "", mark, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                if ("1".equals(mark)) {
                    // The local seat changes only after the server accepts; on failure the seat is
                    // unchanged and the server's message is shown.
                    mManager.toBroadcaster(targetUserID, wheatNum);
                } else {
                    mManager.toAudience(targetUserID, new ChatRoomEmptyResultCallback(this));
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 接受邀请后上到麦位：已在麦上的换麦位
     */
    private void setHolderSure(int wheatNum, String mikeType) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("setHolder", SocialDataManager.setHolder(userID, roomID, userID, wheatNum + "", mikeType, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                // A user who is not seated takes the seat; a seated user moves to it, so an invite
                // to seat 5 while on seat 3 calls setHolder with 3 and 5.
                int myIndex = mManager.getChannelData().indexOfSeatArray(userID);
                if (myIndex == -1) {
                    mManager.toBroadcaster(userID, wheatNum);
                } else {
                    mManager.setHolder(userID, myIndex, wheatNum, new ChatRoomClientRoleCallback(this));
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void onSeatClick(int position) {
        // The adapter position is the seat index, from 0 to MAX_SEAT_NUM - 1.
        Seat seat = mManager.getChannelData().getSeatArray()[position];
        if (seat == null) {
            // On an empty seat, a user who is not seated asks to sit there; a seated user opens
            // the member list to invite someone to that seat.
            if (mManager.getChannelData().indexOfSeatArray(userID) == -1) {
                onOrOutWheat(position, "1", userID);
            } else {
                openMemberList(true, position);
            }
        } else if (Constant.isMyself(seat.getUserId())) {
            // A one-element array lets the click lambda reach the window it is passed to, which a
            // plain local variable could not do in its own initialiser.
            StRoomClickYouSelfPopupWindow[] window = new StRoomClickYouSelfPopupWindow[1];
            window[0] = new StRoomClickYouSelfPopupWindow(getPageContext(), v -> {
                window[0].dismiss();
                if (v.getId() == R.id.tv_st_user_set_out_wheat) {
                    onOrOutWheat(position, "2", userID);
                } else if (v.getId() == R.id.tv_st_room_details_set_watch) {
                    showUserCard(userID);
                }
            });
            window[0].showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
        } else {
            String seatUserID = seat.getUserId();
            StRoomDetailsSetPopupWindow[] window = new StRoomDetailsSetPopupWindow[1];
            window[0] = new StRoomDetailsSetPopupWindow(getPageContext(), v -> {
                window[0].dismiss();
                switch (v.getId()) {
                    case R.id.tv_st_room_report:
                        report(seatUserID, "1");
                        break;
                    case R.id.tv_st_room_send_gift:
                        showGiftWindow("3", seatUserID);
                        break;
                    case R.id.tv_st_room_details_watch_info:
                        showUserCard(seatUserID);
                        break;
                    case R.id.tv_st_room_to_no_voice_wheat:
                        // Flips the target's mute based on the channel's current state.
                        mManager.muteMic(seatUserID, !mManager.getChannelData().isUserMuted(seatUserID));
                        break;
                    case R.id.tv_st_room_to_auditorium:
                        onOrOutWheat(position, "2", seatUserID);
                        break;
                    case R.id.tv_st_room_details_open_music:
                        openMusic(seatUserID);
                        break;
                    case R.id.tv_st_room_set_to_out_room:
                        // The kick's success result is ignored; only failures show the default
                        // message.
                        AgoraDatamanager.kicking(roomID, seatUserID, (call, response) -> {
                        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
                        break;
                    default:
                        break;
                }
            });
            // 禁麦、抱下麦、音乐权限和踢出房间只给房主和管理员
            if (!isManager()) {
                // The window is built with every option, and these four are then hidden for anyone
                // who is not the owner or a manager.
                for (int id : new int[]{R.id.tv_st_room_to_no_voice_wheat, R.id.tv_st_room_to_auditorium,
                        R.id.tv_st_room_details_open_music, R.id.tv_st_room_set_to_out_room}) {
                    window[0].getContentView().findViewById(id).setVisibility(View.GONE);
                }
            }
            window[0].showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 允许麦上的用户点播音乐
     */
    private void openMusic(String musicUserID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("openMusic", SocialDataManager.openMusic(userID, roomID, musicUserID, "1", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void showUserCard(String cardUserID) {
        addRequestCallToMap("getCardInfo", UserDataManager.getCardInfo(userID, cardUserID, (call, response) -> {
            if (response.code == 100) {
                UserInfo userInfo = (UserInfo) response.object;
                new SocialUserCardPopupWindow(getPageContext(), userInfo, v -> {
                    if (v.getId() == R.id.iv_social_room_details_report) {
                        report(cardUserID, "1");
                    } else if (v.getId() == R.id.ll_social_send_gift_for_card) {
                        showGiftWindow("3", cardUserID);
                    } else {
                        UserInfoActivity.jumpToUserInfoActivity(getPageContext(), cardUserID);
                    }
                }, userInfo.getIsFollow()).showAtLocation(containerView(), Gravity.CENTER, 0, 0);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * Everyone seated except the current user, using the member's full info when it is known and
     * an ID-only Member otherwise; seats holding me, nobody and A give a list with only A.
     */
    private List<Member> seatedMembers() {
        List<Member> list = new ArrayList<>();
        for (Seat seat : mManager.getChannelData().getSeatArray()) {
            if (seat != null && !Constant.isMyself(seat.getUserId())) {
                Member member = mManager.getChannelData().getMember(seat.getUserId());
                list.add(member == null ? new Member(seat.getUserId()) : member);
            }
        }
        return list;
    }

    /**
     * @param roomType "2"：在麦上的人里选，其他：送给giftPeopleID
     */
    private void showGiftWindow(String roomType, String giftPeopleID) {
        SocialSendGiftWindow[] window = new SocialSendGiftWindow[1];
        window[0] = new SocialSendGiftWindow(containerView(), getPageContext(), seatedMembers(), this, "2", roomType, giftPeopleID,
                "0", "", new ISendGiftListener() {
            @Override
            public void sendGift(int giftCount, String money, String frenduUserID, String sendUserID, String shareUserID) {
            }

            @Override
            public void sendGiftForSecond(int viewId, String pUserIDs, String giftNum, GiftInfo info) {
                // Only the second callback sends anything; sendGift above does nothing.
                sendGiftTo(window[0], pUserIDs, giftNum, info);
            }
        });
        window[0].showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
    }

    private void sendGiftTo(SocialSendGiftWindow window, String pUserIDs, String giftNum, GiftInfo info) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // A gift with a backpack ID is sent from the user's backpack, and any other gift goes
        // through sendGift with its source type.
        if (!TextUtils.isEmpty(info.getBackID())) {
            addRequestCallToMap("editUserGiftBack", SocialDataManager.editUserGiftBack(info.getBackID(), pUserIDs, giftNum, roomID,
                    (call, response) -> afterGiftSent(window, response.code, response.msg, info, giftNum), (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            addRequestCallToMap("sendGift", MessageDataManager.sendGift(info.getGiftSourceType(), userID, pUserIDs, info.getGiftID(), giftNum,
                    info.getGiftSourceType(), roomID, (call, response) -> afterGiftSent(window, response.code, response.msg, info, giftNum),
                    (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        }
    }

    private void afterGiftSent(SocialSendGiftWindow window, int code, String msg, GiftInfo info, String giftNum) {
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        HHSoftTipUtils.getInstance().showToast(getPageContext(), msg);
        // On success the window closes, the gift is signalled over the channel, and a system chat
        // line naming the sender is posted.
        if (code == 100) {
            window.dismiss();
            mManager.givingGift(info.getGiftID(), info.getGiftName(), info.getGiftIcon(), giftNum);
            mManager.sendMessage(new Message(Message.MESSAGE_TYPE_SYSTEM,
                    UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME) + "送出了" + info.getGiftName(),
                    Constant.sUserId, ""));
        }
    }

    private void showRedEnvelopesWindow() {
        SocialSendRedEnvelopesWindow[] window = new SocialSendRedEnvelopesWindow[1];
        window[0] = new SocialSendRedEnvelopesWindow(getPageContext(), seatedMembers(), roomID, (viewId, pUserIDs, redNum, diamonds) -> {
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
            // isCheck is read when the user confirms, not when the window opens.
            addRequestCallToMap("sureRedPackage", SocialDataManager.sureRedPackage(userID, roomID, redNum, diamonds, window[0].isCheck(), pUserIDs, (call, response) -> {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                if (response.code == 100) {
                    window[0].dismiss();
                    // The envelope ID in the server's response is what gets sent over the channel.
                    mManager.sendRedEnvelopes(((RoomInfo) response.object).getRedID(), "0", "1");
                }
            }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        });
        window[0].showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
    }

    private void loadLottery() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("lotteryDrawInfo", SocialDataManager.lotteryDrawInfo(userID, (call, response) -> {
            if (response.code == 100) {
                LotteryDrawInfo info = (LotteryDrawInfo) response.object;
                // Emptied before the new prize images arrive.
                bitmapList.clear();
                for (int i = 0; i < info.getLotteryDrawSetList().size(); i++) {
                    // One image load per prize; a failed load passes a blank 1 by 1 bitmap, so the
                    // callback runs once for each prize whether or not its image loads.
                    GlideLoadBitmapCallback callback = new ChatRoomBitmapCallback(this, i, info);
                    Glide.with(this).asBitmap().load(info.getLotteryDrawSetList().get(i).getDrawImg())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    callback.getBitmapCallback(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    callback.getBitmapCallback(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                }
            } else {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void refreshMicViews() {
        // Users who are not seated see neither the leave-seat button nor the mic button; the mic
        // alpha shows the mute state.
        boolean onSeat = mManager.getChannelData().indexOfSeatArray(userID) >= 0;
        outImageView.setVisibility(onSeat ? View.VISIBLE : View.GONE);
        microphoneImageView.setVisibility(onSeat ? View.VISIBLE : View.GONE);
        microphoneImageView.setAlpha(micMuted ? 0.4f : 1f);
    }

    @Override
    public void sendComment(String content) {
        // The sender's room identity goes with the message; it is empty before the room details
        // load.
        String isAnchor = roomInfo == null ? "" : roomInfo.getUserIdentity();
        mManager.sendMessage(new Message(Message.MESSAGE_TYPE_TEXT, content, Constant.sUserId, isAnchor));
    }

    @Override
    public void onMsgClick(String sendId) {
        showUserCard(sendId);
    }

    @Override
    public void onMsgLongClick(String sendId) {
        // Prefills the comment box with "@name " and falls back to the raw ID when the member is
        // unknown.
        Member member = mManager.getChannelData().getMember(sendId);
        DialogUtils.showMomentsCommentDialogFragment("@" + (member == null ? sendId : member.getName()) + " ",
                getSupportFragmentManager(), this);
    }

    @Override
    public void onMemberJoined(String channelID, Member member) {
        // A join is handled like any other change to the member list.
        onMemberListUpdated(channelID);
    }

    @Override
    public void onMemberInfoUpdated(Member member) {
        runOnUiThread(() -> seatAdapter.notifyDataSetChanged());
    }

    @Override
    public void onMemberListUpdated(String channelID) {
        runOnUiThread(() -> {
            onLineNumTextView.setText(String.valueOf(mManager.getChannelData().getMemberList().size()));
            seatAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onBannedWheatUserIDsUpdate(String bannedWheatUserIDs) {
        runOnUiThread(() -> seatAdapter.notifyDataSetChanged());
    }

    @Override
    public void onSeatUpdated(int index) {
        runOnUiThread(() -> {
            seatAdapter.notifyItemChanged(index);
            // The user's own seat may be the one that changed, so the mic buttons are refreshed
            // too.
            refreshMicViews();
        });
    }

    @Override
    public void onMessageAdded(int index) {
        runOnUiThread(() -> {
            messageListAdapter.notifyItemInserted(index);
            // Scrolls to the new message so the latest chat stays in view.
            rv_message_list.scrollToPosition(index);
        });
    }

    @Override
    public void onAudioVolumeIndication(String userId, int volume) {
    }

    @Override
    public void onAudioMixingStateChanged(boolean isPlaying) {
        // The music icon is dimmed to 0.6 when nothing is playing.
        runOnUiThread(() -> musicImageView.setAlpha(isPlaying ? 1f : 0.6f));
    }

    @Override
    public void onChannelAttributesLoaded() {
        runOnUiThread(() -> {
            seatAdapter.notifyDataSetChanged();
            refreshMicViews();
        });
    }

    @Override
    public void onChannelAttributesFailed() {
        runOnUiThread(() -> HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error));
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // 3: removed from the room by the server
        runOnUiThread(() -> {
            // Other states and reasons change nothing here; on this reason the user leaves the
            // seat and the channel and is sent to the main screen.
            if (reason == 3) {
                mManager.toAudience(userID, null);
                mManager.leaveChannel();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.room_kicked_out);
                startActivity(new Intent(getPageContext(), MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onApplyBeFriend(String fromUserID, String fromNickname) {
        runOnUiThread(() -> {
            StShowApplyToFriendPopupWindow window = new StShowApplyToFriendPopupWindow(getPageContext(), fromNickname, "1");
            window.refuseTextView().setOnClickListener(v -> window.dismiss());
            window.sureTextView().setOnClickListener(v -> {
                window.dismiss();
                // Accepting sends relation "1" and shows the server's message; refusing only
                // closes the window, with no request.
                MessageDataManager.editMsgUserRelation(userID, fromUserID, "1", (call, response) ->
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg), (call, t) -> {
                });
            });
            window.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
        });
    }

    @Override
    public void setHolder(String fromUserID, String fromNickName, int position) {
        // A fixed-seat invite: prompt type "4" and mike type "1".
        runOnUiThread(() -> showInvite(fromNickName, "4", () -> setHolderSure(position, "1")));
    }

    @Override
    public void onShareToSeat(String fromUserID, String fromNickName, String position) {
        runOnUiThread(() -> showInvite(fromNickName, "2", () -> {
            int wheatNum;
            if (TextUtils.isEmpty(position)) {
                // an invite with no seat never lands on the two host seats
                wheatNum = mManager.getChannelData().firstIndexOfEmptySeat(2);
                if (wheatNum == -1) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), "麦位已满");
                    return;
                }
            } else {
                wheatNum = Integer.parseInt(position);
            }
            // Mike type "2" marks a share-to-seat invite.
            setHolderSure(wheatNum, "2");
        }));
    }

    private void showInvite(String fromNickName, String type, Runnable accept) {
        // Skips the prompt once the activity is finishing, because the window would have no live
        // activity to attach to.
        if (isFinishing()) {
            return;
        }
        StShowApplyToFriendPopupWindow window = new StShowApplyToFriendPopupWindow(getPageContext(), fromNickName, type);
        window.refuseTextView().setOnClickListener(v -> window.dismiss());
        window.sureTextView().setOnClickListener(v -> {
            window.dismiss();
            accept.run();
        });
        window.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onUserStatusChanged(String uid, Boolean online) {
        onMemberListUpdated(roomID);
    }

    @Override
    public void onUserGivingGift(String userId, String gift) {
        Member member = mManager.getChannelData().getMember(userId);
        // The banner is shown for every gift signal; the animation plays only when the payload
        // parses as JSON, and optString gives "" for any missing key.
        showNotieGift((member == null || member.getName() == null ? userId : member.getName()) + "送出了礼物");
        try {
            JSONObject data = new JSONObject(gift);
            runOnUiThread(() -> this.gift.show(data.optString("img"), data.optString("name"), data.optString("num")));
        } catch (JSONException e) {
            // not a gift signal
        }
    }

    @Override
    public void sendRedEnvelopes(String uid, String redEnvelopeId, String redEnvelopeDrawSecond, String redEnvelopeDrawAction) {
        // The user's own envelopes raise no pickup prompt.
        if (Constant.isMyself(uid)) {
            return;
        }
        runOnUiThread(() -> {
            Member member = mManager.getChannelData().getMember(uid);
            String name = member == null ? uid : member.getName();
            String head = member == null ? "" : member.getHeadImg();
            ShowGetRedEnvelopesPopupWindow window = new ShowGetRedEnvelopesPopupWindow(getPageContext(), name, head);
            window.backSureImageView().setOnClickListener(v -> {
                window.dismiss();
                // Opening the envelope asks the server for a share, and a success shows the amount
                // in a second window.
                SocialDataManager.redPackageEditBreak(userID, redEnvelopeId, (call, response) -> {
                    if (response.code == 100) {
                        new ShowGetRedEnvelopesMoneyPopupWindow(getPageContext(), name, head, response.result)
                                .showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
            });
            window.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
        });
    }

    @Override
    protected void onDestroy() {
        // Only the listener is removed here; the channel is left only by leaveRoom or a kick, so
        // minimising keeps the user in the room.
        mManager.unregisterListener(this);
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * 麦位：0、1为主持位，其余为麦1…麦8；显示在麦上用户的头像和名字，禁麦的加上标记
     */
    private class SeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is built in code with the head at child 0 and the name at child 1, and
            // onBindViewHolder finds them by those indices.
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding of 10 raw pixels; only the head size is converted from dp.
            layout.setPadding(0, 10, 0, 10);
            ImageView headImageView = new ImageView(parent.getContext());
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            layout.addView(headImageView, new LinearLayout.LayoutParams(size, size));
            TextView nameTextView = new TextView(parent.getContext());
            nameTextView.setTextColor(Color.WHITE);
            nameTextView.setSingleLine();
            layout.addView(nameTextView);
            return new RecyclerView.ViewHolder(layout) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout layout = (LinearLayout) holder.itemView;
            ImageView headImageView = (ImageView) layout.getChildAt(0);
            TextView nameTextView = (TextView) layout.getChildAt(1);
            Seat seat = mManager.getChannelData().getSeatArray()[position];
            if (seat == null) {
                headImageView.setImageResource(R.drawable.default_head_circle);
                // Empty seats 0 and 1 show the host label; from index 2 on, the numbering starts
                // at 1, so index 3 shows 麦2.
                nameTextView.setText(position < 2 ? "主持" : "麦" + (position - 1));
            } else {
                Member member = mManager.getChannelData().getMember(seat.getUserId());
                HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                        member == null ? "" : member.getHeadImg(), headImageView);
                String name = member == null ? seat.getUserId() : member.getName();
                nameTextView.setText(mManager.getChannelData().isUserMuted(seat.getUserId()) ? name + "(禁麦)" : name);
            }
            // The position is read when the click happens, so it stays correct after items change.
            layout.setOnClickListener(v -> onSeatClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Always the full seat count, whether or not the seats are filled.
            return ChannelData.MAX_SEAT_NUM;
        }
    }
}
