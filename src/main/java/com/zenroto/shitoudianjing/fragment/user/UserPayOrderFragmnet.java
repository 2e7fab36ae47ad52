/*
 * Lists the user's skill orders page by page, 15 at a time, for the side named by changeType ("1"
 * taking orders, "2" placing them). getListData fetches each page for that side. The adapter
 * reports button taps back through adapterClickListener, which turns the order's state and the
 * tapped button into an edit code for orderOpear, or opens the comment or complaint screen. A
 * successful edit, or an OK result from either screen, resets to page 1 and reloads the list.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserCommentActivity;
import com.zenroto.shitoudianjing.activity.user.UserComplaintActivity;
import com.zenroto.shitoudianjing.adapter.user.UserOrderListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.SkillOrderInfo;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：个人中心的订单界面
 */
public class UserPayOrderFragmnet extends HHSoftUIBaseListFragment<SkillOrderInfo> implements IAdapterViewClickListener {
    /**
     * Request codes for the comment and complaint screens; onActivityResult reloads only for these
     * two.
     */
    private static final int SKILL_COMMENT = 11;
    private static final int USER_COMPLAINT = 12;
    //个人中心界面传过来的1为接单，2为下单
    private String changeType;

    /**
     * Factory that stores the side under "changeType", which onCreate reads back; a fragment built
     * any other way needs the same argument.
     */
    public static UserPayOrderFragmnet instence(final String type) {
        UserPayOrderFragmnet finalFragment = new UserPayOrderFragmnet();
        Bundle bundle = new Bundle();
        bundle.putString("changeType", type);
        finalFragment.setArguments(bundle);
        return finalFragment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Read before the load state is set, since getListData and the adapter both use it.
        changeType = getArguments().getString("changeType");
        topViewManager().topView().removeAllViews();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
        // Tapping the empty view puts the page back into the loading state.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    @Override
    protected void getListData(final HHSoftCallBack back) {
        // Page index and size are sent as strings, together with the side that filters the orders.
        addRequestCallToMap("orderList", UserDataManager.orderList(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "", getPageSize() + "", changeType, (call, response) -> {
            // Code 100 hands over the page. Any other code gives an empty list and a transport
            // failure gives null, so no data and a failed request reach the base list as different
            // values.
            if (response.code == 100) {
                back.callBack(response.object);
            } else {
                back.callBack(new ArrayList<>());
            }
        }, (call, t) -> back.callBack(null)));
    }



    @Override
    protected BaseAdapter instanceAdapter(final List<SkillOrderInfo> pageValues) {
        // The adapter receives this fragment as its click listener, along with the side, so its
        // buttons call back into adapterClickListener.
        return new UserOrderListAdapter(getPageContext(), pageValues, this, changeType);
    }

    @Override
    protected int getPageSize() {
        // Also sent with each request as the page size.
        return 15;
    }

    @Override
    public void adapterClickListener(final int position, View view) {
        //订单主键ID
        final String skillOderID = getPageListData().get(position).getSkillOrderID();
        //订单状态
        final String orderState = getPageListData().get(position).getOrderState();
        // Both values are read from the tapped row before the switch on the view id; a view id not
        // listed does nothing.
        switch (view.getId()) {
            // The message area opens a chat. On side "1" the partner is the order's recive user;
            // on any other side it is the order's user.
            case R.id.ll_user_order_message:
                if (changeType.equals("1")) {
                    //接单
                    RongYunUtils.startChat(getPageContext(), getPageListData().get(position).getReciveUserID(), getPageListData().get(position).getReciveNickName());
                } else {
                    RongYunUtils.startChat(getPageContext(), getPageListData().get(position).getUserID(), getPageListData().get(position).getNickName());
                }
                break;
            // First button. For example, side "1" with state "2" sends edit code "3", and side "2"
            // with state "1" sends "2". States 6, 7 and 8 ask for confirmation and then delete,
            // with code "5" on side "1" and "7" on any other side.
            case R.id.tv_user_order_opear_1:
                if (changeType.equals("1")) {
                    //接单
                    if (orderState.equals("2")) {
                        //等待见面-- 等待完成
                        orderOpear(skillOderID, "3");
                    } else if (orderState.equals("4")) {
                        // Side "1" with state "4" sends code "4"; state "5" opens the comment
                        // screen instead.
                        orderOpear(skillOderID, "4");
                    } else if (orderState.equals("5")) {
                        //去评价
                        Intent intent = new Intent(getPageContext(), UserCommentActivity.class);
                        intent.putExtra("skillOrderID", skillOderID);
                        // The result comes back to onActivityResult under SKILL_COMMENT.
                        startActivityForResult(intent,SKILL_COMMENT);
                    } else if (orderState.equals("6")) {
                        //删除订单按钮
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_del_prdeer), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                orderOpear(skillOderID, "5");
                            }
                        });
                    } else if (orderState.equals("7")) {
                        //删除订单按钮
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_del_prdeer), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                orderOpear(skillOderID, "5");
                            }
                        });
                    } else if (orderState.equals("8")) {
                        //删除订单按钮
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_del_prdeer), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                orderOpear(skillOderID, "5");
                            }
                        });
                    }

                } else {
                    //下单
                    if (orderState.equals("1")) {
                        // Any side other than "1" takes this branch. State "1" sends code "2" and
                        // state "3" sends "6"; other states without a branch do nothing.
                        orderOpear(skillOderID, "2");

                    } else if (orderState.equals("3")) {
                        orderOpear(skillOderID, "6");
                    } else if (orderState.equals("6")) {
                        //删除订单按钮
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_del_prdeer), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                orderOpear(skillOderID, "7");
                            }
                        });
                    } else if (orderState.equals("7")) {
                        //删除订单按钮
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_del_prdeer), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                orderOpear(skillOderID, "7");
                            }
                        });
                    } else if (orderState.equals("8")) {
                        //删除订单按钮
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_del_prdeer), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.POSITIVE) {
                                orderOpear(skillOderID, "7");
                            }
                        });
                    }
                }
                break;
            // Second button. Side "1" with state "4" opens the complaint screen, and any other
            // side with state "1" sends code "1"; every other combination does nothing.
            case R.id.tv_user_order_opear_2:
                if (changeType.equals("1")) {
                    //接单
                    if (orderState.equals("4")) {
                        //投诉订单
                        Intent intent = new Intent(getPageContext(), UserComplaintActivity.class);
                        intent.putExtra("skillOrderID", skillOderID);
                        // The result comes back under USER_COMPLAINT.
                        startActivityForResult(intent,USER_COMPLAINT);
                    }
                } else {
                    //下单
                    if (orderState.equals("1")) {
                        orderOpear(skillOderID, "1");
                    }
                }
                break;
        }
    }

    /**
     * 操作订单
     */
    private void orderOpear(String skillOderID, final String orderType) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The progress dialog is closed on success and on failure, and a failure shows the network
        // error; a non-100 code shows no toast and does not reload the list.
        addRequestCallToMap("orderEdit", UserDataManager.orderEdit(skillOderID, orderType, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                // Resetting to page 1 before loading makes the refreshed list start from the top,
                // so the edited order shows its new state.
                setPageIndex(1);
                onPageLoad();
            }
        }, (call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * Only the two-argument click form is used by this screen.
     */
    @Override
    public void adapterClickListener(final int position, final int type, final View view) {

    }

    /**
     * Row taps do nothing; all actions go through the buttons.
     */
    @Override
    protected void itemClickListener(final int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled comment or complaint screen leaves the list as it is.
        if (resultCode==Activity.RESULT_OK&&(requestCode==SKILL_COMMENT||requestCode==USER_COMPLAINT)){
            setPageIndex(1);
            onPageLoad();
        }
    }
}
