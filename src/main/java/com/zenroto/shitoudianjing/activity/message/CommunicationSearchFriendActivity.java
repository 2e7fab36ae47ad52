/*
 * Lists users matching the "keyWord" extra through the paged list base class, and lets the user
 * open a profile or follow a result. getListData queries searchUserList with the current user ID,
 * page index and page size. It hands the base class the result list, an empty list on a non-100
 * code, or null on a request failure. Following a user calls editMsgUserRelation and, on success,
 * opens CommunicationActivity at index 1.
 */
package com.zenroto.shitoudianjing.activity.message;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.adapter.message.FriendSearchResultAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunicationSearchFriendActivity extends HHSoftUIBaseListActivity<MsgUserRelation> implements IAdapterViewClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.search_result);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        // Tapping the no-data view sets the same LOADING state that onCreate sets just below.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // Read on every page request, so each page queries the keyword the screen was opened with.
        // A missing extra passes null.
        String keyWord = getIntent().getStringExtra("keyWord");
        addRequestCallToMap("searchUserList", MessageDataManager.searchUserList(UserInfoUtils.getUserID(getPageContext()),
                keyWord, "" + getPageIndex(), "" + getPageSize(),
                (call, response) -> {
                    if (response.code == 100) {
                        callBack.callBack(response.object);
                    } else {
                        // Any non-100 code gives an empty list, so a server error and a search
                        // with no matches look the same to the base class.
                        callBack.callBack(new ArrayList<>());
                    }
                }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(final List<MsgUserRelation> dataList) {
        return new FriendSearchResultAdapter(getPageContext(), dataList, this);
    }

    @Override
    protected int getPageSize() {
        // Also sent as the page size of every searchUserList request.
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {
        // position indexes getPageListData, the same list the adapter shows.
        UserInfoActivity.jumpToUserInfoActivity(getPageContext(), getPageListData().get(position).getPUserID());
    }

    @Override
    public void adapterClickListener(int position, View v) {
        // "1" is the follow action. On success CommunicationActivity opens on index 1, the first
        // followed list ("1"). A failed request shows the network error message.
        addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()),
                getPageListData().get(position).getPUserID(), "1", (call, response) -> {
                    // Only code 100 counts as success. Other codes show the server message and
                    // leave the list unchanged.
                    if (response.code == 100) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.follow_success);
                        Intent intent = new Intent(getPageContext(), CommunicationActivity.class);
                        intent.putExtra("index", 1);
                        // This screen is not finished, so back from CommunicationActivity returns
                        // to the results.
                        startActivity(intent);
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    @Override
    public void adapterClickListener(int position, int index, View v) {

    }
}
