/*
 * Lists chat rooms matching the keyword and class from the launching intent, fifteen per page, and
 * turns a tap on a room into a join flow. A tap first asks the server which room the user is in.
 * The same room is reopened, and a different room is left after confirmation before the new one is
 * joined. Otherwise the user joins directly, choosing visible or invisible entry as a super
 * manager, or typing a password in a popup when the room needs one. onResume hooks the floating
 * room window so it can reopen its room or leave it.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.index.IndexRoomAdapter;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialRoomInputPwdWindow;

import io.agora.chatroom.activity.ChatRoomActivity;
import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.Constant;

import java.util.ArrayList;
import java.util.List;

public class SocialSearchActivityActivity extends HHSoftUIBaseListActivity<RoomInfo> {

    /**
     * Chat room manager used to leave the current channel, either from the floating window's leave
     * button or before switching rooms.
     */
    private ChatRoomManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.search_result);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        mManager = ChatRoomManager.instance(this);
        // Tapping the no-data view puts the list back into the loading state instead of leaving it
        // empty.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so clicks on the shared floating window act in whichever
        // screen is in front.
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // The floating window carries its room id as the tag of this text view; the window
                // is removed before the room screen opens, and isNeedLogin false is passed.
                TextView textView = FloatingView.get().getView().findViewById(R.id.tv_ifv_content);
                String tag = (String) textView.getTag();
                FloatingView.get().remove();
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                intent.putExtra("channelId", tag);
                intent.putExtra("isNeedLogin", false);
                startActivity(intent);
            }
        });
        // The leave button is wired only when a floating window exists and its layout contains
        // that button.
        if (FloatingView.get().getView() != null && FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure) != null) {
            FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure).setOnClickListener(view -> {
                LinearLayout linearLayout = FloatingView.get().getView().findViewById(R.id.ll_clicked_to_room);
                String chatRoom = (String) linearLayout.getTag();
                TextView textView = FloatingView.get().getView().findViewById(R.id.tv_ifv_content);
                String tag = (String) textView.getTag();
                FloatingView.get().remove();
                // Switches the user to audience, leaves the RTC channel, and then tells the server
                // the user has left the room whose id is the text view's tag.
                mManager.toAudience("" + Constant.sUserId, null);
                mManager.leaveChannel();
                outRoom(tag);
            });
        }
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String keyWord = getIntent().getStringExtra("keyWord");
        String classID = getIntent().getStringExtra("classID");
        // A missing class id becomes "0", and the search flag is "1" only for class "0". A plain
        // keyword search sends class "0" with flag "1", while class "5" sends flag "0".
        if (TextUtils.isEmpty(classID)) {
            classID = "0";
        }
        String boolenSearh = "0";
        if ("0".equals(classID)) {
            boolenSearh = "1";
        } else {
            boolenSearh = "0";
        }
        addRequestCallToMap("getRoomList", SocialDataManager.getRoomList(keyWord, getPageIndex(), classID, boolenSearh, UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            // Code 100 hands over the page of rooms, 101 an empty list, and any other code null; a
            // network failure also shows the default failure message and then passes null.
            if (response.code == 100) {
                callBack.callBack(response.object);
            } else if (response.code == 101) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
            callBack.callBack(null);
        }));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<RoomInfo> list) {
        return new IndexRoomAdapter(getPageContext(), list, "2");
    }

    @Override
    protected int getPageSize() {
        // Fifteen rooms are requested per page, and getPageIndex supplies the page number for each
        // request.
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {
        // Passes the tapped room's id and its password flag, where "1" means a password must be
        // typed.
        roomInfo(getPageListData().get(position).getRoomID(), getPageListData().get(position).getIsNeedInPut());
    }

    //获取用戶是否在房间的信息
    //是否需要输入密码
    private void roomInfo(String roomID, String isNeedInpu) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("userRoominfo", SocialDataManager.userRoominfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                final RoomInfo roomInfo = (RoomInfo) response.object;
                // A room id that parses to a number above 0 means the user is already in a room.
                // With code 100 and no positive id, nothing further happens. Any other code goes
                // to the join branch below.
                if (TurnsUtils.getInt(roomInfo.getRoomID(), 0) > 0) {
                    if (roomInfo.getRoomID().equals(roomID)) {
                        //如果在悬浮窗
                        if (FloatingView.get().getView() != null) {
                            // The floating window is removed before reopening, and isNeedLogin
                            // false is passed; without a floating window the room opens without
                            // that extra.
                            FloatingView.get().remove();
                            Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                            intent.putExtra("channelId", roomID);
                            intent.putExtra("isNeedLogin", false);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                            intent.putExtra("channelId", roomID);
                            startActivity(intent);
                        }
                    } else {
                        // Joining another room first needs the user's consent. Only on the
                        // positive action is the floating window removed and the channel left, and
                        // then the server is told to leave the old room before the new one is
                        // joined.
                        DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.are_you_sure_out_current_room), (dialog, action) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                FloatingView.get().remove();
                                mManager.leaveChannel();
                                outCurrentRoomInotherRoom(roomInfo.getRoomID(), roomID, isNeedInpu);
                            }
                        });

                    }
                }
            } else {
                //如果是超管，可以隐形进房
                if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))) {
                    // A super manager picks the entry mode: the positive action joins invisibly
                    // with "1", and any other action joins visibly with "0".
                    DialogUtils.showManager(getPageContext(), getResources().getString(R.string.is_isInvisibleManager), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            inToRoom("1", roomID);
                        } else {
                            inToRoom("0", roomID);
                        }
                    });
                } else {
                    if ("1".equals(isNeedInpu)) {
                        // The password popup is given the room id and shown centred over the
                        // content only if it is not already showing.
                        final SocialRoomInputPwdWindow socialRoomInputPwdWindow = new SocialRoomInputPwdWindow(getPageContext(), roomID);
                        if (!socialRoomInputPwdWindow.isShowing()) {
                            socialRoomInputPwdWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                        }
                        Handler handler = new Handler();
                        // Posting with zero delay makes the keyboard toggle run after this
                        // callback returns, once the popup has been attached.
                        handler.postDelayed(() -> showInputMethod(), 0);
                    } else {
                        inToRoom("0", roomID);
                    }
                }
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    //退出房间
    private void outRoom(String roomID) {
        // Closes any progress dialog and shows the server's message whatever the response code; it
        // does not reopen any screen.
        addRequestCallToMap("outToRoom", SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()), roomID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    //退出当前房间，进入另一个房间
    private void outCurrentRoomInotherRoom(final String currentRoomID, final String otherRoomID, final String isNeedInpu) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Registered under the same name as outRoom. Only when the leave succeeds with code 100
        // does it repeat roomInfo's join choice for the new room: a super manager dialog, the
        // password popup, or a direct visible join.
        addRequestCallToMap("outToRoom", SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()), currentRoomID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                //如果是超管，可以隐形进房
                if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))) {
                    DialogUtils.showManager(getPageContext(), getResources().getString(R.string.is_isInvisibleManager), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            inToRoom("1", otherRoomID);
                        } else {
                            inToRoom("0", otherRoomID);
                        }
                    });
                } else {
                    if ("1".equals(isNeedInpu)) {
                        final SocialRoomInputPwdWindow socialRoomInputPwdWindow = new SocialRoomInputPwdWindow(getPageContext(), otherRoomID);
                        if (!socialRoomInputPwdWindow.isShowing()) {
                            socialRoomInputPwdWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(() -> showInputMethod(), 0);
                    } else {
                        inToRoom("0", otherRoomID);
                    }
                }
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    //进入房间
    private void inToRoom(final String isInvisibleManager, final String roomID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // On code 100 the room screen opens with isInvisible true only when the mode is "1". The
        // server's message is shown as a toast in every case.
        addRequestCallToMap("inToRoom", SocialDataManager.inToRoom(UserInfoUtils.getUserID(getPageContext()), roomID, isInvisibleManager, "", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                intent.putExtra("channelId", roomID);
                if ("1".equals(isInvisibleManager)) {
                    intent.putExtra("isInvisible", true);
                } else {
                    intent.putExtra("isInvisible", false);
                }
                startActivity(intent);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 显示输入法
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the password popup's field can be typed into straight away.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
