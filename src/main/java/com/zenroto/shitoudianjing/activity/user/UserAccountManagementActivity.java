/*
 * Shows the current user's accounts as a paged, swipeable list: tapping a row hands that account
 * back to the calling screen, and swiping a row reveals a delete action. The base list activity
 * drives loading: setting the LOADING state starts a page load that calls getListData, whose
 * callback gives the base class either a list, an empty list or null. The top-right button opens
 * the add-account screen. A successful add or delete resets the page index to 1 and reloads. Each
 * network call is registered by name through addRequestCallToMap.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zenvirix.activity.HHSoftUIBaseSwipeListActivity;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenvirix.view.swipe.SwipeMenuItem;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserAccountListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserAccountInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 描述：账户管理
 */
public class UserAccountManagementActivity extends HHSoftUIBaseSwipeListActivity<UserAccountInfo> {
    /**
     * Request code that onActivityResult matches to recognise a return from the add-account
     * screen.
     */
    private static final int REQUEST_CODE_FOR_ACCOUNT_ADD = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_account_manager);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        //右上角标签文字
        topViewManager().moreTextView()
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_top_right_image,
                        0, 0, 0);
        topViewManager().moreTextView().setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), UserAccountAddActivity.class);
            // Started for a result so that onActivityResult can reload the list once an account
            // has been added.
            startActivityForResult(intent, REQUEST_CODE_FOR_ACCOUNT_ADD);
        });
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
        // The swipe menu and its click handler are installed before the LOADING state below starts
        // the first fetch.
        initListener();
        //加载数据
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        Call<String> requestCall = UserDataManager.userAccountList("" + getPageIndex(), "" +
                getPageSize(), userID, (call, response) -> {
            if (100 == response.code) {
                callBack.callBack(response.object);
            } else if (101 == response.code) {
                callBack.callBack(new ArrayList<UserAccountInfo>());
            } else {
                callBack.callBack(null);
            }
        }, (call, t) -> callBack.callBack(null));
        addRequestCallToMap("userAccountList", requestCall);
    }

    @Override
    protected UserAccountListAdapter instanceAdapter(List<UserAccountInfo> list) {
        return new UserAccountListAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent();
        intent.putExtra("userAccountID", getPageListData().get(position).getUserAccountID());
        intent.putExtra("accountType", getPageListData().get(position).getAccountType());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful return from the add screen reloads. The page index is reset to 1
            // so that the reload starts from the first page rather than from the last page loaded.
            if (requestCode == REQUEST_CODE_FOR_ACCOUNT_ADD) {
                //重新加载
                setPageIndex(1);
                this.onPageLoad();
            }
        }
    }

    /**
     * Gives each row one swipe item, a delete button whose 80 dp width is converted to pixels for
     * the current screen density.
     */
    private void initListener() {
        //此处ListView是加载更多的那个ListView
        getPageListView().setMenuCreator((menu, viewType) -> {
            // 创建 item 中的选项 item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
            // set item background 背景
            deleteItem.setBackground(ContextCompat.getDrawable(getPageContext(), R.color.main_base_color));
            //设置宽度
            deleteItem.setWidth(HHSoftDensityUtils.dip2px(getPageContext(), 80));
            //设置文字
            deleteItem.setTitle(R.string.delete_for_friend);
            // set item title font color 文字颜色
            deleteItem.setTitleColor(getResources().getColor(R.color.white));
            // set item title fontsize 字体大小
            deleteItem.setTitleSize(16);
            //添加到菜单中
            menu.addMenuItem(deleteItem);
            return true;
        });
        getPageListView().setOnMenuItemClickListener((itemPosition, slideMenu, subPosition) -> {
            // An account whose isDefault is "1" is not offered for deletion; a toast explains why
            // instead of the confirmation dialog opening.
            if (getPageListData().get(itemPosition).getIsDefault().equals("1")) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.not_delete_account);
            } else {
                deleteDialog(itemPosition);
            }
            return false;
        });
    }

    /**
     * 删除账号弹框
     */
    private void deleteDialog(final int position) {
        DialogUtils.showOptionDialog(getPageContext(), getPageContext().getString(R.string.are_you_sure_delete_account),
                (dialog, action) -> {
                    // The dialog closes for every action, and only the POSITIVE action goes on to
                    // delete the account.
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        deleteAccount(position);
                    }
                });
    }

    /**
     * Reads the account ID from the loaded data at the swiped position and shows a progress
     * dialog, which both callbacks dismiss. The server's message is shown whatever the code is.
     * Only code 100 reloads the list from page 1, so that the deleted row disappears.
     */
    private void deleteAccount(final int position) {
        String userAccountID = getPageListData().get(position).getUserAccountID();
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        Call<String> requestCall = UserDataManager.delUserAccount(userAccountID, userID,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        setPageIndex(1);
                        onPageLoad();
                    }
                }, (call, t) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // On a transport failure the shared default failure handler reports the error
                    // instead of the server message.
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                });
        addRequestCallToMap("delUserAccount", requestCall);
    }
}
