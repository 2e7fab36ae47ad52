/*
 * Shows two music list pages in a swipeable pager kept in step with a radio-button tab bar, plus a
 * back button and a text control that stops the chat room's audio mixing. onCreate hides the base
 * title bar and inflates the layout through initView. It then wires the pager, tabs and music
 * control in initListener and the back button in initListeners. Both wiring methods read fields
 * that initView assigns, so they must run after it.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.social.RoomMusicFragment;

import io.agora.chatroom.manager.ChatRoomManager;

import java.util.ArrayList;

public class SocialRoomMusicActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private RadioGroup listRadioGroup;
    private ViewPager listViewPager;
    private ArrayList<Fragment> fragments;
    private TextView musicTextView;
    private ChatRoomManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the views are wired so the music control's click handler already has a
        // manager to stop mixing on.
        mManager = ChatRoomManager.instance(this);
        topViewManager().topTitleView().setVisibility(View.GONE);
        View view = initView();
        containerView().addView(view);
        initListener();
        initListeners();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.acticity_social_room_music, null);
        backImageView = getViewByID(view, R.id.iv_list_back);
        listRadioGroup = getViewByID(view, R.id.rg_item_room_music);
        listViewPager = getViewByID(view, R.id.vp_list_music_list);
        musicTextView = getViewByID(view, R.id.tv_music_open);
        fragments = new ArrayList<>();
        // Runs for i = 1 and i = 2 only, giving two fragments whose "mark" arguments are "1" and
        // "2" in pager order.
        for (int i = 1; i < 3; i++) {
            RoomMusicFragment roomMusicFragment = new RoomMusicFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", "" + i);
            roomMusicFragment.setArguments(bundle);
            fragments.add(roomMusicFragment);
        }
        return view;
    }

    private void initListener() {
        musicTextView.setOnClickListener(this);
        listViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments));
        // A limit equal to the page count keeps both fragments alive while the other page is
        // shown.
        listViewPager.setOffscreenPageLimit(fragments.size());
        // Tabs and pages are matched by position, so the radio group's children must line up one
        // to one with the fragments; the first tab is checked to match page 0.
        listRadioGroup.check(listRadioGroup.getChildAt(0).getId());
        listViewPager.setCurrentItem(0);// 设置初始选中的页
        listRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Turns the checked button's id into its child index, e.g. checking the second button
            // gives index 1 and shows the second fragment.
            int index = listRadioGroup.indexOfChild(listRadioGroup.findViewById(checkedId));
            listViewPager.setCurrentItem(index);// 更改viewpager切换的页数
        });
        listViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 页面选中跳转
            @Override
            public void onPageSelected(int position) {
                // Syncs the tab to a swiped page; RadioGroup.check on the button already checked
                // does not notify again, so this and the tab listener do not bounce back and
                // forth.
                listRadioGroup.check(listRadioGroup.getChildAt(position).getId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_list_back:
                finish();
                break;
            case R.id.tv_music_open:
                // The music control only stops the RTC engine's current audio mixing; it does not
                // close this screen.
                mManager.getRtcManager().stopAudioMixing();
                break;
        }
    }

    private void initListeners() {
        backImageView.setOnClickListener(this);
    }
}
