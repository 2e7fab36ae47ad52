/*
 * Shows the constellation options returned by the server on a white list and returns the tapped
 * one to the caller. The base list activity calls getListData for the data and instanceAdapter for
 * the adapter. A tap ends the page through itemClickListener with RESULT_OK, the constellation
 * name and its ID.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserPersonalConstellationAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星座列表-UserConstellationActivity
 */
public class UserConstellationActivity extends HHSoftUIBaseListActivity<UserInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面标题
        topViewManager().titleTextView().setText(R.string.info_constellation);
        // Entering LOADING here is what starts the first fetch, and no retry listener is set for
        // the no-data view.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        getPageListView().setBackgroundColor(ContextCompat.getColor(this.getPageContext(), R.color.white));

    }

    @Override
    protected int getPageSize() {
        return 15;
    }

    /**
     * There are three outcomes. Code 100 passes response.object to the callback unchanged, with no
     * cast or size check. Code 101 gives an empty list. Every other code, and every network
     * failure, gives null.
     */
    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        addRequestCallToMap("UserPersonalInfoConstellation", UserDataManager.userPersonalInfoConstellation((call, response) -> {
            if (100 == response.code) {
                callBack.callBack(response.object);
            } else if (101 == response.code) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserInfo> pageList) {
        return new UserPersonalConstellationAdapter(getPageContext(), pageList);
    }

    /**
     * The result carries "constellationName" and "constellationID" from the tapped item. Its index
     * comes straight from the page data backing the adapter.
     */
    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent();
        // 星座
        intent.putExtra("constellationName", getPageListData().get(position).getConstellationName());
        // 星座ID
        intent.putExtra("constellationID", getPageListData().get(position).getConstellationID());
        setResult(RESULT_OK, intent);
        finish();
    }
}
