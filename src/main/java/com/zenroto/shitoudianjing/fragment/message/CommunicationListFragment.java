/*
 * Shows the signed-in user's friends as an indexed list, with a footer row that counts them, and
 * opens a chat when a friend row is tapped. onCreate builds the list and footer and then sets the
 * load state to LOADING. onPageLoad requests the friend list, and on success setValueByModel sorts
 * it, copies it into userRelationList, installs a new adapter and fills in the count.
 * userRelationList is shared between this load path and the click listener, which reads each row's
 * ID and name by position.
 */
package com.zenroto.shitoudianjing.fragment.message;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.message.CommunicationListAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.model.viewmodel.FriendInfo;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.indexlistview.HHIndexListView;
import com.zenroto.shitoudianjing.view.indexlistview.Indexables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunicationListFragment extends HHSoftUIBaseLoadFragment {
	private View footerView;
	private TextView contactCountTextView;
	private FriendInfo friendInfo;
	/**
	 * Rebuilt on each successful load and null until the first one, which the click listener
	 * checks for.
	 */
	private List<Indexables> userRelationList;
	private HHIndexListView indexListView;

	public static CommunicationListFragment instance() {
		return new CommunicationListFragment();
	}

	@Override
	protected void onCreate() {
		topViewManager().topView().removeAllViews();
		initView();
		contentView().setBackgroundColor(ContextCompat.getColor(getPageContext(),R.color.white));

		// Tapping the no-data view only switches the state back to LOADING; no request is sent
		// from here.
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA,
				v -> {
					loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
				});
		initListeners();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

	}

	private void initView() {

		View listviewView = View.inflate(getPageContext(), R.layout.st_fragment_communication, null);
		indexListView = (HHIndexListView) getViewByID(listviewView, R.id.listview_index);
		containerView().addView(listviewView);

		// 加入footerView
		footerView = View.inflate(getPageContext(), R.layout.st_include_communication_bottom, null);
		contactCountTextView = (TextView) getViewByID(footerView, R.id.tv_friend_count);

		// The footer is added once during view setup; setValueByModel only updates its text.
		indexListView.addFooterView(footerView);
	}

	private void initListeners() {
		indexListView.setOnItemClickListener((parent, view, position, id) -> {
			// the footer row follows the friend rows and opens no chat
			if (userRelationList != null && position < userRelationList.size()) {
				RongYunUtils.startChat(getPageContext(), userRelationList.get(position).getID(), userRelationList.get(position).getIndexName());
			}
		});

	}

	@Override
	protected void onPageLoad() {

		addRequestCallToMap("userFriendsList", MessageDataManager.userFriendsList(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
					// Only code 100 counts as success; any other code shows the no-data state, and
					// a network failure shows the failed state.
					if(response.code==100){
						friendInfo = (FriendInfo) response.object;
						// A null friend list is replaced by an empty one so the sort and count
						// below still work, and the footer then shows zero.
						if(friendInfo.getFriendList()==null){
							friendInfo.setFriendList(new ArrayList<>());
						}
						setValueByModel();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					}else{
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					}

				}, (call, throwable) ->
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	private void setValueByModel() {
		userRelationList = new ArrayList<>();
		List friendList = friendInfo.getFriendList();
		// Sorts friendInfo's own list in place by the elements' natural order, so every element
		// must be Comparable; the raw List type skips that compile-time check.
		Collections.sort(friendList);
		userRelationList.addAll(friendList);

		indexListView.setAdapter(new CommunicationListAdapter(getPageContext(), userRelationList));

		// friend_number is a format string that receives the list size, so 12 friends fill in 12.
		contactCountTextView.setText(String.format(getString(R.string.friend_number), userRelationList.size()));
	}
}
