/*
 * Search results list of users. It reads the keyword from the launching intent and shows the
 * loading state; the list base class then pages through results by calling getListData with its
 * page index and a page size of 15. instanceAdapter wires each row's follow button to toFollow,
 * which updates that row's follow flag in place, and tapping a row opens that user's profile.
 * initListener handles the keyboard search action by saving the query to search history and
 * reloading from page 1.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserSearchReasonAdapter;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.db.DBManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

public class UserSearchReasonActivity extends HHSoftUIBaseListActivity<UserInfo> {
    private EditText editText;
    private ImageView backImageView;
    private UserSearchReasonAdapter adapter;
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.search_result);
        keyWord = getIntent().getStringExtra("keyWord");
        // Puts the screen into its loading state before the first list request.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Fills the search box with the keyword and places the cursor at its end; it expects the
     * "keyWord" extra to be present, since length() is called on it.
     */
    private void initValue() {
        keyWord = getIntent().getStringExtra("keyWord");
        editText.setText(keyWord);
        editText.setSelection(keyWord.length());
    }

    private void initListener() {
        backImageView.setOnClickListener(v -> finish());
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchContent = editText.getText().toString().trim();
                // A blank query shows a prompt but still returns true, so the search action counts
                // as handled.
                if (TextUtils.isEmpty(searchContent)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_search_content);
                    return true;
                }
                String userID = UserInfoUtils.getUserID(getPageContext());
                // The history insert runs on a new thread so the database write stays off the UI
                // thread.
                new Thread(() -> DBManager.getInstance(getPageContext()).addSearchHistory(userID, searchContent, "1")).start();
                // Resets to the first page so the reload starts from the top of the results.
                setPageIndex(1);
                onPageLoad();
                return true;
            }
            return false;
        });
    }


    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Page index and size are sent as strings; on failure the callback receives null instead
        // of a list.
        addRequestCallToMap("getUserSearchList", IndexDataManager.getUserSearchList(getPageIndex() + "", getPageSize() + "", userID, keyWord,
                (call, listResponse) -> callBack.callBack(listResponse.object), (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserInfo> pageList) {
        adapter = new UserSearchReasonAdapter(getPageContext(), pageList, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int groupPosition, View view) {
                // Only a click on the follow button's id triggers an action; child-level clicks
                // are ignored.
                if (R.id.tv_invitation_friend_add == view.getId()) {
                    toFollow(groupPosition);
                }
            }

            @Override
            public void adapterClickListener(int groupPosition, int childPosition, View view) {

            }
        });
        return adapter;
    }

    private void toFollow(int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // The server message is shown whatever the code. On code 100 the row's isFollow is set to
        // "1" locally and the adapter is redrawn, without reloading the list.
        addRequestCallToMap("editUserRelation", IndexDataManager.editUserRelation(UserInfoUtils.getUserID(getPageContext()),
                getPageListData().get(position).getPUserID(), "1", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        //关注成功
                        getPageListData().get(position).setIsFollow("1");
                        adapter.notifyDataSetChanged();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected void itemClickListener(int position) {
        // Opens the profile of the user in the tapped row, by its PUserID.
        UserInfoActivity.jumpToUserInfoActivity(getPageContext(), getPageListData().get(position).getPUserID());
    }

    @Override
    protected int getPageSize() {
        // Each page request asks for 15 users.
        return 15;
    }
}
