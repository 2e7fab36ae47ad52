/*
 * Pages through shop goods of the kind named by the "mark" argument and shows them two to a row.
 * Tapping an item's control loads that item's details and opens a recharge popup with buy and give
 * actions. Buying sends a purchase request directly, while giving opens a send popup. rechargePop
 * holds the open recharge popup from its creation until a buy or give click. A
 * UserShoppingActivity host is asked to refresh after a code-100 purchase or when the send popup
 * calls back.
 */
package com.zenroto.shitoudianjing.fragment.shopping;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserShoppingActivity;
import com.zenroto.shitoudianjing.adapter.user.ShoppingAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.viewmodel.GoodsInfo;
import com.zenroto.shitoudianjing.model.viewmodel.ShoppingMallInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.ShowShoppingSendPopupWindow;
import com.zenroto.shitoudianjing.window.UserRechargePop;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二个fragment
 */
public class ShoppingMallSecondFragment extends HHSoftUIBaseListFragment<GoodsInfo> {

	private ShoppingMallInfo mallInfo;
	private String goodsType;

	@Override
	protected void onCreate() {
		super.onCreate();

		topViewManager().topView().removeAllViews();
		// The fragment needs an arguments bundle; one created without arguments fails on this
		// line.
		goodsType = getArguments().getString("mark");

		getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(),R.color.transparent));

		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {

		addRequestCallToMap("getShoppingMall", UserDataManager.getShoppingMall(UserInfoUtils.getUserID(getContext()),
				getPageIndex(), goodsType, (call, response) -> {
					// Code 100 gives this page's goods, 101 gives an empty list, and any other
					// code or a network failure gives null.
					if (response.code == 100) { 
						// mallInfo keeps only the latest page's response.
						mallInfo = (ShoppingMallInfo) response.object;
						callBack.callBack(mallInfo.getGoodsList());
					} else if (response.code == 101) { 
						callBack.callBack(new ArrayList<GoodsInfo>());
					} else {
						callBack.callBack(null);
					}
				}, (call, throwable) ->  callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GoodsInfo> pageListData) {

		// The first click argument is used as a row index into the page list data, not as a view
		// ID.
		ShoppingAdapter shoppingAdapter = new ShoppingAdapter(getPageContext(), pageListData, new IAdapterViewClickListener() {
			@Override
			public void adapterClickListener(int viewID, View view) {
				getGoodsListDetails(viewID);
			}

			@Override
			public void adapterClickListener(int ID, int viewID, View view) {

			}
		}
				, "3");

		// Puts two ShoppingAdapter items in each row, 15dp apart, converted to pixels (about 30 px
		// at density 2.0). Row clicks go to itemClickListener.
		HHMultiItemRowListAdapter adapter = new HHMultiItemRowListAdapter(getPageContext(), shoppingAdapter, 2,
				HHSoftDensityUtils.dip2px(getPageContext(), 15), (parent, view, position, id) -> itemClickListener(position));
		return adapter;

	}

	@Override
	protected int getPageSize() {
		return 15;
	}

	@Override
	protected void itemClickListener(int position) {

	}

	private UserRechargePop rechargePop;

	private void getPouOut(int position, GoodsInfo info) {
		// A new popup is built for each details response and replaces any earlier reference held
		// in rechargePop.
		rechargePop = new UserRechargePop(getContext(), info, position, v -> {
			switch (v.getId()) {
				case R.id.tv_recharge_buy:
					toBuy();
					break;
				case R.id.tv_recharge_give:
					// The ID is read before the popup is dismissed and the field is cleared,
					// because toGive runs after rechargePop no longer refers to it.
					String gridViewID = rechargePop.getGridViewID();
					rechargePop.dismiss();
					rechargePop = null;
					toGive(gridViewID);
					break;
			}
		}, goodsType);
		if (!rechargePop.isShowing()) {
			rechargePop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		}
	}

	private void toGive(String gridViewID) {
 
		ShowShoppingSendPopupWindow shoppingSendPopupWindow = new ShowShoppingSendPopupWindow(getContext(), gridViewID, () -> {
					// Only a UserShoppingActivity host is refreshed; other hosts get no refresh.
					if (getActivity() instanceof UserShoppingActivity) {
						((UserShoppingActivity) getActivity()).refresh();
					}
				});
		if (!shoppingSendPopupWindow.isShowing()) {
			shoppingSendPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		}
	}

	private void toBuy() {
		String userID = UserInfoUtils.getUserID(getContext());
		// The goods ID is read from rechargePop, so this must run while the buy branch still holds
		// it. The user ID is sent twice, together with "1".
		addRequestCallToMap("toBuy", UserDataManager.toBuy(userID, rechargePop.getGridViewID(), userID, "1",
				(call, response) -> {
					// The server message is shown for every response code, but the host refresh
					// happens only on 100.
					HHSoftTipUtils.getInstance().showToast(getContext(), response.msg);
					if (response.code == 100) { 
						if (getActivity() instanceof UserShoppingActivity) {
							((UserShoppingActivity) getActivity()).refresh();
						}
					}
				}, (call, throwable) ->  ResponseUtils.defaultFailureCallBack(getContext(), call)));
	}

	private void getGoodsListDetails(int position) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// position comes from the adapter click and indexes the current page list data; the
		// request uses that row's goods ID.
		addRequestCallToMap("goodsInfo", UserDataManager.goodsInfo(getPageListData().get(position).getGoodsID(),
				UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
					// The progress dialog is closed before either outcome is handled, but only on
					// this response path.
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (response.code == 100) {
						getPouOut(position, (GoodsInfo) response.object);
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, throwable) ->  ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

	}
}
