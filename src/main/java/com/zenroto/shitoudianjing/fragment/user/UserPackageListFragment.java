/*
 * Shows a user's backpack as two grids, one for overdue items and one for current items, loaded by
 * a single request filtered by the "mark" argument. onCreate builds the layout and sets the
 * loading state. onPageLoad fetches both lists into allInfo, and setValues builds one adapter per
 * grid from it. Tapping a current item asks for confirmation, then toChangeStyle sends the use or
 * cancel request and reloads the whole page through onPageLoad on success. The type read in
 * onCreate is sent with both requests, so onCreate must run before either.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.view.View;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.ShoppingAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserPackageAllInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

//背包列表
public class UserPackageListFragment extends HHSoftUIBaseLoadFragment {
    /**
     * Grid for the overdue goods list; its adapter ignores clicks.
     */
    private HHAtMostGridView overTimeGridView;
    private HHAtMostGridView noOverTimeTimeGridView;
    /**
     * Replaced on each successful load; the click handler and toChangeStyle index into its goods
     * list by adapter position, and both adapters are rebuilt from each new instance.
     */
    private UserPackageAllInfo allInfo;//所有的背包列表
    /**
     * Header over the overdue grid; shown only when that list has items, and hidden on no data or
     * failure.
     */
    private TextView overTextView;
    private String type;


    @Override
    protected void onCreate() {
        topViewManager().topView().removeAllViews();
        topViewManager().lineViewVisibility(View.GONE);
        // Read once here and sent unchanged with both the list request and the change request.
        type = getArguments().getString("mark");
        containerView().addView(initView());
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        //查询用户的背包列表
        addRequestCallToMap("userPackage", UserDataManager.userPackage(UserInfoUtils.getUserID(getPageContext()), type, (call, response) -> {
            // Code 100 carries the data, and 101 is treated as no data; any other code, or a
            // transport failure, is shown as a failed load.
            if (response.code == 100) {
                allInfo = (UserPackageAllInfo) response.object;
                // Adapters are rebound before the load state is switched.
                setValues();
                // NODATA is chosen only when both lists are non-null and empty. For example, an
                // empty overdue list with two current goods gives SUCCESS, and so does a null list
                // on either side.
                if (allInfo.getOverdueGoodsList() == null || allInfo.getOverdueGoodsList().size() != 0 || allInfo.getGoodsList() == null || allInfo.getGoodsList().size() != 0) {
                    //有数据
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                } else {
                    //无数据
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }
            } else if (response.code == 101) {
                //无数据
                overTextView.setVisibility(View.GONE);
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                //失败
                overTextView.setVisibility(View.GONE);
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> {
            //失败
            overTextView.setVisibility(View.GONE);
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    /**
     * 初始化资源
     *
     * @return view
     */
    private View initView() {
        View pageLayout = View.inflate(getContext(), R.layout.item_user_pacage, null);
        overTimeGridView = (HHAtMostGridView) getViewByID(pageLayout, R.id.gv_user_package_over_time);
        noOverTimeTimeGridView = (HHAtMostGridView) getViewByID(pageLayout, R.id.gv_user_package_no_over_time);
        overTextView = getViewByID(pageLayout, R.id.tv_package_overtime);
        return pageLayout;
    }

    /**
     * 绑定数据
     */
    private void setValues() {
        // Overdue goods get mode "1" and a listener that ignores both click kinds, so they cannot
        // be changed from here.
        ShoppingAdapter overAdapter = new ShoppingAdapter(getContext(), allInfo.getOverdueGoodsList(), new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View view) {

            }

            @Override
            public void adapterClickListener(int position, int type, View view) {
            }
        }, "1");
        overTimeGridView.setAdapter(overAdapter);
        // Current goods get mode "2". A click asks whether to use the item, or whether to cancel
        // it when its isDefault flag is "1".
        ShoppingAdapter noOverAdapter = new ShoppingAdapter(getContext(), allInfo.getGoodsList(), new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View view) {
                //更换头像框等
                String message = "1".equals(allInfo.getGoodsList().get(position).getIsDefault()) ? getString(R.string.are_you_sure_cancel_use) : getString(R.string.are_you_sure_use);
                DialogUtils.showOptionDialog(getPageContext(), message, (dialog, action) -> {
                    // The dialog is closed for either button; only the positive action sends the
                    // request.
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        //确定按钮
                        toChangeStyle(position);
                    }
                });
            }

            @Override
            public void adapterClickListener(int position, int type, View view) {

            }
        }, "2");
        noOverTimeTimeGridView.setAdapter(noOverAdapter);
        // A null list is handled like an empty one, so the header hides in both cases.
        if (allInfo.getOverdueGoodsList() == null || allInfo.getOverdueGoodsList().size() == 0) {
            overTextView.setVisibility(View.GONE);
        } else {
            overTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更换装扮
     */
    private void toChangeStyle(final int position) {
        // The success callback closes this progress dialog before anything else.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("userSetupHeadFrame", UserDataManager.userSetupHeadFrame(UserInfoUtils.getUserID(getPageContext()), allInfo.getGoodsList().get(position).getPackageID(), type,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server message is shown whatever the code, so a refusal still gives
                    // feedback; only code 100 reloads.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (response.code == 100) {
                        // Reloading rebuilds both adapters from the new allInfo, so the changed
                        // default state appears in the grid.
                        onPageLoad();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }
}
