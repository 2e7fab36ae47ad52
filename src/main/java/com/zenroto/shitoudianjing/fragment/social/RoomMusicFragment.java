/*
 * Lists music 15 per page. A tapped row's URL goes back to the calling activity as the "musicUrl"
 * extra with RESULT_OK, and that activity then finishes. getListData picks the query owner from
 * the "mark" argument read in onCreate, so onCreate must run first.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewConfig;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.social.RoomMusicListAdapter;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.MusicInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 房间音乐列表，点击后把音乐地址返回给上一页
 */
public class RoomMusicFragment extends HHSoftUIBaseListFragment<MusicInfo> {

	/**
	 * 列表类型 为1时按"0"查询，否则按当前用户ID查询
	 */
	private String mark;
	/**
	 * The owner value sent to musicList, recomputed from mark on every page load.
	 */
	private String marks;

	@Override
	protected void onCreate() {
		super.onCreate();
		topViewManager().topTitleView().setVisibility(View.GONE);
		Bundle bundle = getArguments();
		// Requires a mark argument, read only once here.
		mark = bundle.getString("mark");
		getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.black));
		// Dark list and load-view backgrounds so the page stays dark while loading.
		HHSoftLoadViewConfig config = new HHSoftLoadViewConfig();
		config.loadViewBgColor = "#202932";
		loadViewManager().initLoadView(config);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

	}

	@Override
	protected int getPageSize() {
		return 15;
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		// Any mark other than "1", an empty one included, queries with the current user's ID.
		if(mark.equals("1")){
			marks = "0";
		}else{
			marks = UserInfoUtils.getUserID(getPageContext());
		}
		// Page index and size are sent as strings; page 2 sends "2" and "15".
		Call call = SocialDataManager.musicList(getPageIndex() + "", getPageSize() + "", marks, ((call1, data) -> {

			// 100 gives the page and 101 an empty list; other codes and network failures give
			// null.
			if(data.code == 100){
				callBack.callBack(data.object);
			}else if(101 == data.code){
				callBack.callBack(new ArrayList<>());
			}else{
				callBack.callBack(null);
			}

		}), ((call12, t) -> {
			callBack.callBack(null);
		}));
		addRequestCallToMap("musicList", call);

	}

	@Override
	protected RoomMusicListAdapter instanceAdapter(List<MusicInfo> pageList) {
		return new RoomMusicListAdapter(getPageContext(), pageList);
	}

	@Override
	protected void itemClickListener(int position) {
		Intent intent = new Intent();
		intent.putExtra("musicUrl", getPageListData().get(position).getMusicUrl());
		// The result is set before finish so the calling activity receives the URL.
		getActivity().setResult(Activity.RESULT_OK,intent);
		getActivity().finish();
	}

}
