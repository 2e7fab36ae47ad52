/*
 * Pages through gold change records for the signed-in user, with the record type fixed to "2" in
 * the goldChangeList request. Each page's result goes back through the callback: the records on
 * code 100, an empty list for any other code, and null if the request fails. Rows are drawn by
 * UserOrderReceiveAdapter in mode "1", 15 per page.
 */
package com.zenroto.shitoudianjing.fragment.user;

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

/**
 * 文件描述：余额明细页面
 */
public class UserOrderReceiveFragment extends HHSoftUIBaseListFragment<GoldChangeRecord> {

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
        // Page index and size are sent as strings, so the first page is sent as "1" and "15".
        addRequestCallToMap("goldChangeList", UserDataManager.goldChangeList(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "",
                getPageSize() + "", "2", (call, response) -> {
                    if (response.code == 100) {
                        callBack.callBack(response.object);
                    } else {
                        callBack.callBack(new ArrayList<>());
                    }
                }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GoldChangeRecord> pageListData) {
        // Uses mode "1", where the diamond list uses mode "2" of the same adapter.
        return new UserOrderReceiveAdapter(getPageContext(), pageListData, "1");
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
