/*
 * Shows recharge records in pages of 15. The "mark" extra from the hosting activity's intent is
 * passed straight into the rechargeRecordList request. Code 100 passes on the returned list, other
 * codes an empty list, and a network error null.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenroto.shitoudianjing.adapter.user.UserBillRechargeListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.RechargeRecordInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class BillRechargeFragment extends HHSoftUIBaseListFragment<RechargeRecordInfo> {


    @Override
    protected void onCreate() {
        super.onCreate();
        // Clears the top bar's children and starts in the loading state; tapping the no-data view
        // goes back to loading.
        topViewManager().topView().removeAllViews();
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA,
                v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }
    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Read again on every page request and sent unchanged.
        String mark = getActivity().getIntent().getStringExtra("mark");
        addRequestCallToMap("rechargeRecordList", UserDataManager.rechargeRecordList(
                UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "", getPageSize() + "",
                mark, (call, response) -> {
                    // The list in response.object is passed on as is, without copying.
                    if (response.code == 100) {
                        List<RechargeRecordInfo> list = (List<RechargeRecordInfo>) response.object;
                        callBack.callBack(list);
                    } else {
                        callBack.callBack(new ArrayList<>());
                    }
                }, (call, e) -> callBack.callBack(null)));

    }

    @Override
    protected BaseAdapter instanceAdapter(List<RechargeRecordInfo> list) {
        // A new adapter over the rows list is returned each time the base fragment asks for one.
        UserBillRechargeListAdapter mAdapter= new UserBillRechargeListAdapter(getPageContext(), list);

        return mAdapter;
    }

    @Override
    protected int getPageSize() {
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {

    }
}
