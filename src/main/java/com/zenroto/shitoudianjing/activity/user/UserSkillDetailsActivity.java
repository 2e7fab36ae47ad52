/*
 * Shows one user's skill: the seller's avatar, name and follow state, the skill's name, price,
 * sales and score, a cover and video pager, a voice clip and the skill's comments. onCreate builds
 * the views and puts the page into LOADING. onPageLoad sends a single request, and its response
 * fills both the header (setData) and the comment list (handleRequestSuccess). The comment list is
 * replaced by an empty view when no comments arrive, so the header still shows. A bottom bar opens
 * chat, a gift window or the order page, and the follow icon toggles the relation through a second
 * request type.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.VideoPlayActivity;
import com.zenroto.shitoudianjing.adapter.message.BaseImagePagerAdapter;
import com.zenroto.shitoudianjing.adapter.user.UserCommentRecycViewAdapter;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.imp.ISendGiftListener;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.model.UserVideoInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialSendGiftWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page shell, load-state views and request tracking come from HHSoftUIBaseLoadActivity. This class
 * also listens for clicks on the follow icon, voice duration and the three bottom-bar controls.
 */
public class UserSkillDetailsActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    /**
     * Last skill returned by the server. It is null until the first successful load, and the click
     * handlers, gift window and follow requests all read it.
     */
    private UserSkillInfo info;
    //头像，名称等
    private ImageView skillerHeadImageView, followImageView, skillChartImageView,
            skillGiftImageView, palyImageView;
    private TextView skillerNameTextView, skillAddTimeTextView, skillNameTextView,
            skillPriceTextView, skillSaleTextView, skillScoreTextView, skillCommentTextView, audioTimeTextView;

    //底部控件
    private LinearLayout downOrderLinearLayout;

    private String userSkillID;
    /**
     * Follow-state code copied from the response and then kept up to date by follow() and
     * cancleFollow(). "4" or "1" means the icon offers to follow. Any other value except "2" makes
     * the icon offer to cancel.
     */
    private String isFollow;
    private UserCommentRecycViewAdapter mAdapter;
    /**
     * Backing list handed to mAdapter. It is cleared and refilled in place so that the adapter
     * keeps seeing the same list object.
     */
    List<UserSkillInfo> activityList;
    List<UserSkillInfo> tempActivityList;
    /**
     * mPageIndex is only assigned here, so every load sends page 1 and takes the first-page
     * branches in the handlers below.
     */
    private int mPageIndex = 1;
    private int mPageSize = 15;
    /**
     * Number of comments in the latest response, or 0 after a failure. A value of 0 is what
     * switches the page to the empty view.
     */
    private int mPageCount = 0;
    /**
     * Guards onPageLoad against overlapping requests. It is cleared on every response path,
     * including errors.
     */
    private boolean mIsLoading = false;
    /**
     * Pull-to-refresh comes from swipeRefreshLayout. The SmartRefreshLayout's own refresh is
     * turned off in initView, and here it only wraps the comment list.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private NestedScrollView presentNestedSrcollView;
    private AppBarLayout appBarLayout;
    private List<GiftInfo> giftInfoList;
    private List<GiftInfo> backGiftList;

    private ViewPager viewPager;
    private RadioGroup skillRadioGroup;
    private SocialSendGiftWindow sendGiftWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, because topViewManager(), containerView() and the load
        // views used below come from it.
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.skill_details);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        initBottomView();
        initSwipeRefresh();
        // initListener must come after both init methods, because the follow icon, audio text and
        // bottom controls it wires are created there.
        initListener();
        // The skill ID is read before the LOADING state is set, because onPageLoad and the order
        // button both send it.
        userSkillID = getIntent().getStringExtra("userSkillID");
        // Tapping the no-data view puts the page back into LOADING, the same state set at start-up
        // on the next line.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // A second call while a request is in flight, for example from a pull-to-refresh, is
        // ignored until that request's callback clears the flag.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        addRequestCallToMap("userSkillGetmodel", UserDataManager
                .userSkillGetmodel(userSkillID, UserInfoUtils.getUserID(getPageContext()),
                        mPageIndex + "", mPageSize + "", (call, response) -> {
                            // Only code 100 counts as success. It fills the header first, then the
                            // comment list, and then marks the page loaded.
                            if (response.code == 100) {
                                info = (UserSkillInfo) response.object;
                                setData();
                                handleRequestSuccess(response);
                                // An empty comment list swaps the list for the empty view, which
                                // keeps the header visible.
                                if (info.getCommentList().size() == 0) {
                                    changeLoadUI(-1);
                                }
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else {
                                // On a non-100 code the whole page shows the no-data view. Tapping
                                // that view retries, as set up in onCreate.
                                mIsLoading = false;
                                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                            }
                            // The refresh spinner is stopped on every outcome, both here and in
                            // the error callback, so it cannot stay spinning.
                            swipeRefreshFinish();
                        }, (call, e) -> {
                            mIsLoading = false;
                            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                            swipeRefreshFinish();
                        }));
    }

    private void initView() {
        // The details layout fills the container. The bottom bar from initBottomView is added
        // afterwards, so it is drawn on top of it.
        View view = View.inflate(getPageContext(), R.layout.st_activity_skill_details, null);
        containerView().addView(view);
        appBarLayout = (AppBarLayout) getViewByID(view, R.id.appbar_coach_details);
        swipeRefreshLayout = (SwipeRefreshLayout) getViewByID(view, R.id.view_swipe_refresh);
        mRefreshLayout = (SmartRefreshLayout) getViewByID(view, R.id.refresh_layout);
        // Pull-down on the comment list is turned off, so swipeRefreshLayout is the only
        // pull-to-refresh on the page.
        mRefreshLayout.setEnableRefresh(false);
        mRecyclerView = (RecyclerView) getViewByID(view, R.id.rv_appointment_course);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        presentNestedSrcollView = (NestedScrollView) getViewByID(view, R.id.nsv_present_nodate);
        // The app bar's offset decides whether pull-to-refresh is allowed. See swipeOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                swipeOffsetChanged(verticalOffset);
            }
        });
        viewPager = (ViewPager) getViewByID(view, R.id.vp_skill_details);
        skillRadioGroup = (RadioGroup) getViewByID(view, R.id.rg_skill_pic);
        palyImageView = (ImageView) getViewByID(view, R.id.iv_course_play_indicator);
        // The first tab is checked before the checked-change listener is attached, so this call
        // does not move the pager or touch the play icon.
        skillRadioGroup.check(skillRadioGroup.getChildAt(0).getId());
        RadioButton radioButton = (RadioButton) skillRadioGroup.getChildAt(0);
        radioButton.setTextColor(ContextCompat.getColor(
                getPageContext(), R.color.white));
        skillRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group is the pager page to show. Page 0 is
                // the only page with the play icon.
                viewPager.setCurrentItem(group.indexOfChild(findViewById(checkedId)));
                if (group.indexOfChild(findViewById(checkedId)) == 0) {
                    palyImageView.setVisibility(View.VISIBLE);
                } else {
                    palyImageView.setVisibility(View.GONE);
                }
            }
        });
        skillerHeadImageView = (ImageView) getViewByID(view, R.id.iv_skill_details_skiller_head);
        skillerNameTextView = (TextView) getViewByID(view, R.id.tv_skill_details_skiller_name);
        skillAddTimeTextView = (TextView) getViewByID(view, R.id.tv_skill_details_skiller_time);
        followImageView = (ImageView) getViewByID(view, R.id.iv_skill_details_skill_follow);
        skillNameTextView = (TextView) getViewByID(view, R.id.tv_skill_details_skill_name);
        skillPriceTextView = (TextView) getViewByID(view, R.id.tv_skill_details_skill_price);
        skillSaleTextView = (TextView) getViewByID(view, R.id.tv_skill_details_skill_sale_num);
        skillScoreTextView = (TextView) getViewByID(view, R.id.tv_skill_details_skill_star);
        skillCommentTextView = (TextView) getViewByID(view, R.id.tv_skill_details_comment_squ);
        // This view is found with findViewById rather than getViewByID. Its click plays the voice
        // clip.
        audioTimeTextView = (TextView) view.findViewById(R.id.tv_skill_audio_time);
    }

    private void initBottomView() {
        View view = View.inflate(getPageContext(), R.layout.st_include_skill_bottom, null);
        skillChartImageView = (ImageView) getViewByID(view, R.id.iv_skill_details_chart);
        skillGiftImageView = (ImageView) getViewByID(view, R.id.iv_skill_details_gift);
        downOrderLinearLayout = (LinearLayout) getViewByID(view, R.id.iv_skill_details_down_order);
        // The bottom bar is as wide as the screen and 60dp tall, and it is pinned to the
        // container's bottom edge through the gravity below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HHSoftScreenUtils.screenWidth(getPageContext()),
                HHSoftDensityUtils.dip2px(getPageContext(), 60));
        params.gravity = Gravity.BOTTOM;
        containerView().addView(view, params);
    }

    private void initListener() {
        followImageView.setOnClickListener(this);
        skillChartImageView.setOnClickListener(this);
        skillGiftImageView.setOnClickListener(this);
        downOrderLinearLayout.setOnClickListener(this);
        audioTimeTextView.setOnClickListener(this);
    }

    /**
     * This runs on every successful load. It resets the tab selection and rebuilds the pager from
     * the current info.
     */
    private void setData() {
        // The voice duration text is also the tap target that plays info's voice URL in onClick.
        audioTimeTextView.setText(info.getVoiceDuration());
        skillRadioGroup.check(skillRadioGroup.getChildAt(0).getId());
        RadioButton radioButton = (RadioButton) skillRadioGroup.getChildAt(0);
        radioButton.setTextColor(ContextCompat.getColor(
                getPageContext(), R.color.white));

        //头像昵称等
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, info.getHeadImg(), skillerHeadImageView);
        skillerNameTextView.setText(info.getNickName());
        skillAddTimeTextView.setText(info.getAddTime());

        isFollow = info.getIsFollow();
        // "4" or "1" shows the follow image, and "2" hides the icon entirely. Any other value
        // shows the followed image. onClick uses the same split to choose between follow and
        // cancel.
        if (isFollow.equals("4") || isFollow.equals("1")) {
            followImageView.setImageResource(R.drawable.st_user_info_no_follow);
        } else if (isFollow.equals("2")) {
            followImageView.setVisibility(View.GONE);
        } else {
            followImageView.setImageResource(R.drawable.skill_followed);
        }

        //技能名字,价格,销量,星级
        skillNameTextView.setText(info.getSkillTypeName());
        // The price text joins three parts with no separator: the gold amount, the per-unit string
        // resource, and then the unit name.
        skillPriceTextView.setText(info.getNeedGoldNum() + getString(R.string.skill_price_per) + info.getUnitName());
        // The skill_sale resource is a format string, and the purchase count is inserted into it.
        skillSaleTextView.setText(String.format(getString(R.string.skill_sale), info.getPurchaseNum()));
        skillScoreTextView.setText(info.getAvgScore());

        //viewPager区域
        List<ImageView> imageViewList = new ArrayList<>();
        int picWidth = HHSoftScreenUtils.screenWidth(getPageContext());
        int picHeight = HHSoftDensityUtils.dip2px(getPageContext(), 30);
        // With no video URL the pager has a single cover page and the tab group is hidden. With a
        // video it has two pages, both showing the cover, and the first one carries the play
        // button.
        if (TextUtils.isEmpty(info.getVideoUrl())) {
            ImageView imageView = new ImageView(getPageContext());
            HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round_2_1, info.getSkillCoverImg(), imageView);
            imageViewList.add(imageView);
            skillRadioGroup.setVisibility(View.GONE);
        } else {
            ImageView imageView = new ImageView(getPageContext());
            HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round_2_1, info.getSkillCoverImg(), imageView);
            palyImageView.setVisibility(View.VISIBLE);
            palyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getPageContext(), VideoPlayActivity.class);
                    List<UserVideoInfo> videoList = new ArrayList<>();
                    UserVideoInfo userVideoInfo = new UserVideoInfo();
                    userVideoInfo.setUserID("-1");
                    userVideoInfo.setVideoUrl(info.getVideoUrl());
                    // The current time in milliseconds serves as the video ID, so every tap builds
                    // a distinct single-item list for VideoPlayActivity.
                    userVideoInfo.setVideoID(System.currentTimeMillis() + "");
                    userVideoInfo.setVideoTime(info.getVideoSeconds());
                    videoList.add(userVideoInfo);
                    intent.putExtra("videoList", (Serializable) videoList);
                    // The player starts at position 0 of a one-item list. The fixed page index and
                    // the "-1" user ID go with it.
                    intent.putExtra("mPageIndex", 1);
                    intent.putExtra("pUserID", "-1");
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ImageView imageView1 = new ImageView(getPageContext());
            HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round_2_1, info.getSkillCoverImg(), imageView1);
            // The page order decides which tab shows the play icon: imageView (the video cover) is
            // page 0, and imageView1 is page 1.
            imageViewList.add(imageView);
            imageViewList.add(imageView1);
        }
        viewPager.setAdapter(new BaseImagePagerAdapter(getPageContext(), imageViewList));
        // The pager starts on page 0 to match the first tab, which was checked at the top of this
        // method.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tabs in step with the pager. The selected tab's text turns
                // white and the others turn black. Checking the tab also fires the checked-change
                // listener, which sets the pager to the page it is already on.
                skillRadioGroup.check(skillRadioGroup.getChildAt(position).getId());
                for (int i = 0; i < skillRadioGroup.getChildCount(); i++) {
                    if (i == position) {
                        RadioButton radioButton = (RadioButton) skillRadioGroup.getChildAt(i);
                        radioButton.setTextColor(ContextCompat.getColor(
                                getPageContext(), R.color.white));
                    } else {
                        RadioButton radioButton = (RadioButton) skillRadioGroup.getChildAt(i);
                        radioButton.setTextColor(ContextCompat.getColor(
                                getPageContext(), R.color.text_black));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The play icon shows only when a video exists and page 0 is showing. For example, a
        // refresh while on page 1 with a video hides it.
        if (viewPager.getCurrentItem() == 0 && !TextUtils.isEmpty(info.getVideoUrl())) {
            palyImageView.setVisibility(View.VISIBLE);
        } else {
            palyImageView.setVisibility(View.GONE);
        }
        // The follow icon is hidden when the skill belongs to the logged-in user, whatever
        // isFollow says.
        if (UserInfoUtils.getUserID(getPageContext()).equals(info.getUserID())) {
            followImageView.setVisibility(View.GONE);
        }
        // Only the string "1" selects the highlight name colour. Anything else, including null,
        // gets the normal black text.
        if ("1".equals(info.getIsBeautiful())) {
            skillerNameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.is_beautiful_color));
        } else {
            skillerNameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
        }

    }

    private void showSendGiftPopupWindow() {
        // A new window is built on each tap, with the skill owner as the gift recipient. Only the
        // second-stage callback does anything: it sends the gift to the user ID chosen in the
        // window.
        sendGiftWindow = new SocialSendGiftWindow(getWindow().getDecorView(), getPageContext(), null, this, "1", "1", info.getUserID(), "", "", new ISendGiftListener() {
            @Override
            public void sendGift(int act, String toUserID, String toUserRoleType, String toNickName, String headImg) {

            }

            @Override
            public void sendGiftForSecond(int viewId, String toUserID, String giftNum, GiftInfo giftInfo) {
                sendGiftSure(giftInfo.getGiftSourceType(), giftInfo.getGiftID(), giftNum, toUserID);
            }
        });
        // The isShowing check runs on the window that was just created.
        if (!sendGiftWindow.isShowing()) {
            sendGiftWindow.showAtLocation(containerView(),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    private void sendGiftSure(String giftSourceType, String giftId, String giftNum, String toUserID) {
        // The progress dialog is created with the false flag, and the success callback closes it.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("sendGift", MessageDataManager
                .sendGift(giftSourceType, UserInfoUtils.getUserID(getPageContext()), toUserID, giftId, giftNum, "3", "0", (call, response) -> {

                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server message is shown whatever the result. The gift window stays open
                    // unless the code is 100, so the user can try again.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        sendGiftWindow.dismiss();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_skill_details_skill_follow:
                // "4" and "1" lead to follow(), and every other code leads to the confirmation for
                // cancelling. A "2" hides the icon in setData, so it cannot be tapped in that
                // case.
                if (isFollow.equals("4") || isFollow.equals("1")) {
                    follow();
                } else {
                    cancleFollow();
                }
                break;
            case R.id.tv_skill_audio_time:
                // This plays info's voice URL, so tapping it before the first successful load
                // would find info still null.
                AudioRecordUtils.playUrlAudio(getPageContext(), info.getVoiceUrl());
                break;
            case R.id.iv_skill_details_chart:
                RongYunUtils.startChat(getPageContext(), info.getUserID(), info.getNickName());
                break;
            case R.id.iv_skill_details_gift:
                showSendGiftPopupWindow();
                break;
            case R.id.iv_skill_details_down_order:
                Intent intent = new Intent(getPageContext(), UserSkillDownOrderActivity.class);
                // The order page receives only the skill ID and loads the rest itself.
                intent.putExtra("userSkillID", userSkillID);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void follow() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Relation argument "1" asks to follow. cancleFollow sends "2" through the same request
        // key.
        addRequestCallToMap("editMsgUserRelation",
                MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()),
                        info.getUserID(),
                        "1",
                        ((call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (response.code == 100) {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.follow_success);
                                // The local code is set to "3" so that the next tap takes the
                                // cancel branch, with no page reload needed.
                                isFollow = "3";
                                followImageView.setImageResource(R.drawable.skill_followed);
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        }), (call, e) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    private void cancleFollow() {
        // The dialog is closed before the action is checked. Only the positive button goes on to
        // send the request, and any other action just closes it.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_cancle_follow), (dialog, which) -> {
            dialog.cancel();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("editMsgUserRelation",
                        MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()),
                                info.getUserID(),
                                "2",
                                ((call, response) -> {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    if (response.code == 100) {
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.cancle_follow);
                                        // "4" sends the next tap back to follow(), matching the
                                        // follow image that is set below.
                                        isFollow = "4";
                                        followImageView.setImageResource(R.drawable.st_user_info_no_follow);
                                    } else {
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    }
                                }), (call, e) -> {
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }));

            }
        });
    }

    /**
     * The list is shown by default. On page 1, any state other than 100 swaps it for the empty
     * view and marks the page loaded. For example, a state of -1 from an empty comment list shows
     * the empty view, while a state of 100 keeps the list.
     */
    private void changeLoadUI(int state) {
        presentNestedSrcollView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        if (1 == mPageIndex && 100 != state) {
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            mRefreshLayout.setVisibility(View.GONE);
            presentNestedSrcollView.setVisibility(View.VISIBLE);
        }
    }

    private void handleRequestSuccess(HHSoftBaseResponse response) {
        mIsLoading = false;
        // The SmartRefreshLayout animation that matches the page is stopped: load-more for later
        // pages, refresh for page 1.
        if (1 != mPageIndex) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        if (100 == response.code) {
            tempActivityList = info.getCommentList();
            // The comment count for this response comes from info, which setData has already set.
            // A null list counts as 0.
            mPageCount = (null == tempActivityList) ? 0 : (tempActivityList.size());
            if (1 == mPageIndex) {
                // The list object is created once and then cleared and refilled. The adapter holds
                // this same list, so notifyDataSetChanged is enough after the first load.
                if (null == activityList) {
                    activityList = new ArrayList<>();
                } else {
                    activityList.clear();
                }
                activityList.addAll(tempActivityList);
                if (null == mAdapter) {
                    mAdapter = new UserCommentRecycViewAdapter(getPageContext(), activityList);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                activityList.addAll(tempActivityList);
                mAdapter.notifyDataSetChanged();
            }
            // An empty page rewrites the response code to -1, so that changeLoadUI below shows the
            // empty view instead of an empty list.
            if (mPageCount == 0) {
                response.code = -1;
            }
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        } else if (101 == response.code) {
            mPageCount = 0;
            if (null != activityList) {
                activityList.clear();
            }
            if (1 == mPageIndex) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
            }
        } else {
            mPageCount = 0;
            // Other codes show the failed view on page 1, and only a network toast on later pages.
            if (1 == mPageIndex) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
            }
        }
        //如数据为空使基础信息显示
        changeLoadUI(response.code);
    }

    private void handleRequestFailure() {
        // A failed request is treated as zero comments: the loading flag is cleared and the
        // refresh animation stopped, just as on success.
        mPageCount = 0;
        mIsLoading = false;
        if (1 != mPageIndex) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        if (1 == mPageIndex) {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
        }
        //如数据为空使基础信息显示
        changeLoadUI(-1);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getPageContext(),
                R.color.main_base_color));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HHSoftLogUtils.i("cyz", "开始刷新");
                // A pull reloads the whole page through onPageLoad. Its mIsLoading guard drops the
                // pull if a load is already running.
                onPageLoad();
            }
        });
    }

    /**
     * 设置刷新完成
     */
    private void swipeRefreshFinish() {
        HHSoftLogUtils.i("cyz", "完成");
        // The layout may still be null if this runs before initView, so the check avoids touching
        // it then.
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
            // Three seconds after a refresh ends, swipe-to-refresh is turned off unless the app
            // bar is fully expanded. It comes back when the app bar next reports its offset.
            mHandler.postDelayed(() -> swipeRefreshLayout.setEnabled(appBarLayout.getTop() >= 0), 3000);
        }
    }

    /**
     * AppBarLayout reports an offset of 0 when fully expanded and a negative value while collapsed
     * or collapsing. Pull-to-refresh is allowed only at 0, so a downward drag over the scrolled
     * content does not start a reload.
     */
    private void swipeOffsetChanged(int vertical) {
        HHSoftLogUtils.i("cyz", "verticalOffset==" + vertical);
        if (vertical >= 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }
}
