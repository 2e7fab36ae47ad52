/*
 * Pages through the users the signed-in user has viewed and lets each row follow or unfollow that
 * user. getListData maps code 100 to the visitor list inside UserInfoLook, 101 to an empty list,
 * and any other code or a failed request to null. The adapter sends row button taps back through
 * adapterClickListener(int, View). That method posts a relation change for the row's
 * getVisitUserID() and, on success, goes back to page 1 and reloads through onPageLoad.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserPersonalInfoVistorWhoLookMeAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserInfoLook;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：我看过谁页面
 */
public class UserMeLookWhoListFragment extends HHSoftUIBaseListFragment<UserInfo> implements IAdapterViewClickListener {


	@Override
	protected void onCreate() {
		super.onCreate();
		topViewManager().topView().removeAllViews();
		// Tapping the no-data view switches back to the loading state.
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {
		addRequestCallToMap("UserInfoLookWho", UserDataManager.meLookWhoList(UserInfoUtils.getUserID(getPageContext()),
				getPageIndex(), getPageSize(), (call, response) -> {
					if (100 == response.code) {
						callBack.callBack(((UserInfoLook) response.object).getVisitorList());
					} else if (101 == response.code) {
						callBack.callBack(new ArrayList<>());
					} else {
						callBack.callBack(null);
					}
				}, (call, e) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserInfo> pageListData) {
		return new UserPersonalInfoVistorWhoLookMeAdapter(getPageContext(), pageListData, this);
	}

	@Override
	protected int getPageSize() {
		return 15;
	}

	@Override
	protected void itemClickListener(int position) {
	}

	@Override
	public void adapterClickListener(int position, View view) {
		// An isFollow value other than "0" or "3" sends relation "1" at once. A value of "0" or
		// "3" first asks for confirmation and then sends "2". So "1" posts right away, while "3"
		// opens the dialog.
		if (!(getPageListData().get(position).getIsFollow().equals("0")) && !getPageListData().get(position).getIsFollow().equals("3")) {
			HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
			addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()),
					getPageListData().get(position).getVisitUserID(), "1", (call, response) -> {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						if (response.code == 100) {
							HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.follow_success);
							// Reloads from page 1 so the list comes back with every row's new
							// follow state.
							setPageIndex(1);
							onPageLoad();
						} else {
							// A non-100 code shows the server's message instead of the success
							// toast.
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						}
					}, (call, e) -> {
						ResponseUtils.defaultFailureCallBack(getPageContext(), call);
					}));
		} else {
			DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_cancle_follow), (dialog, which) -> {
				// The dialog closes on any button, but the request is sent only for POSITIVE.
				dialog.cancel();
				if (HHSoftDialogActionEnum.POSITIVE == which) {
					HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
					// This uses the same request key, "editMsgUserRelation", as the follow path.
					addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()),
							getPageListData().get(position).getVisitUserID(), "2", (call, response) -> {
								HHSoftTipUtils.getInstance().dismissProgressDialog();
								if (response.code == 100) {
									HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.cancle_follow);
									setPageIndex(1);
									onPageLoad();
								} else {
									HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
								}
							}, (call, e) -> {
								ResponseUtils.defaultFailureCallBack(getPageContext(), call);
							}));
				}
			});
		}
	}

	/**
	 * The id-based click variant does nothing.
	 */
	@Override
	public void adapterClickListener(int position, int id, View view) {
	}
}
