/*
 * Shows a paged list of users who looked at the current user's profile, and lets the user follow
 * or unfollow each one. getListData asks the server for one page and passes the visitor list to
 * the base list fragment's callback. instanceAdapter wraps that data in the visitor adapter, which
 * reports button taps back through adapterClickListener. The first page also reports whether the
 * user is a member; if not, isMember becomes "0" and a bar linking to the VIP center is added
 * once. A successful follow or unfollow resets to page 1 and reloads the list.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.VipCenterActivity;
import com.zenroto.shitoudianjing.adapter.user.UserPersonalInfoVistorWhoLookMeAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserInfoLook;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserWhoLookMeListFragment extends HHSoftUIBaseListFragment<UserInfo> implements IAdapterViewClickListener {
    /**
     * Null until addOpenVipView runs, so it also acts as the flag that keeps the VIP bar from
     * being added twice.
     */
    private TextView openVipTextView;
    /**
     * Starts as "1" and only ever changes to "0", when the first page reports a non-member; each
     * adapter built afterwards receives the current value.
     */
    private String isMember = "1";


    @Override
    protected void onCreate() {
        super.onCreate();
        // Empties the base fragment's top view so this list shows no title bar.
        topViewManager().topView().removeAllViews();
        // Tapping the no-data view puts the page back into the loading state, the same state
        // onCreate enters on the next line.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // The page number comes from the base fragment and the page size from getPageSize, so
        // every request asks for 15 rows.
        addRequestCallToMap("UserInfoLookMe", UserDataManager.whoLookMeList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), getPageSize(), (call, response) -> {
            // Code 100 carries data, and 101 is delivered as an empty list. Any other code, or a
            // network failure, hands null to the callback, which leaves it to the base class to
            // tell these cases apart.
            if (100 == response.code) {
                UserInfoLook userInfolookme = (UserInfoLook) response.object;
                // All three checks are needed: only page 1 decides, only a reported "0" counts,
                // and a non-null openVipTextView means the bar already exists, so reloading page 1
                // never stacks a second bar.
                if (getPageIndex() == 1 && "0".equals(userInfolookme.getIsMember()) && openVipTextView == null) {
                    // Set before callBack runs below, so anything reached from that callback
                    // already sees "0".
                    isMember = "0";
                    addOpenVipView();
                }
                callBack.callBack(userInfolookme.getVisitorList());
            } else if (101 == response.code) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserInfo> pageData) {
        return new UserPersonalInfoVistorWhoLookMeAdapter(getPageContext(), pageData, "0", isMember, this);
    }

    @Override
    protected void itemClickListener(int position) {
    }


    @Override
    public void adapterClickListener(int position, View view) {
        // Any isFollow value other than "0" or "3" sends a relation request with "1" and shows the
        // follow toast. "0" and "3" first ask for confirmation and then send "2".
        if (!(getPageListData().get(position).getIsFollow().equals("0") || getPageListData().get(position).getIsFollow().equals("3"))) {
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
            addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUserID(), "1", (call, response) -> {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                if (response.code == 100) {
                    // 关注成功
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.follow_success);
                    // Moving back to page 1 before onPageLoad reloads the list from the start, so
                    // the changed follow state is read again from the server rather than patched
                    // locally.
                    setPageIndex(1);
                    onPageLoad();
                } else { // 操作失败
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }, (call, e) -> {
                ResponseUtils.defaultFailureCallBack(getPageContext(), call);
            }));
        } else {
            // 移除关注
            DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_cancle_follow), (dialog, action) -> {
                // The dialog closes for every action; only POSITIVE sends the request, so
                // cancelling leaves the relation unchanged.
                dialog.cancel();
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                    // Uses the same request key as the follow branch, with "2" as the relation
                    // value.
                    addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUserID(), "2", (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        if (response.code == 100) {
                            // 操作成功
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.cancle_follow);
                            setPageIndex(1);
                            onPageLoad();
                        } else { // 操作失败
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        }
                    }, (call, e) -> {
                        ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                    }));
                }
            });
        }
    }

    @Override
    public void adapterClickListener(int position, int postion2, View view) {

    }


    @Override
    protected int getPageSize() {
        return 15;
    }

    /**
     * Builds the VIP prompt bar from a layout, pins it to the bottom of the container and points
     * it at VipCenterActivity. Each call adds another bar, so callers check openVipTextView first.
     */
    private void addOpenVipView() {
        View view = View.inflate(getPageContext(), R.layout.st_user_extension_to_invatation, null);
        openVipTextView = (TextView) getViewByID(view, R.id.tv_user_collection_to_invitation);
        // Full width and only as tall as its content, so the bar overlays the bottom of the list
        // instead of filling the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // The 30 dp margin is converted to pixels for the screen's density, which keeps the same
        // physical gap above the bottom edge on different devices.
        params.bottomMargin = HHSoftDensityUtils.dip2px(getPageContext(), 30);
        containerView().addView(view, params);
        openVipTextView.setText(R.string.open_vip_see_more);
        openVipTextView.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), VipCenterActivity.class);
            startActivity(intent);
        });

    }
}
