/*
 * Pages through diamond change records for the signed-in user, filtered by the "mark" string given
 * to instence. The base list fragment calls getListData for each page and gets the result back
 * through the callback: the records on code 100, an empty list for any other code, and null if the
 * request fails. Rows are drawn by UserOrderReceiveAdapter in mode "2", 15 per page.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenroto.shitoudianjing.adapter.user.UserOrderReceiveAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GoldChangeRecord;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGiftReceiveFragment extends HHSoftUIBaseListFragment<GoldChangeRecord> {

	@Override
	protected void onCreate() {
		super.onCreate();
		topViewManager().topView().removeAllViews();
		// Tapping the no-data view switches back to the loading state.
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	/**
	 * Build the fragment through this factory, because getListData reads "mark" from the arguments
	 * bundle it sets.
	 */
	public static UserGiftReceiveFragment instence(String mark) {
		UserGiftReceiveFragment fragment = new UserGiftReceiveFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mark", mark);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {
		String mark = getArguments().getString("mark");
		// Page index and size are sent as strings, so the second page is sent as "2" and "15".
		addRequestCallToMap("diamondsChangeList", UserDataManager.diamondsChangeList(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "",
				getPageSize() + "", mark, (call, response) -> {
					if (response.code == 100) {
						callBack.callBack(response.object);
					} else {
						callBack.callBack(new ArrayList<>());
					}
				}, (call, e) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GoldChangeRecord> pageListData) {
		return new UserOrderReceiveAdapter(getPageContext(), pageListData, "2");
	}

	@Override
	protected int getPageSize() {
		return 15;
	}

	/**
	 * Rows have no click action.
	 */
	@Override
	protected void itemClickListener(int position) {
	}

}
