/*
 * Base for a main screen with a bottom row of radio-button tabs that swap fragments in a shared
 * container. Subclasses supply the tab names, icons, fragments, background and button style;
 * addItem builds one equal-width button per tab. Each button's id is its index plus one, and that
 * id as a string is also the fragment tag. The change listener maps ids back to indexes through
 * this rule. Switching hides the old fragment rather than removing it, and calls onPause/onResume
 * on the fragments directly.
 */
package com.zenroto.shitoudianjing.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;

public abstract class BaseMainActivity extends HHSoftUIBaseActivity {
	/**
	 * Index of the checked tab. It starts at -1 and becomes 0 in initListener. A rejected switch
	 * re-checks the tab at this index, and onSaveInstanceState saves it.
	 */
	private int mItemPosi = -1;
	private RadioGroup mItemGroup;
	private Fragment mCurrentFragment;
	private FragmentManager mFragManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The main layout goes into the base container, and the tab bar is appended below it on a
		// white background.
		View views = View.inflate(this, R.layout.activity_base_main, null);
		containerView().addView(views);
		addViewToBottom(View.inflate(this, R.layout.include_base_main_bottom, null));
		mItemGroup = (RadioGroup) findViewById(R.id.hh_rg_base_main);
		mFragManager = getSupportFragmentManager();
		// The tabs must exist before initListener checks the first one. Otherwise checkItem would
		// find no child at index 0.
		addItem(getDrawableIDs(), getItemNames());
		mItemGroup.setBackgroundDrawable(getMainBottomBackgroundDrawable());
		initListener();
	}

	public void initListener() {
		mItemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids start at 1, so id 1 is tab index 0.
				int index = checkedId - 1;
				if (onItemChecked(index)) {
					FragmentTransaction transaction = mFragManager.beginTransaction();
					// The tag lookup finds a fragment already added in an earlier switch or
					// restored by the FragmentManager. A new one is created and added only when it
					// is missing.
					Fragment fragment = mFragManager.findFragmentByTag(checkedId + "");
					if (fragment == null) {
						fragment = getFragment(index);
						transaction.add(R.id.hh_fl_base_main, fragment, checkedId + "");
					}
					mItemPosi = index;
					// The outgoing fragment is paused by hand and hidden. Hidden fragments stay
					// attached, so their lifecycle does not pause them on its own.
					if (mCurrentFragment != null && mCurrentFragment != fragment) {
						mCurrentFragment.onPause();
						transaction.hide(mCurrentFragment);
					}
					if (fragment != mCurrentFragment && fragment.isAdded() && fragment.isHidden()) {
						// A fragment hidden earlier was paused directly, so it is resumed directly.
						fragment.onResume();
					}
					mCurrentFragment = fragment;
					transaction.show(mCurrentFragment);
					transaction.commitAllowingStateLoss();
				} else {
					// A veto from onItemChecked re-checks the previous tab. That fires this
					// listener again, and onItemChecked is asked about the previous index.
					mItemGroup.check(mItemPosi + 1);
				}
			}
		});
		// The listener is already set, so checking tab 0 here runs it and shows the first
		// fragment.
		mItemPosi = 0;
		checkItem(mItemPosi);
	}

	protected boolean onItemChecked(int position) {
		return true;

	}

	private void addViewToBottom(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentView().addView(view, params);
		view.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 修改item时，此处也要修改
	 */
	protected void addItem(int[] drawables, String[] itemNames) {
		if (drawables == null || itemNames == null || drawables.length != itemNames.length) {
			throw new RuntimeException("please check getDrawableIDs() and getItemNames() method");
		}
		for (int i = 0; i < itemNames.length; i++) {
			RadioButton item = getItemStyle();
			item.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			item.setGravity(Gravity.CENTER);
			// Ids 1..n line up with checkedId - 1 in the listener and with the tags used by
			// getFragmentAtPosition.
			item.setId(i + 1);
			item.setText(itemNames[i]);
			item.setCompoundDrawablesWithIntrinsicBounds(0, drawables[i], 0, 0);
			addItemToGroup(item);
		}
	}

	protected abstract String[] getItemNames();

	protected abstract int[] getDrawableIDs();

	protected abstract Fragment getFragment(int position);

	protected abstract Drawable getMainBottomBackgroundDrawable();

	protected abstract RadioButton getItemStyle();

	private void addItemToGroup(View item) {
		// Width 0 with weight 1 splits the bar evenly. With four tabs, each takes a quarter.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		lp.weight = 1;
		mItemGroup.addView(item, lp);
	}

	protected Fragment getFragmentAtPosition(int position) {
		return mFragManager.findFragmentByTag((position + 1) + "");
	}

	/**
	 * The position must be below the number of tabs; getChildAt returns null outside that range
	 * and the cast result is then used.
	 */
	protected void checkItem(int position) {
		mItemPosi = position;
		RadioButton item = (RadioButton) mItemGroup.getChildAt(mItemPosi);
		item.setChecked(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("item_posi", mItemPosi);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key falls back to tab 0. Checking the saved tab runs the listener, which finds
		// restored fragments by tag.
		mItemPosi = savedInstanceState.getInt("item_posi", 0);
		checkItem(mItemPosi);
	}

}
