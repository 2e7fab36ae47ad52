/*
 * Shows a paged list of a voice room's members, fetched from the server, with a header showing how
 * many users are online in the live channel. Tapping a row either invites that member to a seat
 * (invite mode) or opens their profile. A per-row button opens a management popup whose actions
 * first call a server API and then update seats or roles through the shared ChatRoomManager. The
 * activity also listens to ChatRoomManager, so invitations aimed at the current user open an
 * accept/refuse popup, and a connection change with reason 3 sends the user back to MainActivity.
 * roomID, mManager and isOpenSecond are set in onCreate and read by every action.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.adapter.social.SocialRoomMemberAdapter;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.AgoraDatamanager;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.RoomMemberInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.ShowRoomDetailsGoOutPopupWindow;
import com.zenroto.shitoudianjing.window.StRoomRememberSetPopupWindow;
import com.zenroto.shitoudianjing.window.StShowApplyToFriendPopupWindow;

import io.agora.chatroom.manager.ChatRoomEventListener;
import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.Constant;
import io.agora.chatroom.model.Member;
import io.agora.chatroom.model.Message;
import io.agora.chatroom.model.Seat;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRoomMemberListActivity extends
        HHSoftUIBaseListActivity<RoomMemberInfo> implements ChatRoomEventListener {


    /**
     * Held in a field so the popup's own click handler can dismiss it; a new instance replaces it
     * on each outPopupWindow call.
     */
    private StRoomRememberSetPopupWindow roomPopupWindow;
    /**
     * Header label set in initTop and filled in by getListData with the online count.
     */
    private TextView numTextView;
    private ShowRoomDetailsGoOutPopupWindow goOutPopupWindow;
    /**
     * Room id from the "roomID" extra; it is sent with every server request made here.
     */
    private String roomID;
    /**
     * From the "isInvite" extra: when true, tapping a row sends a seat invitation instead of
     * opening the profile, and the adapter receives the flag too.
     */
    private boolean isInvite;
    /**
     * Room manager shared with the rest of the room UI; it holds the live seat array, online users
     * and member list used to check seats.
     */
    ChatRoomManager mManager;
    /**
     * Room data from the last successful list response.
     */
    private RoomInfo roomInfo;
    /**
     * From the "isOpenSecond" extra: "0" makes seat 0 the only host seat; any other value,
     * including null, also allows seat 1.
     */
    private String isOpenSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is added and mManager is set before loading starts, because getListData
        // writes to numTextView and reads mManager's member list.
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.room_member);
        topViewManager().lineViewVisibility(View.GONE);
        topViewManager().backTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_back_white, 0, 0, 0);
        topViewManager().titleTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().topView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.room_black));
        getPageListView().addHeaderView(initTop());
        isInvite = getIntent().getBooleanExtra("isInvite", false);
        mManager = ChatRoomManager.instance(this);
        // Registers this screen for room events; onDestroy removes it, so events stop once the
        // screen is gone.
        mManager.setListener(this);
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.room_black));
        roomID = getIntent().getStringExtra("roomID");
        isOpenSecond = getIntent().getStringExtra("isOpenSecond");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });
    }

    @Override
    protected void onDestroy() {
        if (mManager!=null)
        mManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Request is stored under a key so the base activity can track it; the online count in the
        // header comes from the channel's live member list, not from the server response.
        addRequestCallToMap("getRoomMemberList",
                SocialDataManager.getRoomMemberList(roomID, UserInfoUtils.getUserID(getPageContext()), (call, baseResponse) -> {
                    // Code 100 passes the member list on, 101 passes an empty list, and any other
                    // code or a network failure passes null, so the base list can tell "no
                    // members" apart from a failed load.
                    if (baseResponse.code == 100) {
                        roomInfo = (RoomInfo) baseResponse.object;
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(getString(R.string.room_member_online))
                                .append(String.valueOf(mManager.getChannelData().getMemberList().size()));
                        numTextView.setText(ssb);
                        callBack.callBack(roomInfo.getRoomMemberList());
                    } else if (baseResponse.code == 101) {
                        callBack.callBack(new ArrayList<>());
                    } else {
                        callBack.callBack(null);
                    }
                }, (call, error) -> callBack.callBack(null))
        );
    }

    @Override
    protected BaseAdapter instanceAdapter(List<RoomMemberInfo> pageList) {
        // Each row's button runs the listener below. What it offers depends on the viewer's own
        // identity (from getMyType) and on who sits in seat 0.
        return new SocialRoomMemberAdapter(getPageContext(), pageList, isInvite, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View view) {
                String userId = UserInfoUtils.getUserID(getPageContext());
                String useID = getPageListData().get(position).getUserID();
                Seat[] seatArray = mManager.getChannelData().getSeatArray();
                Seat seat = seatArray[0];
                // An empty seat 0 gives an empty holder id, which never matches the user id, so
                // the identity "3" branch then does nothing.
                String holderUserID = seat != null ? seat.getUserId() : "";
                String myType = getMyType(position);
                switch (myType) {
                    // Identity "3" may only manage others when the current user holds seat 0, and
                    // is then shown the popup as identity "2". For example, a "3" user in seat 0
                    // tapping another member gets outPopupWindow(position, "2"). Identities "0"
                    // and "1" get the popup for anyone but themselves; any other identity gets
                    // nothing.
                    case "3", "0", "1" -> {
                        if (myType.equals("3")) {
                            if (userId.equals(holderUserID) && !userId.equals(useID)) {
                                outPopupWindow(position, "2");
                            }
                        } else {
                            if (userId.equals(useID)) {
                                return;
                            }
                            outPopupWindow(position, getMyType(position));
                        }
                    }
                }
            }

            @Override
            public void adapterClickListener(int groupPosition, int childPosition, View view) {

            }
        });
    }

    /**
     * Identity of the current user in this room, or of the clicked member if the current user is not in the list.
     */
    private String getMyType(int position) {
        // Scans only the pages loaded so far, so a current user on an unloaded page falls back to
        // the clicked member's identity.
        for (int i = 0; i < getPageListData().size(); i++) {
            if (UserInfoUtils.getUserID(getPageContext()).equals(getPageListData().get(i).getUserID())) {
                return getPageListData().get(i).getUserIdentity();
            }
        }
        return getPageListData().get(position).getUserIdentity();
    }

    private void outPopupWindow(int position, String userIdentity) {
        // The popup gets the clicked member's identity and the caller's identity, which it may use
        // to pick which options to offer. Each option reads the member again through the same
        // position in the list.
        roomPopupWindow = new StRoomRememberSetPopupWindow(getPageContext(), v -> {
            switch (v.getId()) {
                // Moves the member off their seat. indexOfSeatArray gives their current seat
                // index, and "2" makes onOrOutWheat call toAudience once the server agrees.
                case R.id.tv_st_room_set_auditorium -> onOrOutWheat(mManager.getChannelData().indexOfSeatArray(getPageListData().get(position).getUserID()), "2", getPageListData().get(position).getUserID());
                case R.id.tv_st_room_set_to_wheat -> {
                    roomPopupWindow.dismiss();
                    // An empty seat string sends an invitation with no seat chosen; the receiving
                    // side then picks the first free guest seat.
                    shareToWheatSure("", position);
                }
                case R.id.tv_st_room_close_wheat -> {
                    roomPopupWindow.dismiss();
                    mManager.muteMic(getPageListData().get(position).getUserID(), true);
                }
                case R.id.tv_st_room_set_to_host -> {
                    roomPopupWindow.dismiss();
                    Seat[] seatArray = mManager.getChannelData().getSeatArray();
                    // A seat counts as free when it is empty or its user is offline. With
                    // isOpenSecond "1", seat 0 taken by an online user and seat 1 empty, the
                    // member is invited to seat 1. When every allowed host seat is taken, nothing
                    // happens and no message is shown.
                    if ("0".equals(isOpenSecond)) {
                        if (seatArray[0] != null && mManager.getChannelData().isUserOnline(seatArray[0].getUserId())) {
                            // host seat is taken by an online user
                        } else {
                            setHolderForWheatNum(position, 0);
                        }
                    } else {
                        if (seatArray[0] != null && mManager.getChannelData().isUserOnline(seatArray[0].getUserId())) {
                            if (seatArray[1] != null && mManager.getChannelData().isUserOnline(seatArray[1].getUserId())) {
                                // both host seats are taken by online users
                            } else {
                                setHolderForWheatNum(position, 1);
                            }
                        } else {
                            setHolderForWheatNum(position, 0);
                        }

                    }
                }
                case R.id.tv_st_room_set_to_manage -> {
                    roomPopupWindow.dismiss();
                    // Only identity "0" can change managers: a clicked "1" is sent with "2" and a
                    // clicked "3" is sent with "1". Any other pair is ignored after the popup
                    // closes.
                    if ("0".equals(userIdentity)) {
                        if ("1".equals(getPageListData().get(position).getUserIdentity())) {
                            setRoomManager("2", position);
                        } else if ("3".equals(getPageListData().get(position).getUserIdentity())) {
                            setRoomManager("1", position);
                        }
                    }
                }
                case R.id.tv_st_room_set_to_out_room -> {
                    // The list reloads from the first page once the kick has succeeded.
                    kicking(getPageListData().get(position).getUserID());
                }
            }
        }, getPageListData().get(position).getUserIdentity(), userIdentity);
        if (!roomPopupWindow.isShowing()) {
            roomPopupWindow.showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the member a host-seat invitation through the chat room channel. The payload holds the
     * sender's nickname, the sender's id and the seat index. Both callbacks are empty, so a failed
     * send shows nothing to the user.
     */
    private void setHolderForWheatNum(int position, int holderWheatNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("send_user_name", UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME));
            jsonObject.put("send_user_id", UserInfoUtils.getUserID(getPageContext()));
            jsonObject.put("wheat_num", holderWheatNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mManager.setHolder("", getPageListData().get(position).getUserID(), jsonObject.toString(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * The position argument is the direction string: "1" moves userId onto seat wheatNum with
     * toBroadcaster once the server agrees, and any other value moves them back to the audience.
     * The server gets the seat index as a decimal string.
     */
    private void onOrOutWheat(int wheatNum, String position, String userId) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("onOrOutWheat",
                SocialDataManager.onOrOutWheat(userId, roomID, wheatNum + "", position,
                        (call, baseResponse) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (baseResponse.code == 100) {
                                if ("1".equals(position)) {
                                    mManager.toBroadcaster(userId, wheatNum);
                                } else {
                                    mManager.toAudience(userId, null);
                                }
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), baseResponse.msg);
                            }
                        }, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }


    /**
     * Sends a seat invitation through the chat room channel. invite_position is "" from the popup
     * and a seat index string from invite mode. The result callbacks are empty.
     */
    private void shareToWheatSure(String wheatNum, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("send_user_name", UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME));
            jsonObject.put("send_user_id", UserInfoUtils.getUserID(getPageContext()));
            jsonObject.put("invite_position", wheatNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mManager.shareToSeat("", getPageListData().get(position).getUserID(), jsonObject.toString(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Runs when the current user accepts an invitation from userId. userType "2" comes from
     * onShareToSeat and "1" comes from setHolder. After the server agrees, a "2" invitation seats
     * the user at wheatNum. A "1" invitation seats an unseated user the same way, while a seated
     * user is moved from their current seat and switched to RTC client role 1 once that move
     * succeeds.
     */
    private void setHolderSure(int wheatNum, String userId, String userType) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("onOrOutWheat",
                SocialDataManager.setHolder(userId, roomID, UserInfoUtils.getUserID(getPageContext()),
                        wheatNum + "", userType, (call, baseResponse) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (baseResponse.code == 100) {
                                if ("2".equals(userType)) {
                                    mManager.toBroadcaster(UserInfoUtils.getUserID(getPageContext()), wheatNum);
                                } else {
                                    int myIndex = mManager.getChannelData().indexOfSeatArray(UserInfoUtils.getUserID(getPageContext()));
                                    if (myIndex == -1) {
                                        mManager.toBroadcaster(UserInfoUtils.getUserID(getPageContext()), wheatNum);
                                    } else {
                                        mManager.setHolder(UserInfoUtils.getUserID(getPageContext()), myIndex, wheatNum, new ResultCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                mManager.getRtcManager().setClientRole(1);
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo errorInfo) {

                                            }
                                        });
                                    }
                                }
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), baseResponse.msg);
                            }
                        }, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }


    /**
     * identify is the identity sent to the server. On code 100 with "1", a system chat message
     * announcing the member's new role is sent to the room. The list then reloads from page 1. The
     * server's message is shown whether the call succeeded or not.
     */
    private void setRoomManager(String identify, int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("setRoomManager",
                SocialDataManager.setManager(identify, UserInfoUtils.getUserID(getPageContext()),
                        roomID, getPageListData().get(position).getUserID(),
                        (call, baseResponse) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), baseResponse.msg);
                            if (baseResponse.code == 100) {
                                if ("1".equals(identify)) {
                                    Message message = new Message(Message.MESSAGE_TYPE_SYSTEM, getPageListData().get(position).getNickName() + "被设置成了管理员", Constant.sUserId, "");
                                    mManager.sendMessage(message);
                                }
                                setPageIndex(1);
                                onPageLoad();
                            }
                        }, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }

    @Override
    protected void itemClickListener(int position) {
        // In invite mode, a member who already sits in a seat is refused with a toast, as is the
        // current user. Otherwise the target seat is read from the "position" extra; when that
        // extra is missing (-1), the tap does nothing.
        if (isInvite) {
            String userID = getPageListData().get(position).getUserID();
            if (-1 == mManager.getChannelData().indexOfSeatArray(userID)) {
                if (userID.equals(UserInfoUtils.getUserID(getPageContext()))) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.can_not_invite_self));
                } else {
                    int position1 = getIntent().getIntExtra("position", -1);
                    if (position1 != -1) {
                        // The invite is refused only when the target seat has a user and that user
                        // is online.
                        if (mManager.getChannelData().getSeatArray()[position1] != null
                                && mManager.getChannelData().isUserOnline(mManager.getChannelData().getSeatArray()[position1].getUserId())) {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.invite_position_have_person));
                        } else {
                            shareToWheatSure(position1+"", position);
                        }
                    }
                }

            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.invite_user_is_online));
            }

        } else {
            // Outside invite mode, a tap only opens the member's profile.
            UserInfoActivity.jumpToUserInfoActivity(getPageContext(), getPageListData().get(position).getUserID());
        }
    }

    @Override
    protected int getPageSize() {
        // Rows per page requested by the base list.
        return 15;
    }

    /**
     * This screen does not react to the room events below; only connection changes and the two
     * invitation callbacks are handled.
     */
    @Override
    public void onMemberJoined(String channelID, Member member) {

    }

    @Override
    public void onMemberInfoUpdated(Member member) {

    }

    @Override
    public void onMemberListUpdated(String channelID) {

    }

    @Override
    public void onBannedWheatUserIDsUpdate(String bannedWheatUserIDs) {

    }

    @Override
    public void onSeatUpdated(int index) {

    }

    @Override
    public void onMessageAdded(int index) {

    }

    @Override
    public void onAudioVolumeIndication(String userId, int volume) {

    }

    @Override
    public void onAudioMixingStateChanged(boolean isPlaying) {

    }

    @Override
    public void onChannelAttributesLoaded() {

    }

    @Override
    public void onChannelAttributesFailed() {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Hopped onto the UI thread because it starts an activity and finishes this one. The state
        // argument is not read, and any reason other than 3 does nothing.
        runOnUiThread(() -> {
            // Reason 3 leaves the channel and returns to MainActivity with fromList = 1; this
            // screen is then finished so it cannot be returned to.
            if (reason == 3) {
                mManager.leaveChannel();
                Intent intent = new Intent(getPageContext(), MainActivity.class);
                intent.putExtra("fromList", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The success callback reloads the list from page 1 without checking the response code;
     * network errors go to the default failure handler.
     */
    private void kicking(String kickingUserID) {
        AgoraDatamanager.kicking(roomID, kickingUserID, (call, baseResponse) -> {
            setPageIndex(1);
            onPageLoad();
        }, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
    }

    /**
     * Asks the server to remove the current user from the room and shows the server's message; the
     * progress dialog closes on a response.
     */
    private void outRoom() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("outToRoom",
                SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()), roomID,
                        (call, baseResponse) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), baseResponse.msg);
                        }, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }


    @Override
    public void onApplyBeFriend(String fromUserID, String fromNickname) {

    }

    @Override
    public void setHolder(String fromUserID, String fromNickName, int position) {
        // The popup is shown only while this activity is the top activity and not finishing.
        // Accepting calls setHolderSure with the seat index from the event and type "1"; refusing
        // only closes the popup.
        runOnUiThread(() -> {
            if (isActivityTop(SocialRoomMemberListActivity.class, getPageContext())) {
                StShowApplyToFriendPopupWindow applyToFriendPopupWindow = new StShowApplyToFriendPopupWindow(getPageContext(), fromNickName, "4");
                if (!applyToFriendPopupWindow.isShowing() && !isFinishing()) {
                    applyToFriendPopupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                    applyToFriendPopupWindow.refuseTextView().setOnClickListener(v -> {
                        applyToFriendPopupWindow.dismiss();
                    });
                    applyToFriendPopupWindow.sureTextView().setOnClickListener(v -> {
                        applyToFriendPopupWindow.dismiss();
                        setHolderSure(position, fromUserID, "1");
                    });
                }
            }
        });
    }

    @Override
    public void onShareToSeat(String fromUserID, String fromNickName, String position) {
        runOnUiThread(() -> {
            if (isActivityTop(SocialRoomMemberListActivity.class, getPageContext())) {
                // Popup type "2" is used here, against "4" for host invitations. Accepting calls
                // setHolderSure with type "2".
                StShowApplyToFriendPopupWindow applyToFriendPopupWindow = new StShowApplyToFriendPopupWindow(getPageContext(), fromNickName, "2");
                if (!applyToFriendPopupWindow.isShowing() && !isFinishing()) {
                    applyToFriendPopupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                    applyToFriendPopupWindow.refuseTextView().setOnClickListener(v -> {
                        applyToFriendPopupWindow.dismiss();
                    });
                    applyToFriendPopupWindow.sureTextView().setOnClickListener(v -> {
                        applyToFriendPopupWindow.dismiss();
                        if (TextUtils.isEmpty(position)) {
                            // Seats 0 and 1 are the host seats (see the set-to-host branch), so an
                            // invite with no seat chosen never lands there: it takes the first
                            // empty seat from seat 2 on, or -1 when all of them are taken.
                            setHolderSure(mManager.getChannelData().firstIndexOfEmptySeat(2), fromUserID, "2");
                        } else {
                            // A non-empty position is parsed with -1 as the fallback and passed on
                            // as the target seat.
                            setHolderSure(TurnsUtils.getInt(position, -1), fromUserID, "2");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUserStatusChanged(String uid, Boolean online) {

    }

    @Override
    public void onUserGivingGift(String userId, String giftId) {

    }

    @Override
    public void sendRedEnvelopes(String uid, String redEnvelopeId, String redEnvelopeDrawSecond, String redEnvelopeDrawAction) {

    }

    /**
     * Compares the class name of the top activity in the first task from
     * ActivityManager.getRunningTasks(1) with the given class's name. On newer Android versions
     * that call returns only the app's own tasks.
     */
    private boolean isActivityTop(Class activity, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String name = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return name.equals(activity.getName());
    }

    private View initTop() {
        // Inflates the online-count header and keeps its label in numTextView for getListData to
        // fill in.
        View topView = View.inflate(getPageContext(), R.layout.st_social_room_member_online, null);
        numTextView = getViewByID(topView, R.id.tv_room_online_num);
        return topView;
    }
}
