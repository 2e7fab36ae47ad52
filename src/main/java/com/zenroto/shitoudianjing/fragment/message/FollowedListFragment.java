/*
 * Pages through the signed-in user's follow list or fan list, 15 rows per request, and lets each
 * row's button follow or unfollow that user. The base list fragment calls getListData for each
 * page and instanceAdapter to build the adapter. Which request runs depends on the argument stored
 * by instance(). Tapping a row opens that user's profile. A successful relation change, like an OK
 * activity result, resets to page 1 and reloads through onPageLoad.
 */
package com.zenroto.shitoudianjing.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.adapter.message.FollowListAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowedListFragment extends HHSoftUIBaseListFragment<MsgUserRelation> implements IAdapterViewClickListener {

	/**
	 * Stores type under the key "isFollow": "1" selects the follow list and any other value
	 * selects the fan list. Build fragments through this method, because getListData reads this
	 * argument with no null check.
	 */
	public static FollowedListFragment instance(String type) {
		FollowedListFragment fragment = new FollowedListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("isFollow", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		topViewManager().topView().removeAllViews();
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA,
				v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));

		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {

		// The page index and size are sent as strings, so the first page after setPageIndex(1)
		// sends "1" and "15".
		if (getArguments().getString("isFollow").equals("1")) {
			addRequestCallToMap("followList", MessageDataManager.followList(UserInfoUtils.getUserID(getPageContext()),
					getPageIndex() + "", getPageSize() + "", (call, response) -> {
						// A non-100 code passes an empty list, while a network failure passes
						// null, so the base class gets two distinct results.
						if (response.code == 100) {
							callBack.callBack(response.object);
						} else {
							callBack.callBack(new ArrayList<MsgUserRelation>());
						}
					}, (call, throwable) ->  callBack.callBack(null)));
		} else {
			addRequestCallToMap("fansList", MessageDataManager.fansList(UserInfoUtils.getUserID(getPageContext()),
					getPageIndex() + "", getPageSize() + "", (call, response) -> {
						if (response.code == 100) {
							callBack.callBack(response.object);
						} else {
							callBack.callBack(new ArrayList<MsgUserRelation>());
						}
					}, (call, throwable) ->  callBack.callBack(null)));
		}
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MsgUserRelation> pageListData) {
		return new FollowListAdapter(getPageContext(), pageListData, this);
	}

	@Override
	protected int getPageSize() {
		return 15;
	}

	@Override
	protected void itemClickListener(int position) {
		// position indexes the loaded page list data directly.
		UserInfoActivity.jumpToUserInfoActivity(getPageContext(), getPageListData().get(position).getUserID());
	}

	@Override
	public void adapterClickListener(int position, View view) {
		// For isFollow "0" or "3", the tap asks for confirmation and then sends relation value
		// "2", reported as a cancelled follow. Any other value sends "1" at once, with no
		// confirmation.
		if (getPageListData().get(position).getIsFollow().equals("0") || getPageListData().get(position).getIsFollow().equals("3")) {
			DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_cancle_follow), (dialog, which) -> {
				// The dialog is closed before the choice is checked, so a negative choice only
				// dismisses it.
				dialog.cancel();
				if (HHSoftDialogActionEnum.POSITIVE == which) {
					HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
					addRequestCallToMap("editMsgUserRelation", MessageDataManager.
							editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUserID(), "2", (call, response) -> {
								HHSoftTipUtils.getInstance().dismissProgressDialog();
								if (response.code == 100) {
									HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.cancle_follow);
									// Resetting to page 1 before reloading fetches the list again
									// from its start, so the changed relation is shown.
									setPageIndex(1);
									onPageLoad();
								} else {
									HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
								}
							}, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
				}
			});

		} else {
			// The progress dialog is closed only in the response callback; the failure path goes
			// to the default failure handler.
			HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
			addRequestCallToMap("editMsgUserRelation", MessageDataManager.
					editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUserID(), "1", (call, response) -> {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						if (response.code == 100) {
							HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.follow_success);
							setPageIndex(1);
							onPageLoad();
						} else {
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						}
					}, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
		}

	}

	@Override
	public void adapterClickListener(int position, int viewID, View view) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads from page 1; any other result leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			setPageIndex(1);
			onPageLoad();
		}
	}

}
