/*
 * Shows a paged list of the current user's blacklisted relations, 15 per page, through the base
 * list activity. getListData requests one page. A response code of 100 passes the returned object
 * to the callback, any other code passes an empty list, and a network failure passes null.
 * Clicking an item's adapter control sends a relation change for that user and then reloads the
 * list from the first page. Tapping the no-data placeholder returns the screen to the loading
 * state it enters on creation.
 */
package com.zenroto.shitoudianjing.activity.user;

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
import com.zenroto.shitoudianjing.adapter.user.UserBlankListAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单首页
 **/
public class UserBlankListActivity extends HHSoftUIBaseListActivity<MsgUserRelation>
        implements IAdapterViewClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_black);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        loadViewManager().setOnClickListener(
                HHSoftLoadStatus.NODATA,
                v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The call is stored under the "userBlackList" key. The page index and page size are sent
        // as strings, built from the base class's current page and getPageSize.
        addRequestCallToMap("userBlackList", UserDataManager.userBlackList(
                UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "", getPageSize() + "",
                (call, response) -> {
                    if (response.code == 100) {
                        callBack.callBack(response.object);
                    } else {
                        callBack.callBack(new ArrayList<>());
                    }
                }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MsgUserRelation> pageDataList) {
        return new UserBlankListAdapter(getPageContext(), pageDataList, this);
    }

    @Override
    protected int getPageSize() {
        // This value is sent with every page request as the page size.
        return 15;
    }

    /**
     * Tapping a whole row does nothing; only the adapter's own control, reported through
     * adapterClickListener, acts.
     */
    @Override
    protected void itemClickListener(int position) {

    }

    @Override
    public void adapterClickListener(int position, View view) {
        //把此人移出黑名单
        cancaleBlack(getPageListData().get(position).getPUserID());
    }

    @Override
    public void adapterClickListener(int position, int type, View view) {

    }

    protected void cancaleBlack(String puserID) {
        // Sends change type "4" for the other user, with the current user's ID first. The chat
        // settings screen sends the same value when its blacklist box is unchecked.
        addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(
                UserInfoUtils.getUserID(getPageContext()),
                puserID, "4", (call, response) -> {
                    if (response.code == 100) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        // On success the list is reloaded from page 1 so the removed user
                        // disappears. Code 101 only shows the message, other codes are silent, and
                        // a failure shows the network error.
                        setPageIndex(1);
                        onPageLoad();
                    } else if (response.code == 101) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

}
