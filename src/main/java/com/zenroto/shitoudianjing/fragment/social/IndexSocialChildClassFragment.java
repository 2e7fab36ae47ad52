/*
 * Shows one category's rooms, 15 per page, and sends a tapped room to ChatRoomActivity.
 * getListData asks the server for a page using the classID argument. A tap first asks which room
 * the user is already in: the same room is reopened, a different one can be left through outRoom,
 * and no room goes straight to entry. roomInfo and outRoom share the same entry choice: a super
 * manager picks visible or invisible entry, a room flagged as needing input opens the password
 * window, and any other room calls inToRoom. A RefreshEvent on the EventBus reloads from page 1.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.zenvirix.event.Event;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.imuxuan.floatingview.FloatingView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.index.IndexRoomAdapter;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialRoomInputPwdWindow;

import io.agora.chatroom.activity.ChatRoomActivity;
import io.agora.chatroom.manager.ChatRoomManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 首页某一分类的房间列表
 */
public class IndexSocialChildClassFragment extends HHSoftUIBaseListFragment<RoomInfo> {
	/**
	 * Set in onCreate and used only to leave the current Agora channel before switching to another
	 * room.
	 */
	private ChatRoomManager mManager;//声網(agora)
	/**
	 * Replaced with a new window each time a room that needs input is entered.
	 */
	private SocialRoomInputPwdWindow pwdWindow;


	@Override
	protected void onCreate() {
		super.onCreate();
		// Clears the inherited top bar so this list shows no title of its own.
		topViewManager().topView().removeAllViews();
		//注册Event
		if (!EventBus.getDefault().isRegistered(this)) {
			// The isRegistered check stops a second registration, and onDestroy unregisters behind
			// the same check.
			EventBus.getDefault().register(this);
		}

		mManager = ChatRoomManager.instance(getPageContext());
		// Starts in the loading state before the first page arrives.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe
	public void receiveSticky(Event.RefreshEvent event) {
		if (event.isRefresh()) {
			// Setting the page index to 1 before onPageLoad makes the reload start from the first
			// page.
			setPageIndex(1);
			onPageLoad();
		}
	}

	@Override
	protected int getPageSize() {
		return 15;
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		Bundle bundle = getArguments();
		// Requires a classID argument from whoever creates this fragment.
		String classID = bundle.getString("classID");
		String otherID = "0";
		// Category "0" sends otherID "1" and every other category sends "0"; for example, classID
		// "3" queries with otherID "0".
		if("0".equals(classID)) {
			otherID = "1";
		}
		Call call = SocialDataManager.getRoomList("", getPageIndex(), classID, otherID, UserInfoUtils.getUserID(getPageContext()), ((call1, data) -> {
			// Code 100 passes the page and 101 passes an empty list; any other code passes null,
			// the same value the network-failure branch passes.
			if(data.code == 100) {
				callBack.callBack(data.object);
			} else if (data.code == 101) {
				callBack.callBack(new ArrayList<>());
			} else {
				callBack.callBack(null);
			}
		}), ((call12, t) -> {
			ResponseUtils.defaultFailureCallBack(getPageContext(), call12);
			callBack.callBack(null);
		}));
		addRequestCallToMap("getRoomList", call);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<RoomInfo> pageList) {
		return new IndexRoomAdapter(getPageContext(), pageList, "2");
	}

	@Override
	protected void itemClickListener(int position) {

		roomInfo(position);
	}

	/**
	 * 判断这个用户是否在某个房间中
	 */
	private void roomInfo(final int position) {
		// Shown as non-cancelable and dismissed first thing in the success callback.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		Call call = SocialDataManager.userRoominfo(UserInfoUtils.getUserID(getPageContext()), ((call1, data) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			if(data.code == 100) {
				RoomInfo roomInfo = (RoomInfo) data.object;

				String roomIDInfo = roomInfo.getRoomID();//在房间中的时候有值
				// A room ID that converts to a number above 0 means the user is already in a room;
				// "0", an empty ID or a non-number falls back to 0, and nothing more happens.
				if(TurnsUtils.getInt(roomIDInfo, 0) > 0) {
					// The tapped room is the one the user is already in, so it is reopened without
					// leaving.
					if (roomInfo.getRoomID().equals(getPageListData().get(position).getRoomID())) {
						// The isNeedLogin false extra is sent only on this path, where a floating
						// window was showing and is removed first.
						if (FloatingView.get().getView() != null) {//有悬浮窗之后
							FloatingView.get().remove();
							Intent intent= new Intent(getPageContext(), ChatRoomActivity.class);
							intent.putExtra("channelId",getPageListData().get(position).getRoomID());
							intent.putExtra("isNeedLogin",false);
							startActivity(intent);
						}else{
							Intent intent= new Intent(getPageContext(), ChatRoomActivity.class);
							intent.putExtra("channelId",getPageListData().get(position).getRoomID());
							startActivity(intent);
						}
					} else {
						// For a different room, only a positive answer leaves the Agora channel,
						// removes the floating view, and has outRoom tell the server before
						// entering the tapped room.
						DialogUtils.showOptionDialog(getPageContext(),
								getResources().getString(R.string.are_you_sure_out_current_room), (dialog, which) -> {
									dialog.dismiss();
									if (HHSoftDialogActionEnum.POSITIVE == which) {
										mManager.leaveChannel();
										FloatingView.get().remove();
										outRoom(roomInfo.getRoomID(), position);
									}
								});
					}
				}
			} else if (data.code == 101) {//房间号没有，可以进入
				// Code 101 means the user is in no room. The super-manager check comes first, so a
				// super manager never gets the password window, even for a room that needs input.
				if("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))) {//是超管，选择是否隐身进入
					DialogUtils.showManager(getPageContext(), getResources().getString(R.string.is_isInvisibleManager), (dialog, which) -> {
						dialog.dismiss();
						// The floating view is removed whichever button is pressed, before
						// entering.
						FloatingView.get().remove();
						if (HHSoftDialogActionEnum.POSITIVE == which) {
							//隐身
							inToRoom("1", position);
						} else {
							inToRoom("0", position);
						}
					});
				} else if ("1".equals(getPageListData().get(position).getIsNeedInPut())) {//需要密码
					pwdWindow = new SocialRoomInputPwdWindow(getPageContext(), getPageListData().get(position).getRoomID());
					if (!pwdWindow.isShowing()) {
						pwdWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
					}
					// Posted with no delay so the keyboard toggle runs after this callback, once
					// the window is showing.
					new Handler().postDelayed(() ->{
						showInputMethod();
					}, 0);
				} else {
					inToRoom("0", position);
				}
			} else {
				// Any other code only shows the server message.
				HHSoftTipUtils.getInstance().showToast(getPageContext(), data.msg);
			}
		}), ((call12, t) -> {
			ResponseUtils.defaultFailureCallBack(getPageContext(), call12);
		}));
		addRequestCallToMap("userRoominfo", call);
	}

	//显示输入法方法
	private void showInputMethod() {
		InputMethodManager inputMethod = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state rather than forcing it open.
		inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 加入房间
	 */
	private void inToRoom(final String isInvisible, int position) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		Call call = SocialDataManager.inToRoom(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getRoomID(), isInvisible, "",((call1, data) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			// The server message is shown for every code, but only code 100 opens the room.
			HHSoftTipUtils.getInstance().showToast(getPageContext(), data.msg);
			if(data.code == 100) {
				Intent intent= new Intent(getPageContext(), ChatRoomActivity.class);
				intent.putExtra("channelId",getPageListData().get(position).getRoomID());
				// The string flag becomes a boolean extra: "1" gives true and any other value
				// gives false.
				if("1".equals(isInvisible)) {
					intent.putExtra("isInvisible", true);
				}else{
					intent.putExtra("isInvisible", false);
				}
				startActivity(intent);

			}
		}), ((call12, t) -> {
			ResponseUtils.defaultFailureCallBack(getPageContext() , call12);
		}));
		addRequestCallToMap("inToRoom", call);
	}

	/**
	 * 退出房间
	 */
	private void outRoom(String roomID, int position) {
		// Tells the server the user left roomID, then on code 100 enters the tapped row's room.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		Call call = SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()), roomID, ((call1, data) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			HHSoftTipUtils.getInstance().showToast(getPageContext(), data.msg);
			if(data.code == 100) {
				// Same three-way entry choice as the code-101 branch of roomInfo, except that the
				// floating view is not removed here.
				if("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))) {//是超管，选择是否隐身进入
					DialogUtils.showManager(getPageContext(), getResources().getString(R.string.is_isInvisibleManager), (dialog, which) -> {
						dialog.dismiss();
						if (HHSoftDialogActionEnum.POSITIVE == which) {
							//隐身
							inToRoom("1", position);
						} else {
							inToRoom("0", position);
						}
					});
				}else if("1".equals(getPageListData().get(position).getIsNeedInPut())){//需要密码
					pwdWindow = new SocialRoomInputPwdWindow(getPageContext(),getPageListData().get(position).getRoomID());
					if(!pwdWindow.isShowing()) {
						pwdWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
					}
					new Handler().postDelayed(() -> showInputMethod(), 0);
				}else{
					inToRoom("0", position);
				}
			}
		}), ((call12, t) -> {
			ResponseUtils.defaultFailureCallBack(getPageContext(), call12);
		}));
		addRequestCallToMap("outToRoom", call);
	}

}
