/*
 * Shows the current user's lottery draw records as a paged list of fifteen per page, loaded
 * through SocialDataManager.getWinPriceList and drawn by SocialWinPriceResultAdapter; tapping a
 * record does nothing.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.social.SocialWinPriceResultAdapter;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialWinPriceActivity extends HHSoftUIBaseListActivity<LotteryDrawRecord> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.social_win_price_result);
        // The list starts in the loading state as soon as the screen is created.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack hhSoftCallBack) {
        addRequestCallToMap("getWinPriceList", SocialDataManager.getWinPriceList(getPageIndex(), UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    // Code 100 passes the page of records, and 101 passes an empty list. Any other
                    // code passes null, and so does a network failure, which shows no default
                    // failure message here.
                    if (response.code == 100) {
                        hhSoftCallBack.callBack(response.object);
                    } else if (response.code == 101) {
                        hhSoftCallBack.callBack(new ArrayList<>());
                    } else {
                        hhSoftCallBack.callBack(null);
                    }
                }, (call, t) -> hhSoftCallBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<LotteryDrawRecord> list) {
        return new SocialWinPriceResultAdapter(getPageContext(), list);
    }

    /**
     * Records are display only, so a tap is ignored.
     */
    @Override
    protected void itemClickListener(int position) {
    }

    @Override
    protected int getPageSize() {
        // Fifteen records are requested per page, the same size as the room search list.
        return 15;
    }
}
