/*
 * Shows a paged list of recharge options for one type and opens the payment screen for a tapped
 * option. onCreate reads the type from the fragment arguments. getListData sends that type with
 * the page index to the server, and instanceAdapter hands the same type to the item adapter. Rows
 * come back through the callback and are shown through a multi-item row adapter that wraps the
 * item adapter.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserPayActivity;
import com.zenroto.shitoudianjing.adapter.user.ShoppingRechargeAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.RechargeInfo;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends HHSoftUIBaseListFragment<RechargeInfo> {

    private String changeType;


    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().removeAllViews();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        // getArguments() must be non-null here, so the fragment has to be created with a bundle.
        // The value under "mark" is null if the key is absent, and it is passed as-is to both the
        // request and the adapter.
        changeType = getArguments().getString("mark");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack back) {
        // The call is stored under a key. Response code 100 hands back the parsed list, 101 is
        // treated as a page with no records (an empty list), and any other code or a network
        // failure passes null.
        addRequestCallToMap("getRechargeList", UserDataManager.getRechargeList(getPageIndex(), changeType, (call, response) -> {
            if (response.code == 100) {
                back.callBack(response.object);
            } else if (response.code == 101) {
                back.callBack(new ArrayList());
            } else {
                back.callBack(null);
            }
        }, (call, t) -> back.callBack(null)));
    }

    @Override
    protected int getPageSize() {
        // Page size reported to the base list class; each page index covers up to 15 records.
        return 15;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<RechargeInfo> infoList) {
        ShoppingRechargeAdapter shoppingRechargeAdapter = new ShoppingRechargeAdapter(getPageContext(), infoList, changeType);
        // The item adapter is wrapped with 3 and a 10dp value converted to pixels. A tap on any
        // cell is forwarded to itemClickListener with the cell's position.
        return new HHMultiItemRowListAdapter(getPageContext(), shoppingRechargeAdapter, 3, HHSoftDensityUtils.dip2px(getPageContext(), 10),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        itemClickListener(position);
                    }
                });
    }

    @Override
    protected void itemClickListener(int position) {
        // The record ID of the tapped entry is the only data the payment screen receives.
        Intent intent = new Intent(getContext(), UserPayActivity.class);
        intent.putExtra("recordID",getPageListData().get(position).getRecordID());
        startActivity(intent);
    }
}
