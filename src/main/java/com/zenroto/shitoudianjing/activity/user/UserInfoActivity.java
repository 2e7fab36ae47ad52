/*
 * Shows one user's profile page: a square photo banner, counters for visitors, charm, fans and
 * another value, a follow toggle, and a three-tab pager for basic info, skills and videos.
 * jumpToUserInfoActivity opens the page and passes the viewed ID and an "isInvisible" flag as
 * extras. onCreate binds views and listeners and enters the loading state, and onPageLoad fetches
 * the profile through getUserInfo. The first successful response builds the banner and fragments,
 * and later responses only refresh header text. The fields userInfo and isFirst are shared by the
 * load callback, setData and the click handlers. The share, message, voice, follow and call
 * handlers read userInfo, so they depend on a load that has already succeeded.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.audio.SkillOpenActivity;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.fragment.user.UserInfoFragment;
import com.zenroto.shitoudianjing.fragment.user.UserSkillFragment;
import com.zenroto.shitoudianjing.fragment.user.UserVideoFragment;
import com.zenroto.shitoudianjing.imp.ISendGiftListener;
import com.zenroto.shitoudianjing.model.GalleryInfo;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.CommonBannerGalleryClickListener;
import com.zenroto.shitoudianjing.utils.CommonBannerGalleryViewHolder;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.ShareUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialSendGiftWindow;

import io.rong.callkit.RongCallKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    /**
     * The request codes are matched in onActivityResult to choose which tab fragment to refresh
     * before the header counts are reloaded.
     */
    private final static int REQUEST_CODE_ADD_SKILL = 10;//添加技能
    private final static int REQUEST_CODE_ADD_VIDEO = 11;//添加视频
    private final static int REQUEST_CODE_FOR_USER_INFO = 12;//个人信息

    /**
     * This is the ID of the profile being viewed, taken from the "pUserID" extra. Comparing it
     * with the logged-in user's ID switches the page between the own-profile layout and the
     * other-user layout.
     */
    private String pUserID;
    /**
     * Stays true until the first successful load. It gates the one-time banner and fragment setup
     * in setData, and it limits the NODATA and FAILED load states to the first load, so a failed
     * refresh leaves the loaded page on screen.
     */
    private boolean isFirst = true;//判断是否是第一次加载
    private ImageView backImageView, closeImageView;
    private TextView shareTextView, editTextView;
    private TextView titleTextView, priceTextView, voiceTextView;
    private RelativeLayout topRelativeLayout;
    private BannerView bannerView;
    private TextView visitorNumTextView, nameTextView, audioTimeTextView;
    private TextView howeTextView, charmTextView, fansTextView;
    private TextView ageTextView, gradeNameTextView;
    private ImageView followImageView;
    private RadioGroup radioGroup;
    private ViewPager viewPager;

    private LinearLayout bottomLinearLayout;
    private ImageView messageImageView, giftImageView;
    private LinearLayout audioLinearLayout;
    private LinearLayout skillApplyLinearLayout;
    private TextView skillApplyTextView;

    /**
     * The order is fixed: index 0 is info, 1 is skills and 2 is videos. It must match the order of
     * the radio group's children and the index casts in onActivityResult.
     */
    private List<Fragment> fragmentList;
    /**
     * Stays null until getUserInfo first gets code 100, and each later successful load replaces
     * it.
     */
    private UserInfo userInfo;
    /**
     * The reference is kept so that sendGiftSure can dismiss the window after a send succeeds. A
     * new window replaces it each time the gift button is tapped.
     */
    private SocialSendGiftWindow sendGiftWindow;
    private AppBarLayout appBarLayout;

    /**
     * Holds the latest relation result from getFeesTime. The call branches read it straight away.
     */
    private MsgUserRelation relationInfo;

    /**
     * The page opens directly with isInvisible "0" when the viewer opens their own profile or when
     * their stored "is_member" value is not "1". Otherwise a member who views someone else is
     * asked first. The NEGATIVE action opens the page with "0", and any other action opens it with
     * "1".
     */
    public static void jumpToUserInfoActivity(final Context context, final String pUserID) {
        if (UserInfoUtils.getUserID(context).equals(pUserID) || !"1".equals(UserInfoUtils.getUserInfo(context, "is_member"))) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("pUserID", pUserID);
            intent.putExtra("isInvisible", "0");
            context.startActivity(intent);
        } else {
            DialogUtils.showOptionDialog(context, context.getString(R.string.is_need_invisible_visit),
                    context.getString(R.string.not_need_invisible_visit),
                    context.getString(R.string.need_invisible_visit), (dialog, action) -> {
                        if (action == HHSoftDialogActionEnum.NEGATIVE) {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("pUserID", pUserID);
                            intent.putExtra("isInvisible", "0");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("pUserID", pUserID);
                            intent.putExtra("isInvisible", "1");
                            context.startActivity(intent);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the base page's header, because the inflated layout supplies its own top bar with
        // back, title, share and edit controls.
        topViewManager().topView().removeAllViews();// 删除头部
        pUserID = getIntent().getStringExtra("pUserID");
        // The order matters: initView binds every view field that initValue and initListener then
        // use. The LOADING state is set last, after the views exist.
        initView();
        initValue();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        // The profile layout is inflated without a parent and placed inside the base class's
        // content container.
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_info, null);
        containerView().addView(view);
        appBarLayout = getViewByID(view, R.id.abl_user_info);
        bannerView = getViewByID(view, R.id.bv_user_info);
        visitorNumTextView = getViewByID(view, R.id.tv_user_info_visitor_num);
        nameTextView = getViewByID(view, R.id.tv_user_info_visitor_name);
        audioTimeTextView = getViewByID(view, R.id.tv_user_info_visitor_audio_time);
        howeTextView = getViewByID(view, R.id.tv_user_info_howe_value);
        charmTextView = getViewByID(view, R.id.tv_user_info_charm_value);
        fansTextView = getViewByID(view, R.id.tv_user_info_fans_value);
        ageTextView = getViewByID(view, R.id.tv_user_info_age);
        gradeNameTextView = getViewByID(view, R.id.tv_user_info_grade_name);
        followImageView = getViewByID(view, R.id.iv_user_info_follow);
        radioGroup = getViewByID(view, R.id.rg_user_info);
        viewPager = getViewByID(view, R.id.vp_user_info);
        topRelativeLayout = getViewByID(view, R.id.rl_user_info_top);
        backImageView = getViewByID(view, R.id.iv_user_info_back);
        titleTextView = getViewByID(view, R.id.tv_user_info_title);
        shareTextView = getViewByID(view, R.id.tv_user_info_share);
        editTextView = getViewByID(view, R.id.tv_user_info_edit);
        bottomLinearLayout = getViewByID(view, R.id.ll_user_info_bottom);
        messageImageView = getViewByID(view, R.id.iv_user_info_message);
        giftImageView = getViewByID(view, R.id.iv_user_info_gift);
        audioLinearLayout = getViewByID(view, R.id.ll_user_info_audio);
        skillApplyLinearLayout = getViewByID(view, R.id.ll_user_info_bottom_skill);
        skillApplyTextView = getViewByID(view, R.id.tv_user_info_bottom_skill);
    }

    private void initValue() {
        // On the own profile the edit control is shown and the follow heart and the chat, gift and
        // call bar are hidden. For other users it is the reverse.
        if (UserInfoUtils.getUserID(getPageContext()).equals(pUserID)) {
            //当前浏览的用户为自己，显示编辑按钮
            editTextView.setVisibility(View.VISIBLE);
            followImageView.setVisibility(View.GONE);
            bottomLinearLayout.setVisibility(View.GONE);
        } else {
            //当前浏览的用户不是自己，显示小心心
            editTextView.setVisibility(View.GONE);
            followImageView.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.VISIBLE);
        }

        //允许拖动头部
        appBarLayout.post(() -> {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout
                    .getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            if (behavior != null) {
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
        });
    }

    private void initListener() {
        // Back only finishes the page and returns no result.
        backImageView.setOnClickListener(v -> finish());
        editTextView.setOnClickListener(this);
        //分享
        shareTextView.setOnClickListener(this);
        //关注
        followImageView.setOnClickListener(this);
        //私信
        messageImageView.setOnClickListener(this);
        //礼物
        giftImageView.setOnClickListener(this);
        //音频
        audioLinearLayout.setOnClickListener(this);

        // The shared skill and video bar is handled in onClick, which chooses between the two
        // targets by the checked tab.
        skillApplyLinearLayout.setOnClickListener(this);
        // Tapping the duration text plays the voice clip, while the audio layout starts a paid
        // call.
        audioTimeTextView.setOnClickListener(this);

        //滑动
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            int offset = HHSoftDensityUtils.dip2px(getPageContext(), 96f);
            //滑动过程中改变头部的颜色
            if (Math.abs(i) <= (offset / 2)) {
                //显示白色覆盖
                backImageView.setImageResource(R.drawable.top_back_white);
                shareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_top_share, 0, 0, 0);
                editTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_top_edit, 0, 0, 0);
                titleTextView.setVisibility(View.GONE);
            } else {
                backImageView.setImageResource(R.drawable.top_back_black);
                shareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_top_share_black, 0, 0, 0);
                editTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_top_edit_black, 0, 0, 0);
                titleTextView.setVisibility(View.VISIBLE);
            }

            if (Math.abs(i) >= 0 && Math.abs(i) < offset) {
                //显示渐变的透明度
                Float floot = (float) Math.abs(i) / (float) offset * 255f;
                // intValue truncates the float toward zero, so the alpha stays in the range 0 to
                // 254 inside this branch.
                topRelativeLayout.setBackgroundColor(Color.argb(floot.intValue(), 255, 255, 255));
            }

            if (Math.abs(i) > offset) {
                //显示统一的背景颜色
                backImageView.setImageResource(R.drawable.top_back_black);
                shareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_top_share_black, 0, 0, 0);
                editTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_top_edit_black, 0, 0, 0);
                titleTextView.setVisibility(View.VISIBLE);
                topRelativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        //当页面改变的时候，设置导航条的切换
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab selection in step with swiping. Page position n maps to radio
                // child n, so the pager and the group must both keep three entries.
                radioGroup.check(radioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The checked tab is drawn at 16sp and every other tab at 14sp. The bottom bars are then
        // set for that tab, and the pager is moved to the matching page.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                if (checkedId == group.getChildAt(i).getId()) {
                    radioButton.setTextSize(16);
                } else {
                    radioButton.setTextSize(14);
                }
            }

            // Info tab: the skill and video bar is always hidden, and the chat, gift and call bar
            // is shown only to other users.
            if (checkedId == R.id.rb_user_info) {
                skillApplyLinearLayout.setVisibility(View.GONE);
                if (UserInfoUtils.getUserID(getPageContext()).equals(pUserID)) {
                    // 当前浏览的用户为自己
                    bottomLinearLayout.setVisibility(View.GONE);
                } else {
                    // 当前浏览的用户为其他人
                    bottomLinearLayout.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.rb_user_info_skill) {
                // 技能、录音播放功能隐藏，显示技能申请条
                bottomLinearLayout.setVisibility(View.GONE);
                // Skill tab: the shared bar appears only on the own profile, where it offers
                // adding a skill. Other users see no bottom bar here.
                if (UserInfoUtils.getUserID(getPageContext()).equals(pUserID)) {
                    // 当前浏览的用户为自己
                    skillApplyLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    skillApplyLinearLayout.setVisibility(View.GONE);
                }

                // 设置标题及图标
                skillApplyTextView.setText(getString(R.string.skill_apply));
                skillApplyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_user_info_skill_apply, 0, 0, 0);
            } else {
                // 技能、录音播放功能隐藏，显示视频发布条（与技能申请条是同一控件）
                bottomLinearLayout.setVisibility(View.GONE);
                // Any other checked ID is treated as the video tab. The same bar is reused,
                // relabelled for releasing a video.
                if (UserInfoUtils.getUserID(getPageContext()).equals(pUserID)) {
                    // 当前浏览的用户为自己
                    skillApplyLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    skillApplyLinearLayout.setVisibility(View.GONE);
                }
                // 设置标题及图标
                skillApplyTextView.setText(getString(R.string.release_video));
                skillApplyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_release_video, 0, 0, 0);
            }
            // When the change came from onPageSelected, this selects the page that is already
            // current.
            viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
        });
    }

    @Override
    protected void onPageLoad() {
        getUserInfo();
    }

    /**
     * Sends the "isInvisible" extra, the viewer's ID and the viewed ID. Code 100 stores the
     * profile, fills the views and sets SUCCESS. Code 101 sets NODATA, and any other code or a
     * network failure sets FAILED, but both only on the first load. On later loads an error leaves
     * the page as it was.
     */
    public void getUserInfo() {
        String userid = UserInfoUtils.getUserID(getPageContext());
        addRequestCallToMap("getUserInfo", UserDataManager.getUserInfo(getIntent().getStringExtra("isInvisible"), userid, pUserID, (call, response) -> {
            if (response.code == 100) {
                userInfo = (UserInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (response.code == 101) {
                if (isFirst) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }
            } else if (isFirst) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> {
            if (isFirst) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }));

    }

    /**
     * The first successful call builds the banner and the three fragments once. The info fragment
     * receives userInfo from that response through its arguments, and later calls only rewrite the
     * header fields.
     */
    private void setData() {
        if (isFirst) {
            setAdvertBannerView(userInfo.getGalleryList());
            bindFragment();
        }
        isFirst = false;

        // 访客
        visitorNumTextView.setText(getString(R.string.user_center_visitor) + changeCompany(userInfo.getVisitorsNum()));
        // 昵称
        nameTextView.setText(userInfo.getNickName());
        // 会员昵称颜色
        if ("1".equals(userInfo.getIsMember())) {
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.is_beautiful_color));
        } else {
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        }

        // The duration text is hidden when there is no voice URL, but its text is still set below.
        if (TextUtils.isEmpty(userInfo.getVoiceUrl())) {
            // 用户未发布声音，时长不显示
            audioTimeTextView.setVisibility(View.GONE);
        } else {
            audioTimeTextView.setVisibility(View.VISIBLE);
        }
        audioTimeTextView.setText(userInfo.getVoiceDuration());
        // The value is converted by CommonUtils.changeIntValueToKW, and the result then passes
        // through changeCompany again inside changeStringStyle.
        howeTextView.setText(changeStringStyle(getString(R.string.howe), CommonUtils.changeIntValueToKW(userInfo.getConsumeValue())));
        charmTextView.setText(changeStringStyle(getString(R.string.user_info_charm), CommonUtils.changeIntValueToKW(userInfo.getCharmValue())));
        fansTextView.setText(changeStringStyle(getString(R.string.user_info_fans), CommonUtils.changeIntValueToKW(userInfo.getFollowCount())));

        // 年龄
        String sex = userInfo.getSex();
        ageTextView.setText(userInfo.getAge());
        // 区别性别
        ageTextView.setCompoundDrawablesWithIntrinsicBounds("0".equals(sex) ? R.drawable.st_man : R.drawable.st_woman, 0, 0, 0);
        // 等级
        if (!TextUtils.isEmpty(userInfo.getGradeName())) {
            gradeNameTextView.setVisibility(View.VISIBLE);
            gradeNameTextView.setText(userInfo.getGradeName());
        } else {
            gradeNameTextView.setVisibility(View.GONE);
        }
        // 关注
        String isFollow = userInfo.getIsFollow();
        // An isFollow value of "0" shows the not-followed heart, and any other value shows the
        // followed one.
        followImageView.setImageResource("0".equals(isFollow) ? R.drawable.st_user_info_no_follow : R.drawable.st_user_info_follow);

        // 技能
        ((RadioButton) radioGroup.getChildAt(1)).setText(getString(R.string.skill) + "(" + userInfo.getSkillCount() + ")");
        // 视频
        ((RadioButton) radioGroup.getChildAt(2)).setText(getString(R.string.user_video) + "(" + userInfo.getVideoCount() + ")");

        // With no voice URL, the call button is greyed out and its click listener removed, so
        // getFeesTime cannot be reached from it.
        if (TextUtils.isEmpty(userInfo.getVoiceUrl())) {
            // 用户未发布声音，音频按钮置灰且不可点击
            audioLinearLayout.setBackground(ContextCompat.getDrawable(getPageContext(), R.drawable.st_shape_bg_user_info_gray_90));
            audioLinearLayout.setOnClickListener(null);
        }
    }

    /**
     * 绑定fragment
     */
    private void bindFragment() {
        // Each of the three fragments receives pUserID, and only the info fragment also receives
        // the serialized userInfo.
        fragmentList = new ArrayList<>();
        // 基本信息
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        bundle.putString("pUserID", pUserID);
        userInfoFragment.setArguments(bundle);
        fragmentList.add(userInfoFragment);

        UserSkillFragment skillFragment = new UserSkillFragment();
        Bundle skillBundle = new Bundle();
        skillBundle.putString("pUserID", pUserID);
        skillFragment.setArguments(skillBundle);
        fragmentList.add(skillFragment);

        UserVideoFragment videoFragment = new UserVideoFragment();
        Bundle videoBundle = new Bundle();
        videoBundle.putString("pUserID", pUserID);
        videoFragment.setArguments(videoBundle);
        fragmentList.add(videoFragment);

        viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragmentList));
        // fragmentList为要添加的所有Fragment
        viewPager.setOffscreenPageLimit(fragmentList.size());

        // 设置头部的滚动标识
        View child = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        child.setLayoutParams(params);
    }

    /**
     * Parses with a default of 0.00. Values below 1000 return the original string unchanged, and
     * larger values return whole thousands, truncated, plus "K". For example, "1999" gives 1.999,
     * which becomes "1K". An unparsable string counts as 0 and is returned as it was.
     */
    private String changeCompany(String str) {
        double value = TurnsUtils.getDouble(str, 0.00);
        if (value < 1000) {
            return str;
        }
        return (int) (value / 1000) + "K";
    }

    /**
     * Builds the label at a fixed 12sp, then a space, then the value shortened by changeCompany at
     * the TextView's own text size.
     */
    private SpannableStringBuilder changeStringStyle(String str1, String str2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString1 = new SpannableString(str1);
        //字体大小
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 12));
        spannableString1.setSpan(sizeSpan, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString1).append(" ").append(changeCompany(str2));
        return builder;
    }

    /**
     * A null or empty list becomes one placeholder entry with an empty image and gallery ID "-1",
     * so the banner always has at least one page. The banner is sized to a square of the screen
     * width and auto-scrolls only when there is more than one page.
     */
    private void setAdvertBannerView(List<GalleryInfo> advertList) {
        if (advertList == null) {
            advertList = new ArrayList<>();
        }
        if (advertList.size() == 0) {
            GalleryInfo galleryInfo = new GalleryInfo();
            galleryInfo.setBigImg("");
            galleryInfo.setGalleryID("-1");
            advertList.add(galleryInfo);
        }
        if (advertList.size() > 0) {
            int screenWidth = HHSoftScreenUtils.screenWidth(getPageContext());
            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
            bannerView.setLayoutParams(linearParams);
            // The click listener gets the same list that is shown, including the placeholder entry
            // when one was added.
            bannerView.setBannerPageClickListener(new CommonBannerGalleryClickListener(getPageContext(), advertList));
            bannerView.setIndicatorVisible(true);
            bannerView.setIndicatorAlign(BannerView.IndicatorAlign.CENTER);
            bannerView.setPages(advertList, () -> new CommonBannerGalleryViewHolder("2"));
            if (advertList.size() > 1) {
                bannerView.start();
            } else {
                bannerView.pause();
            }
        }
    }

    // 显示礼物弹窗
    private void showSendGiftPopupWindow() {
        // The window is built on this page's decor view with pUserID as the recipient. Only
        // sendGiftForSecond does anything: it forwards the chosen gift's source type, ID, count
        // and target user to sendGiftSure.
        sendGiftWindow = new SocialSendGiftWindow(getWindow().getDecorView(), getPageContext(), null, this, "1",
                "1", pUserID, "", "", new ISendGiftListener() {

            @Override
            public void sendGiftForSecond(int viewId, String toUserID, String giftNum, GiftInfo giftInfo) {
                sendGiftSure(giftInfo.getGiftSourceType(), giftInfo.getGiftID(), giftNum, toUserID);
            }

            @Override
            public void sendGift(int giftNum, String giftID, String messageID, String giftName, String giftPrice) {
            }
        });
        // A freshly built window is shown anchored to the bottom of the content container.
        if (!sendGiftWindow.isShowing()) {
            sendGiftWindow.showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_info_edit:
                //编辑个人信息
                Intent intent = new Intent(getPageContext(), UserPersonInfoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_USER_INFO);
                break;
            case R.id.tv_user_info_share:
                // 分享
                HHSoftShareInfo shareInfo = new HHSoftShareInfo();
                // The share data combines a local image path, the title, description and link from
                // the loaded userInfo, and the app logo decoded as the thumbnail.
                shareInfo.setActivity(this);
                // 自己分享图片的路径
                shareInfo.setLocalImagePath(CommonUtils.createImgPath());
                shareInfo.setShareTitle(userInfo.getShareTitle());
                shareInfo.setShareDesc(userInfo.getShareContent());
                shareInfo.setLinkUrl(userInfo.getShareUrl());
                shareInfo.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
                ShareUtils.share(getPageContext(), contentView(), shareInfo);
                break;
            case R.id.iv_user_info_follow:
                // 关注
                follow();
                break;
            case R.id.iv_user_info_message:
                // 私信
                RongYunUtils.startChat(getPageContext(), pUserID, userInfo.getNickName());
                break;
            case R.id.iv_user_info_gift:
                // 礼物
                showSendGiftPopupWindow();
                break;
            case R.id.ll_user_info_bottom_skill:
                // 添加技能或视频
                if (R.id.rb_user_info_skill == radioGroup.getCheckedRadioButtonId()) {
                    // 跳转到添加技能页面
                    startActivityForResult(new Intent(getPageContext(), SkillOpenActivity.class),
                            REQUEST_CODE_ADD_SKILL);
                } else {
                    // 跳转到添加视频页面
                    startActivityForResult(new Intent(getPageContext(), UserVideoReleaseActivity.class),
                            REQUEST_CODE_ADD_VIDEO);
                }
                break;
            case R.id.ll_user_info_audio:
                //拨打语音电话
                getFeesTime();
                break;
            case R.id.tv_user_info_visitor_audio_time:
                // 播放音频文件
                AudioRecordUtils.playUrlAudio(getPageContext(), userInfo.getVoiceUrl());
                break;
            default:
                break;
        }
    }

    /**
     * 关注方法
     */
    private void follow() {
        //如果已经关注则取消关注，反之关注
        String followStatus = "1".equals(userInfo.getIsFollow()) ? "2" : "1";
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(getPageContext()),
                pUserID, followStatus, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (response.code == 100) {
                        //点击关注按钮后，将状态改变
                        userInfo.setIsFollow("1".equals(userInfo.getIsFollow()) ? "0" : "1");
                        followImageView.setImageResource("0".equals(userInfo.getIsFollow()) ?
                                R.drawable.st_user_info_no_follow : R.drawable.st_user_info_follow);
                    }
                }, (call, t) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Because isFirst is already false, the reload that follows
        // updates the header counts without rebuilding the fragments.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_SKILL:
                    //更新技能
                    ((UserSkillFragment) fragmentList.get(1)).refresh();
                    //更新上方技能个数
                    getUserInfo();
                    break;
                case REQUEST_CODE_ADD_VIDEO:
                    //更新视频
                    ((UserVideoFragment) fragmentList.get(2)).refresh();
                    //更新上方个数
                    getUserInfo();
                    break;
                case REQUEST_CODE_FOR_USER_INFO:
                    //修改完个人信息，刷新
                    onPageLoad();
                default:
                    break;
            }
        }
    }

    // 打赏礼物确认
    private void sendGiftSure(String type, String giftID, String giftNum, String toUserID) {
        // Gift sends carry the viewer as sender and the fixed values "3" and "0" to
        // MessageDataManager.sendGift. The toast shows the server message in every case, and the
        // window closes only on code 100.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("sendGift", MessageDataManager.sendGift(type, UserInfoUtils.getUserID(getPageContext()),
                toUserID, giftID, giftNum, "3", "0", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        sendGiftWindow.dismiss();
                    }
                }, (call, t) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    //获取可通话时长并发起语音通话
    private void getFeesTime() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The relation is requested with userInfo's user ID, while the calls that follow dial
        // pUserID.
        addRequestCallToMap("userRelation", UserDataManager.userRelation(
                UserInfoUtils.getUserID(getPageContext()), userInfo.getUserID(), (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        relationInfo = (MsgUserRelation) response.object;
                        // A call needs isOpen "1". A voice charge of "0" starts the call at once
                        // with -1 as the time value. Otherwise more than 60 left minutes opens the
                        // price dialog, and 60 or less, including an unparsable value, opens the
                        // recharge prompt.
                        if ("1".equals(relationInfo.getIsOpen())) {
                            if ("0".equals(relationInfo.getVoiceChargeGoldNum())) {
                                RongYunUtils.startSingleCall(getPageContext(), pUserID, -1, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                            } else {
                                if (TurnsUtils.getInt(relationInfo.getLeftTime(), 0) > 60) {
                                    showDialog(relationInfo.getLeftTime());
                                } else {
                                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.fees_not_enough_recharge),
                                            (dialog, action) -> {
                                                dialog.cancel();
                                                if (HHSoftDialogActionEnum.POSITIVE == action) {
                                                    Intent intent = new Intent(getPageContext(),
                                                            UserShoppingRechargeActivity.class);
                                                    intent.putExtra("currentPage", 1);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            }
                        } else {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                                    R.string.user_not_online_can_not_voice_call);
                        }
                    } else {
                        // Any code other than 100 shows the server message and starts no call.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, t) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    /**
     * Opened only when more than 60 minutes are left. The price text comes from userInfo's voice
     * charge, not from relationInfo. Tapping the voice control dismisses the dialog and starts an
     * audio call with canCallTime parsed as an int, falling back to 0.
     */
    private void showDialog(final String canCallTime) {
        final Dialog dialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
        View view = View.inflate(getPageContext(), R.layout.layout_tel_custom, null);
        // These fields are reassigned every time the dialog is built, so they always point at the
        // views of the latest dialog.
        closeImageView = (ImageView) view.findViewById(R.id.iv_tel_custom_close);
        priceTextView = (TextView) view.findViewById(R.id.tv_tel_custom_price);
        voiceTextView = (TextView) view.findViewById(R.id.tv_tel_custom_audio);
        priceTextView.setText(userInfo.getVoiceChargeGoldNum() + getString(R.string.tel_custom_price));
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        voiceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                RongYunUtils.startSingleCall(getPageContext(), pUserID,
                        TurnsUtils.getInt(canCallTime, 0), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog width is the screen width minus 100dp. For example, a 1080px screen at 3x
        // density gives 1080 − 300 = 780px.
        layoutParams.width = HHSoftScreenUtils.screenWidth(getPageContext()) -
                HHSoftDensityUtils.dip2px(getPageContext(), 100f);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }
}
