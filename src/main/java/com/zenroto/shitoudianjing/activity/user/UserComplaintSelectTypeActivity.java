/*
 * Lets the user pick a complaint or report type from a server list and hands the choice back to
 * the calling screen. The base list activity drives the page: onCreate sets the LOADING state,
 * getListData fetches the types and passes a list to the callback, instanceAdapter wraps the page
 * data, and itemClickListener returns the tapped entry's ID and name as the activity result.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenroto.shitoudianjing.adapter.user.UserJoinStoreSelectBrandAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.ReportTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户端新增投诉、举报-选择投诉、举报类型-UserComplaintSelectTypeActivity
 */
public class UserComplaintSelectTypeActivity extends HHSoftUIBaseListActivity<ReportTypeInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Once the page is set up, it starts in the LOADING state. Tapping the no-data view
        // switches back to LOADING, so a retry starts from the same state as the first load.
        super.onCreate(savedInstanceState);
        // 标题加粗
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        // 设置多状态布局的点击事件
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> {
            // 改变状态为加载中
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });
        // 改变状态为加载中
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected int getPageSize() {
        return 15;
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // The request is stored under the key "getSkillTypeList", and "1" is passed to
        // reportTypeList unchanged.
        addRequestCallToMap("getSkillTypeList", UserDataManager.reportTypeList("1", (call, response) -> {
            // Only code 100 can supply items. Any other code, and an empty type list, both give
            // the callback an empty list. A network failure gives it null instead.
            if (100 == response.code) {
                ReportTypeInfo reportTypeInfo = (ReportTypeInfo) response.object;
                if (reportTypeInfo.getReportTypeList().size() > 0) {
                    callBack.callBack(reportTypeInfo.getReportTypeList());
                } else {
                    callBack.callBack(new ArrayList<>());
                }
            } else {
                callBack.callBack(new ArrayList<>());
            }
        }, (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<ReportTypeInfo> pageList) {
        // The page list is shown with UserJoinStoreSelectBrandAdapter.
        return new UserJoinStoreSelectBrandAdapter(getPageContext(), pageList);
    }

    @Override
    protected void itemClickListener(int position) {
        // The picked type's ID goes back under "reportTypeID" and its name under "typeName". The
        // caller reads both once RESULT_OK arrives.
        Intent intent = new Intent();
        // 举报类型ID
        intent.putExtra("reportTypeID", getPageListData().get(position).getReportTypeID());
        // 举报类型名称
        intent.putExtra("typeName", getPageListData().get(position).getTypeName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
