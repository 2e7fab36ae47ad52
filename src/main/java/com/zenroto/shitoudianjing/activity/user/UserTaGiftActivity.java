/*
 * Shows a paged grid of gifts for the user whose ID arrives in the pUserID intent extra, 15 per
 * page and 4 per row.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.GiftAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.List;

import retrofit2.Call;

/**
 * 用户--ta的礼物
 */
public class UserTaGiftActivity extends HHSoftUIBaseListActivity<GiftInfo> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        topViewManager().titleTextView().setText(getString(R.string.ta_gift));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Requests the current page with its index and size as text. The response object goes to
        // the base list callback as is, and a network failure passes null.
        Call<String> getUserGiftList = UserDataManager.getUserGiftList(getPageIndex() + "", getPageSize() + "", getIntent().getStringExtra("pUserID"), (call, response) -> {
            callBack.callBack(response.object);
        }, ((call, e) -> {
            callBack.callBack(null);
        }));
        addRequestCallToMap("getUserGiftList", getUserGiftList);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GiftInfo> adpterList) {
        GiftAdapter adapter = new GiftAdapter(getPageContext(), adpterList, false);
        // GiftAdapter builds each cell, and the wrapper lays the cells out four to a row with 15dp
        // spacing, forwarding taps to itemClickListener with the position.
        return new HHMultiItemRowListAdapter(getPageContext(), adapter, 4, HHSoftDensityUtils.dip2px(getPageContext(), 15), (parent, view, position, id) -> itemClickListener(position));
    }

    @Override
    protected int getPageSize() {
        // Page size, sent with every list request.
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {

    }
}
