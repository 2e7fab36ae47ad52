/*
 * Shows a paged list of room labels fetched from the server. Tapping one returns its name and ID
 * to the caller with RESULT_OK and closes the screen.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenroto.shitoudianjing.adapter.social.SocialLabelNameAdapter;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.RoomLabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：标签名称
 */
public class SocialLabelNameActivity extends HHSoftUIBaseListActivity<RoomLabelInfo> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        // Tapping the no-data view sets the loading state again as a retry.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
    }

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		// Code 100 passes the server list, 101 passes an empty list, and any other code or a
		// network failure passes null.
		addRequestCallToMap("getSocialIndexClass", SocialDataManager.getSocialIndexClass((call, response) -> {
			if (100 == response.code) {
				callBack.callBack(response.object);
			} else if (101 == response.code){
				List<RoomLabelInfo> emptyList = new ArrayList<>();
				callBack.callBack(emptyList);
			} else {
				callBack.callBack(null);
			}
		}, (call, t) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<RoomLabelInfo> pageList) {
		return new SocialLabelNameAdapter(getPageContext(), pageList);
	}

	@Override
	protected void itemClickListener(int paramPosition) {
		// The position indexes into the list data the base class holds.
		RoomLabelInfo model = getPageListData().get(paramPosition);
		Intent intent = new Intent();
		intent.putExtra("labelName", model.getLabelName());
		intent.putExtra("labelID", model.getLabelID());
		// Extras labelName and labelID are the keys RoomSettingActivity reads.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getPageSize() {
		// Page size reported to the base list class.
		return 15;
	}

}
