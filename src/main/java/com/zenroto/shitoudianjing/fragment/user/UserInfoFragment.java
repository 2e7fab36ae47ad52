/*
 * Shows a member's profile as a row of label/value chips in a FlexboxLayout and a grid of at most
 * eight gift cells. onCreate reads the UserInfo from the "user_info" argument, loads a typeface
 * from assets, calls initView to inflate the layout and find the views, then calls initValue.
 * initValue builds flexBoxList and passes it to setUserInfo. Both depend on the views initView
 * stored, so this order is required. The eighth gift cell opens UserTaGiftActivity for the
 * "pUserID" argument.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserTaGiftActivity;
import com.zenroto.shitoudianjing.adapter.user.GiftAdapter;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.viewmodel.UserFlexBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：会员资料
 */
public class UserInfoFragment extends HHSoftUIBaseFragment {

	private FlexboxLayout flexboxLayout;
	private UserInfo userInfo;
	private List<UserFlexBox> flexBoxList;
	private HHAtMostGridView gridView;
	private Typeface typeFace;
	private TextView numTextView;

	@Override
	protected void onCreate() {
		topViewManager().topView().removeAllViews();
		// The arguments must hold a serializable UserInfo under "user_info".
		userInfo = (UserInfo) getArguments().getSerializable("user_info");
		// This typeface is applied only to the ID chip, and only when getIsBeautiful() is "1".
		typeFace = Typeface.createFromAsset(getPageContext().getAssets(), "简胖头鱼.TTF");
		initView();
		initValue();
	}

	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.st_fragment_user_info, null);
		containerView().addView(view);
		flexboxLayout = getViewByID(view, R.id.fl_user_info);
		numTextView = getViewByID(view, R.id.tv_user_info_gift_num);
		gridView = getViewByID(view, R.id.gv_user_info);
	}

	private void initValue() {
		flexBoxList = new ArrayList<>();
		// The ID entry is always added first, because setUserInfo treats index 0 as the ID.
		flexBoxList.add(new UserFlexBox("ID：", userInfo.getAccountID()));
		String constellationName = userInfo.getConstellationName();
		if (!TextUtils.isEmpty(constellationName))
			flexBoxList.add(new UserFlexBox(getString(R.string.constellation_name), constellationName));
		// Province, city and district are joined with no separator, and the entry is skipped only
		// when the joined string is empty.
		String districtName = userInfo.getProvinceName() + userInfo.getCityName() + userInfo.getDistrictName();
		if (!TextUtils.isEmpty(districtName))
			flexBoxList.add(new UserFlexBox(getString(R.string.district_name), districtName));
		String personalAutograph = userInfo.getPersonalAutograph();
		// An empty signature is replaced by a default string resource, so the signature entry is
		// always added.
		if (TextUtils.isEmpty(personalAutograph))
			personalAutograph = getString(R.string.personal_utograph);
		// A signature longer than 15 characters gets a line break after its label: a 20-character
		// signature is stored with the label plus "\n", and one of 15 characters with the plain
		// label.
		if (personalAutograph.length() > 15)
			flexBoxList.add(new UserFlexBox(getString(R.string.ta_say) + "\n", personalAutograph));
		else
			flexBoxList.add(new UserFlexBox(getString(R.string.ta_say), personalAutograph));
		setUserInfo();
		if (userInfo.getGiftList() != null) {
			// Trims the list in place to its first seven gifts, so a list of ten loses the items
			// at positions 7 to 9.
			while (userInfo.getGiftList().size() > 7) {
				userInfo.getGiftList().remove(7);
			}
			// Only a list of exactly seven gets an empty GiftInfo as an eighth cell. A shorter
			// list gets none, so position 7 never exists there.
			if (7 == userInfo.getGiftList().size())
				userInfo.getGiftList().add(new GiftInfo());
			gridView.setAdapter(new GiftAdapter(getPageContext(), userInfo.getGiftList()));
			gridView.setOnItemClickListener((viewGroup, view, i, l) -> {
				// Only the eighth cell, at position 7, responds to clicks.
				if (7 == i) {
					Intent intent = new Intent(getPageContext(), UserTaGiftActivity.class);
					// The other user's ID comes from the separate "pUserID" argument, not from the
					// UserInfo.
					intent.putExtra("pUserID", getArguments().getString("pUserID"));
					startActivity(intent);
				}
			});
		}

	}

	private void setUserInfo() {
		// Removes the old chips first so that a repeat call doesn't add duplicates.
		flexboxLayout.removeAllViews();
		int padding = HHSoftDensityUtils.dip2px(getPageContext(), 5);
		// Each chip wraps its width and is 30dp tall, with a right margin of 25dp (5dp times 5)
		// and a bottom margin of 15dp (5dp times 3).
		FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, HHSoftDensityUtils.dip2px(getPageContext(), 30));
		layoutParams.setMargins(0, 0, padding * 5, padding * 3);
		for (int i = 0; i < flexBoxList.size(); i++) {
			View view = View.inflate(getPageContext(), R.layout.st_item_user_info, null);
			TextView idView = getViewByID(view, R.id.tv_item_user_info_num);
			TextView nameView = getViewByID(view, R.id.tv_item_user_info_name);
			TextView valueView = getViewByID(view, R.id.tv_item_user_info_value);
			// The first entry is the ID. When getIsBeautiful() is "1", only its value is shown, in
			// idView with the asset typeface. Otherwise it is drawn like every other entry, as a
			// name and value pair.
			if (0 == i) {
				if ("1".equals(userInfo.getIsBeautiful())) {
					idView.setVisibility(View.VISIBLE);
					idView.setText(flexBoxList.get(i).getValue());
					idView.setTypeface(typeFace);
					nameView.setVisibility(View.GONE);
					valueView.setVisibility(View.GONE);
				} else {
					idView.setVisibility(View.GONE);
					nameView.setVisibility(View.VISIBLE);
					valueView.setVisibility(View.VISIBLE);
					nameView.setText(flexBoxList.get(i).getKey());
					valueView.setText(flexBoxList.get(i).getValue());
				}
			} else {
				idView.setVisibility(View.GONE);
				nameView.setVisibility(View.VISIBLE);
				valueView.setVisibility(View.VISIBLE);
				nameView.setText(flexBoxList.get(i).getKey());
				valueView.setText(flexBoxList.get(i).getValue());
			}
			flexboxLayout.addView(view, layoutParams);
		}
	}
}
