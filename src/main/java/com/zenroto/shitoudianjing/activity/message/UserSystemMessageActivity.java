/*
 * Shows the current user's system messages as a paged list of 15 per page, fed by getListData,
 * drawn by SystemMessageAdapter and answered through the base list activity's hooks. Tapping an
 * unread message first marks it read on the server and then opens the page for its type. Tapping a
 * read message opens that page straight away. A long press offers to delete one message and then
 * reloads from page 1. Once the first page loads successfully, the header's more text becomes a
 * clear-all action, and its success puts the list into the no-data state.
 */
package com.zenroto.shitoudianjing.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.VipCenterActivity;
import com.zenroto.shitoudianjing.activity.user.ApplyAnchorActivity;
import com.zenroto.shitoudianjing.activity.user.UserBillDetailsActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserOrderActivity;
import com.zenroto.shitoudianjing.activity.user.UserPackageActivity;
import com.zenroto.shitoudianjing.activity.user.UserReceiveAndPayDetailActivity;
import com.zenroto.shitoudianjing.activity.user.UserWithdrawActivity;
import com.zenroto.shitoudianjing.activity.user.UserWithdrawRecordActivity;
import com.zenroto.shitoudianjing.adapter.message.SystemMessageAdapter;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.model.SystemUserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

/**
 * 系统消息
 */
public class UserSystemMessageActivity extends HHSoftUIBaseListActivity<SystemUserInfo> {
    /**
     * Set only in instanceAdapter and null before that. Kept so editMsgStatus can redraw a row
     * after changing its read flag locally.
     */
    private SystemMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set once here. The header's more text stays unset until a first page loads
        // successfully.
        topViewManager().titleTextView().setText(R.string.system_message);
        topViewManager().lineViewVisibility(View.GONE);
        //对listview长按点击事件
        getPageListView().setOnItemLongClickListener((parent, view, position, id) -> {
            setReturn(position);
            // Deletion runs only on the positive button. The list-view position counts header
            // rows, so it is shifted by getHeaderViewsCount before indexing the data: with one
            // header, a press at position 3 deletes data item 2.
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.delete_one_system_message_tip), (dialog, which) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == which) {
                    // 删除这一条的消息
                    delOneMsg(position - getPageListView().getHeaderViewsCount());
                }
            });
            // Returning true consumes the long press.
            return true;
        });

        // Tapping the no-data view puts the view back into LOADING, the same state set on the next
        // line when the screen opens.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    /**
     * Compares the raw list-view position with the header count. For a header row it ends the
     * list's refresh state and returns early.
     */
    private void setReturn(int position) {
        if (position < getPageListView().getHeaderViewsCount()) {
            getPageListView().onRefreshComplete();
            return;
        }
        if (position > getPageListView().getHeaderViewsCount() + getPageListData().size() - 1) {

        }
    }

    /**
     * 删除一条消息
     *
     * @param position 点击位置
     */
    private void delOneMsg(int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The message ID is read from the current page data at the header-adjusted index. The call
        // is registered in the base class's request map under a fixed key.
        addRequestCallToMap("delOneMsg", MessageDataManager.delOneMsg(getPageListData().get(position).getInfoID(), UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            // Only code 100 counts as success, while the server's msg is shown as a toast either
            // way. On success the whole list is fetched again from page 1 instead of the row being
            // removed locally.
            if (100 == response.code) {
                //删除成功，刷新列表
                setPageIndex(1);
                onPageLoad();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }


    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The page index is sent as a string. The response object goes to the base callback
        // whatever the code is, and null is passed when the request fails.
        addRequestCallToMap("getSystemMessage", MessageDataManager.getSystemMessage(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "", (call, response) -> {
            callBack.callBack(response.object);
            // Only a successful first page sets the background and installs the clear-all action,
            // so loading later pages does not set them again.
            if (100 == response.code && 1 == getPageIndex()) {
                getPageListView().setBackgroundColor(getResources().getColor(R.color.background));
                initClearView();
            }
        }, (call, t) -> callBack.callBack(null)));

    }

    /**
     * 额外布局——清除所有消息
     */
    private void initClearView() {
        topViewManager().moreTextView().setText(R.string.clear_all);
        topViewManager().moreTextView().setTextColor(getResources().getColor(R.color.text_black));
        // The confirm dialog is dismissed before its button is checked. Only the positive button
        // clears the messages.
        topViewManager().moreTextView().setOnClickListener(view -> DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.clear_system_message_tip), (dialog, which) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                clearSystemMessage();
            }
        }));
    }

    /**
     * 清除用户所有的系统消息
     */
    private void clearSystemMessage() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Clears every system message of the current user in one request, keyed by user ID only.
        addRequestCallToMap("clearSystemMessage", MessageDataManager.clearSystemMessage(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            // On success the list switches straight to NODATA without fetching again.
            if (100 == response.code) {
                //清空成功
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<SystemUserInfo> pageData) {
        // The adapter is built over the page data list handed in by the base class and is stored
        // for later redraws.
        adapter = new SystemMessageAdapter(getPageContext(), pageData);
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {
        // Only the exact string "1" counts as read. Any other value, null included, takes the
        // unread path, which marks the message read before it opens.
        if ("1".equals(getPageListData().get(position).getIsRead())) {
            //已读
            jumpToSystemMessageInfo(position);
        } else {
            //未读，需要调用接口，更改状态
            editMsgStatus(position);
        }
    }

    /**
     * 根据消息类型跳转到对应页面
     */
    private void jumpToSystemMessageInfo(int position) {
        // The intent stays null for types that open nothing here: 8 and 16 open the user page
        // through jumpToUserInfoActivity, while 19 and 22 do nothing. The null check at the end
        // then skips startActivity.
        Intent intent = null;
        switch (getPageListData().get(position).getType()) {
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "11":
            case "12":
                intent = new Intent(getPageContext(), UserOrderActivity.class);
                break;
            case "6":
                intent = new Intent(getPageContext(), CommunicationActivity.class);
                // Type 6 opens CommunicationActivity with currentpage 2.
                intent.putExtra("currentpage", 2);
                break;
            case "7":
                intent = new Intent(getPageContext(), VipCenterActivity.class);
                break;
            case "8":
                UserInfoActivity.jumpToUserInfoActivity(getPageContext(), UserInfoUtils.getUserID(getPageContext()));
                break;
            case "9":
                intent = new Intent(getPageContext(), UserWithdrawRecordActivity.class);
                break;
            case "10":
                intent = new Intent(getPageContext(), UserBillDetailsActivity.class);
                // Type 10 opens the bill details with mark "2", while types 13 and 14 below use
                // mark "1" and also pass pageIndex 1.
                intent.putExtra("mark", "2");
                break;
            case "13":
            case "14":
                intent = new Intent(getPageContext(), UserBillDetailsActivity.class);
                intent.putExtra("mark", "1");
                intent.putExtra("pageIndex", 1);
                break;
            case "15":
                intent = new Intent(getPageContext(), ApplyAnchorActivity.class);
                intent.putExtra("isEdit", "1");
                break;
            case "16":
                UserInfoActivity.jumpToUserInfoActivity(getPageContext(), UserInfoUtils.getUserID(getPageContext()));
                break;
            case "17":
                intent = new Intent(getPageContext(), UserReceiveAndPayDetailActivity.class);
                break;
            case "19":
            case "22":
                break;
            case "23":
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                // Type 23 uses the message's own title for the web page, unlike the default case,
                // which uses the fixed system-message title.
                intent.putExtra("title", getPageListData().get(position).getTitle());
                intent.putExtra("url", getPageListData().get(position).getInfoUrl());
                break;
            case "18":
            case "24":
                intent = new Intent(getPageContext(),UserWithdrawActivity.class);
                // Types 18 and 24 pass changeType "2" to the withdraw screen, while type 25 passes
                // "1".
                intent.putExtra("changeType", "2");
                break;
            case "20":
            case "21":
                intent = new Intent(getPageContext(),UserPackageActivity.class);
                intent.putExtra("changeType", "2");
                break;
            case "25":
                intent = new Intent(getPageContext(),UserWithdrawActivity.class);
                intent.putExtra("changeType", "1");
                break;
            //webview
            default:
                // Any type not listed above, for example "26", opens the message's URL in a web
                // view titled system message.
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.system_message));
                intent.putExtra("url", getPageListData().get(position).getInfoUrl());
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 更改用户消息状态
     *
     * @param position 点击位置
     */
    private void editMsgStatus(final int position) {
        // The progress dialog is dismissed on both success and failure. A code other than 100 just
        // closes the dialog, with no toast and no navigation.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("editsystemusermsgstate",
                MessageDataManager.editsystemusermsgstate(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getInfoID(),
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (100 == response.code) {
                                //成功--更改本地数据状态
                                getPageListData().get(position).setIsRead("1");
                                // Redraws the list so the row shows its new read state before the
                                // next page opens.
                                adapter.notifyDataSetChanged();
                                jumpToSystemMessageInfo(position);
                            }

                        }, (call, t) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }));
    }

    @Override
    protected int getPageSize() {
        // 15 messages are requested per page.
        return 15;
    }

}
