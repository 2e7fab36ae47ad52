/*
 * Shows a list of help entries from one server call, plus a contact button anchored at the bottom
 * that opens a chat with the account returned alongside the list. The button is added hidden in
 * onCreate. It turns visible only after a code 100 reply has stored userHelperAllInfo, which its
 * click handler reads. Tapping an entry's title flips that entry's checked flag and redraws the
 * list, so the adapter can render each entry by its flag. The refresh and load-more hooks both
 * return false.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserHelperAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UseHelperAllInfo;
import com.zenroto.shitoudianjing.model.UseHelperInfo;
import com.zenroto.shitoudianjing.utils.RongYunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能介绍：帮助中心
 */
public class UserHelperCenterActivity extends
        HHSoftUIBaseListActivity<UseHelperInfo> {

    private UserHelperAdapter adapter;
    private TextView contactCustomerTextView;
    /**
     * Set only on a code 100 reply. The contact button stays hidden until then, so its click
     * handler never reads this field while it is still null.
     */
    private UseHelperAllInfo userHelperAllInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_help);
        getPageListView().setBackgroundColor(getResources().getColor(R.color.background));
        // initValue must run before the load starts, so contactCustomerTextView exists by the time
        // a reply makes it visible.
        initValue();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initValue() {
        initContactCustomerView();
        contactCustomerTextView.setVisibility(View.GONE);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Code 100 hands the parsed list to the callback, 101 an empty list, and any other code or
        // a network failure passes null. The button stays hidden in those last two cases.
        addRequestCallToMap("getHelpList", UserDataManager.getHelpList((call, response) -> {
            if (response.code == 100) {
                userHelperAllInfo = (UseHelperAllInfo) response.object;
                contactCustomerTextView.setVisibility(View.VISIBLE);
                callBack.callBack(userHelperAllInfo.getHelperList());
            } else if (response.code == 101) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UseHelperInfo> pageList) {
        adapter = new UserHelperAdapter(getPageContext(),
                pageList, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View view) {
                // Only taps on the title view count; any other view the adapter reports is
                // ignored.
                if (view.getId() == R.id.tv_custom_service_title) {
                    // The flag is toggled on the list item itself, so it is kept in the page data;
                    // notifyDataSetChanged then re-binds the rows from that data.
                    if (getPageListData().get(position).isChecked()) {
                        getPageListData().get(position).setChecked(false);
                    } else {
                        getPageListData().get(position).setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void adapterClickListener(int position, int layoutPosition, View view) {
            }
        });
        return adapter;
    }


    @Override
    protected void itemClickListener(int position) {
    }

    @Override
    protected int getPageSize() {
        // Fifteen items per page are reported to the base list.
        return 15;
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }


    /**
     * Reuses the invitation footer layout, retitled for customer service. It is placed at the
     * bottom of the container with a 30dp margin, on top of the list.
     */
    private void initContactCustomerView() {
        View coinView = View.inflate(getPageContext(), R.layout.st_user_extension_to_invatation, null);
        contactCustomerTextView = getViewByID(coinView, R.id.tv_user_collection_to_invitation);
        contactCustomerTextView.setText(R.string.have_question_contact_customer_service);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = HHSoftDensityUtils.dip2px(getPageContext(), 30);
        containerView().addView(coinView, params);
        // Opens a chat with the user id and nickname that the help reply supplied.
        contactCustomerTextView.setOnClickListener(v -> {
            RongYunUtils.startChat(getPageContext(), userHelperAllInfo.getUserID(), userHelperAllInfo.getNickName());
        });
    }
}
