/*
 * Shows the user's collected rooms as a paged list and, when a row is tapped, moves the user into
 * that voice chat room. Pages come from getListData, 15 rows at a time. A tap goes to roomInfo,
 * which asks the server which room the user is in now. If it is the tapped room, that room is
 * reopened. If it is another room, the user confirms, outCurrentRoomInotherRoom leaves it, and the
 * user then enters the new one. If the user is in no room, inToRoom is called directly, or a
 * password window opens first. The shared ChatRoomManager and the FloatingView singleton tie the
 * room's mini-window to this screen: onResume rewires its click and leave handlers each time the
 * activity returns.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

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
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialRoomInputPwdWindow;

import io.agora.chatroom.activity.ChatRoomActivity;
import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.Constant;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionListActivity extends HHSoftUIBaseListActivity<RoomInfo> {
    private IndexRoomAdapter adapter;
    /**
     * Created in onCreate and used to leave the audio channel, both from the floating view's leave
     * button and before switching to another room.
     */
    private ChatRoomManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_collection);
        mManager = ChatRoomManager.instance(this);
        // Starts in the loading state until the base class has the first page back from
        // getListData.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FloatingView.get() is one shared instance, so setting the listener on every resume makes
        // taps on the mini-window act through this activity while it is in front.
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // The tapped room's ID is kept as the tag of the content text view. The floating
                // view is removed before the room screen reopens, and isNeedLogin is false here,
                // while the plain entry path in roomInfo leaves that extra out.
                String roomID = (String) FloatingView.get().getView().findViewById(R.id.tv_ifv_content).getTag();
                FloatingView.get().remove();
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                intent.putExtra("channelId", roomID);
                intent.putExtra("isNeedLogin", false);
                startActivity(intent);
            }
        });
        // The leave button is wired only when a floating view exists and its layout has that
        // button; otherwise the lookup would return null.
        if (FloatingView.get().getView() != null && FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure) != null) {
            FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure).setOnClickListener(v -> {
                String roomId = (String) FloatingView.get().getView().findViewById(R.id.ll_clicked_to_room).getTag();
                String roomID = (String) FloatingView.get().getView().findViewById(R.id.tv_ifv_content).getTag();
                FloatingView.get().remove();
                // Order is: drop to audience, leave the channel locally, then tell the server
                // through outRoom, using the ID from the content view's tag.
                mManager.toAudience("" + Constant.sUserId, null);
                mManager.leaveChannel();
                outRoom(roomID);
            });
        }
    }

    @Override
    protected int getPageSize() {
        // Page size handed to the base list class; getPageIndex() selects which 15-row slice
        // getUserCollectionList returns.
        return 15;
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        addRequestCallToMap("getUserCollectionList",
                UserDataManager.getUserCollectionList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
                    // Code 100 passes the server's list on, and 101 becomes an empty list rather
                    // than null. Every other code, and any network failure, passes null to the
                    // base class.
                    if (response.code == 100) {
                        back.callBack(response.object);
                    } else {
                        if (response.code == 101) {
                            back.callBack(new ArrayList<>());
                        } else {
                            back.callBack(null);
                        }
                    }
                }, (call, throwable) -> back.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<RoomInfo> list) {
        adapter = new IndexRoomAdapter(getPageContext(), list, "1");
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {
        // The room's getIsNeedInPut value travels on as roomStatus; only "1" later opens the
        // password window.
        roomInfo(getPageListData().get(position).getRoomID(),getPageListData().get(position).getIsNeedInPut());
    }
    private void roomInfo(final String roomID, final String roomStatus) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // Asks the server for the room the current user is in now, not for details of the tapped
        // room.
        addRequestCallToMap("userRoominfo", SocialDataManager.userRoominfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                final RoomInfo roomInfo = (RoomInfo) response.object;
                // A room ID counts only when TurnsUtils.getInt reads it as greater than zero.
                // Otherwise a code-100 response ends here with no navigation.
                if (TurnsUtils.getInt(roomInfo.getRoomID(),0)> 0) {
                    if (roomInfo.getRoomID().equals(roomID)) {
                        // A floating view here means the tapped room was minimized. It is removed
                        // and the room reopened with isNeedLogin false. Without it, the room opens
                        // with no login extra.
                        if (FloatingView.get().getView() != null) {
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
                        // The user is in a different room. Only after a positive answer is the
                        // mini-window removed, the channel left, and the server asked to move the
                        // user from roomInfo.getRoomID() to roomID.
                        DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.are_you_sure_out_current_room), (dialog, which) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                FloatingView.get().remove();
                                mManager.leaveChannel();
                                outCurrentRoomInotherRoom(roomInfo.getRoomID(), roomID, roomStatus);
                            }
                        });
                    }
                }
            } else {
                // Any non-100 answer is handled as not being in a room. A super manager, flag "1",
                // picks visible or invisible entry: positive means isInvisible "1".
                if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))) {
                    DialogUtils.showManager(getPageContext(), getResources().getString(R.string.is_isInvisibleManager), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            inToRoom("1", roomID);
                        } else {
                            inToRoom("0", roomID);
                        }
                    });
                } else {
                    if ("1".equals(roomStatus)) {
                        // A password-protected room opens the input window instead of entering
                        // directly. The keyboard toggle is posted with zero delay so it runs after
                        // the window has been shown.
                        SocialRoomInputPwdWindow socialRoomInputPwdWindow = new SocialRoomInputPwdWindow(getPageContext(), roomID);
                        if (!socialRoomInputPwdWindow.isShowing()) {
                            socialRoomInputPwdWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                        }
                        new Handler().postDelayed(() -> showInputMethod(), 0);
                    } else {
                        inToRoom("0", roomID);
                    }
                }
            }
        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void outRoom(String roomID) {
        // Shows the server's message whatever the code; a failed request goes to the default
        // failure handler.
        addRequestCallToMap("outToRoom", SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()), roomID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        }, (call, throwable) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }
    /**
     *
     * @param roomID 当前在哪个房间
     * @param roomId 要进入的房间
     * @param roomStatus 要进入的房间是否需要输入密码
     */
    private void outCurrentRoomInotherRoom(String roomID, final String roomId, final String roomStatus) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The server must confirm leaving the current room (code 100) before anything about the
        // target room happens. After that, the branching matches roomInfo's no-room case.
        addRequestCallToMap("outToRoom", SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()), roomID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))) {
                    DialogUtils.showManager(getPageContext(), getResources().getString(R.string.is_isInvisibleManager), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            inToRoom("1", roomId);
                        } else {
                            inToRoom("0", roomId);
                        }
                    });
                } else {
                    if ("1".equals(roomStatus)) {
                        SocialRoomInputPwdWindow socialRoomInputPwdWindow = new SocialRoomInputPwdWindow(getPageContext(), roomId);
                        if (!socialRoomInputPwdWindow.isShowing()) {
                            socialRoomInputPwdWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                        }
                        new Handler().postDelayed(() -> showInputMethod(), 0);
                    } else {
                        inToRoom("0", roomId);
                    }
                }
            }
        }, (call, throwable) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    private void inToRoom(final String isInvisible, final String roomID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Sends the user, the room and the isInvisible flag, plus an empty fourth argument. On
        // code 100 ChatRoomActivity opens, with isInvisible as a boolean that is true only for
        // "1".
        addRequestCallToMap("inToRoom", SocialDataManager.inToRoom(UserInfoUtils.getUserID(getPageContext()), roomID, isInvisible, "", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                intent.putExtra("channelId", roomID);
                if ("1".equals(isInvisible)) {
                    intent.putExtra("isInvisible", true);
                } else {
                    intent.putExtra("isInvisible", false);
                }
                startActivity(intent);
            }
        }, (call, throwable) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    private void showInputMethod() {
        InputMethodManager inputManager = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility rather than forcing it shown;
        // HIDE_NOT_ALWAYS lets a later toggle hide it.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
