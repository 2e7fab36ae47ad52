/*
 * Shows a user's change records in pages of 15. The "mark" extra on the hosting activity's intent
 * picks either the goldChangeList or the diamondsChangeList request. Each response is passed to
 * the base list fragment's callback: a list on code 100, an empty list on any other code, and null
 * on a network error. The same mark is passed to the adapter.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenroto.shitoudianjing.adapter.user.UserBillConsumeListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GoldChangeRecord;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class BillConsumeFragment extends HHSoftUIBaseListFragment<GoldChangeRecord> {


    /**
     * Set on every getListData call, before the adapter is built from the first page's result, so
     * the adapter gets the same value as the request.
     */
    private String mark;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Removes every child of the top bar, leaving no title bar inside the fragment.
        topViewManager().topView().removeAllViews();
        // Tapping the no-data view switches the page back to the loading state.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA,
                v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        mark = getActivity().getIntent().getStringExtra("mark");
        // "1" selects the goldChangeList request; any other value selects diamondsChangeList.
        if (mark.equals("1")) {
            // The request is stored under a name in the fragment's request map; page index and
            // size go as strings, and the last argument is always "1".
            addRequestCallToMap("goldChangeList",
                    UserDataManager.goldChangeList(UserInfoUtils.getUserID(getPageContext()),
                            getPageIndex() + "", getPageSize() + "", "1",
                            (call, response) -> {
                                // Code 100 carries the records in response.object; they are copied
                                // one by one into a new list before being handed on.
                                if (response.code == 100) {
                                    List<GoldChangeRecord> list2 = (List<GoldChangeRecord>) response.object;
                                    List<GoldChangeRecord> list = new ArrayList<>();
                                    for (int i = 0; i < list2.size(); i++) {
                                        GoldChangeRecord bean = list2.get(i);
                                        list.add(bean);
                                    }
                                    callBack.callBack(list);
                                } else {
                                    // Any other code still calls back, with an empty list.
                                    callBack.callBack(new ArrayList<>());
                                }
                            }, (call, e) -> callBack.callBack(null)));
        } else {
            addRequestCallToMap("diamondsChangeList",
                    UserDataManager.diamondsChangeList(UserInfoUtils.getUserID(getPageContext()),
                            getPageIndex() + "", getPageSize() + "", "1",
                            (call, response) -> {
                                if (response.code == 100) {
                                    List<GoldChangeRecord> list2 = (List<GoldChangeRecord>) response.object;
                                    List<GoldChangeRecord> list = new ArrayList<>();
                                    for (int i = 0; i < list2.size(); i++) {
                                        GoldChangeRecord bean = list2.get(i);
                                        list.add(bean);
                                    }
                                    callBack.callBack(list);
                                } else {
                                    callBack.callBack(new ArrayList<>());
                                }
                            }, (call, e) -> callBack.callBack(null)));
        }
    }


    @Override
    protected BaseAdapter instanceAdapter(List<GoldChangeRecord> list) {
        // The adapter gets the same mark that chose the request.
        return new UserBillConsumeListAdapter(getPageContext(), list, mark);
    }

    @Override
    protected int getPageSize() {
        // Fifteen records are requested for every page.
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {

    }
}
