/*
 * Shows the current user's withdrawal history as a paged list. getListData requests one page of
 * records for the stored user ID, sized by getPageSize, and reports the outcome through the base
 * class's callback. instanceAdapter wraps the loaded records in UserWithdrawRecordListAdapter.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserWithdrawRecordListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.WithdrawalsInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class UserWithdrawRecordActivity extends HHSoftUIBaseListActivity<WithdrawalsInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.withdraw_record);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        // Tapping the no-data view returns the page to LOADING, the state onCreate also ends in.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 请求列表数据
     *
     * @param callBack 回调
     */
    @Override
    protected void getListData(HHSoftCallBack callBack) {
        String userId = UserInfoUtils.getUserID(getPageContext());
        // The page index and size are sent as strings. Code 100 passes the response object on, any
        // other code passes an empty list, and a failed request passes null, giving the callback
        // three distinct outcomes.
        UserDataManager.withdrawalsInfoList(userId, getPageIndex() + "", getPageSize() + "", (call, response) -> {
            if (response.code == 100) {
                callBack.callBack(response.object);
                return;
            }
            callBack.callBack(new ArrayList<>());
        }, (call, t) -> callBack.callBack(null));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<WithdrawalsInfo> list) {
        return new UserWithdrawRecordListAdapter(getPageContext(), list);
    }

    @Override
    protected void itemClickListener(int position) {

    }

    @Override
    protected int getPageSize() {
        // Each request asks for 15 records.
        return 15;
    }
}
