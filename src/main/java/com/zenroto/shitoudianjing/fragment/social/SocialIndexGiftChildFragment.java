/*
 * Shows one page of a gift grid and tracks which gift the user picked. newInstance packs the gift
 * list and a mark string into the arguments, and onCreate reads them back, picks the background
 * color from the mark and binds the grid. A tap makes the tapped gift the only checked one and
 * stores its ID, GIF and back ID in fields. Callers read the choice through the getters or
 * getCheckedGiftInfo.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.social.SocialIndexTypeListAdapter;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物子类
 */
public class SocialIndexGiftChildFragment extends HHSoftUIBaseFragment {
	private HHAtMostGridView gridView;
	/**
	 * 礼物的ID值
	 */
	private String checkID;
	/**
	 * 礼物的GIF
	 */
	private String url;
	/**
	 * 礼物的BackID
	 */
	private String backID;
	/**
	 * 礼物的列表
	 */
	private List<GiftInfo> giftInfoList;
	private SocialIndexTypeListAdapter adapter;
	private LinearLayout bgLinerLayout;

	public static SocialIndexGiftChildFragment newInstance(List<GiftInfo> giftInfoList, String type) {
		Bundle bundle = new Bundle();
		// The list is cast to Serializable, so callers must pass a List type that is serializable,
		// such as ArrayList.
		bundle.putSerializable("list", (Serializable) giftInfoList);
		bundle.putString("mark",type);
		SocialIndexGiftChildFragment fragment = new SocialIndexGiftChildFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreate() {
		topViewManager().topView().removeAllViews();
		View view = View.inflate(getPageContext(), R.layout.index_fragment_type_child_for_second, null);
		gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_index_type);
		bgLinerLayout = (LinearLayout) getViewByID(view,R.id.ll_social_bg_fo_gift);
		containerView().addView(view);
		giftInfoList = (List<GiftInfo>) getArguments().getSerializable("list");
		String mark = getArguments().getString("mark");
		// Mark "3" gives a white background, and any other value, including null, gives the
		// send_gift color; the mark also goes to the adapter.
		if("3".equals(mark)){
			bgLinerLayout.setBackgroundColor(ContextCompat.getColor(getPageContext(),R.color.white));
		}else {
			bgLinerLayout.setBackgroundColor(ContextCompat.getColor(getPageContext(),R.color.send_gift));
		}
		// With a null or empty list no adapter or click listener is set, so the fields stay null
		// and getCheckedGiftInfo returns null.
		if (giftInfoList != null && giftInfoList.size() > 0) {
			adapter = new SocialIndexTypeListAdapter(getPageContext(), giftInfoList,mark);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Every flag is cleared first so that after a tap only the tapped gift is
					// checked.
					for (int i = 0; i < giftInfoList.size(); i++) {
						giftInfoList.get(i).setChecked(false);
					}
					giftInfoList.get(position).setChecked(true);
					checkID = giftInfoList.get(position).getGiftID();
					url = giftInfoList.get(position).getGiftGif();
					backID = giftInfoList.get(position).getBackID();
					// Redraws the grid so the adapter can show the new check state.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Null until a gift is tapped or setCheckID is called.
	 */
	public String getCheckID() {
		return checkID;
	}

	public void setCheckID(String checkID) {
		this.checkID = checkID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackID() {
		return backID;
	}

	public void setBackID(String backID) {
		this.backID = backID;
	}

	/**
	 * 获取选择的礼物对象
	 *
	 * @return 选择的礼物对象
	 */
	public GiftInfo getCheckedGiftInfo() {
		// Reads the checked flags instead of checkID and returns the first checked gift, or null
		// when none is checked or the list is empty.
		if (giftInfoList != null && giftInfoList.size() != 0) {
			for (int i = 0; i < giftInfoList.size(); i++) {
				if (giftInfoList.get(i).isChecked()) {
					return giftInfoList.get(i);
				}
			}
		}
		return null;

	}

}
