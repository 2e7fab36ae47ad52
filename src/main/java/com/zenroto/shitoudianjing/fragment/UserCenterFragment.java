/*
 * Shows the signed-in user's profile page: header counts, account ID, signature and a grid of
 * service entries. Each time the page is shown, a network fetch updates it. onCreate inflates the
 * views, renders the cached UserInfo from UserInfoUtils, then wires the click handlers. onResume
 * and onHiddenChanged call getUserInfo, which replaces the shared userInfo field, re-renders
 * through setUserInfo and saves the result back to the cache. setUserInfo rebuilds bottomInfos
 * from userInfo before drawing, and the grid click handler reads both bottomInfos and userInfo, so
 * all three must stay in step.
 */
package com.zenroto.shitoudianjing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.VipCenterActivity;
import com.zenroto.shitoudianjing.activity.audio.AudioApplyActivity;
import com.zenroto.shitoudianjing.activity.audio.SkillCenterActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.activity.user.ApplyAnchorActivity;
import com.zenroto.shitoudianjing.activity.user.UserApplyAnchorActivity;
import com.zenroto.shitoudianjing.activity.user.UserApplyAnchorResultActivity;
import com.zenroto.shitoudianjing.activity.user.UserCollectionListActivity;
import com.zenroto.shitoudianjing.activity.user.UserHelperCenterActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserInvitationActivity;
import com.zenroto.shitoudianjing.activity.user.UserMyIsAnchor;
import com.zenroto.shitoudianjing.activity.user.UserOrderActivity;
import com.zenroto.shitoudianjing.activity.user.UserPersonalInfoVistorActivity;
import com.zenroto.shitoudianjing.activity.user.UserSetActivity;
import com.zenroto.shitoudianjing.activity.user.UserSettingFeedbackActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingActivity;
import com.zenroto.shitoudianjing.activity.user.UserWalletActivity;
import com.zenroto.shitoudianjing.adapter.user.UserCenterBottomAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.viewmodel.UserBottomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 个人中心
 */

public class UserCenterFragment extends HHSoftUIBaseFragment implements View.OnClickListener {

    // 顶部控件
    private TextView setTextView, nameTextView, typeTextView, accountIDTextView, friendNumTextView, followNumTextView, fansNumTextView;
    /**
     * The "new" labels under the fans and visitors counts; setUserInfo fills them with plain or
     * colored spannable text.
     */
    private TextView fansNewNumTextView, accountTextView;
    private ImageView headImageView;
    private LinearLayout friendLinearLayout, followLinearLayout, fansLinearLayout;
    // 底部控件
    private HHAtMostGridView gridView;
    // 其他参数
    private UserInfo userInfo;
    /**
     * The grid adapter shares this one list instance, and initServiceList clears and refills it in
     * place, so the list must never be reassigned or the adapter would keep showing the old list.
     */
    private List<UserBottomInfo> bottomInfos = new ArrayList<>();
    /**
     * Created lazily on the first setUserInfo call; later calls only notify it.
     */
    private UserCenterBottomAdapter adapter;
    private TextView visitorNumTextView, visitorNewNumTextView, signTextView;
    private LinearLayout visitorLinearLayout, orderLinearLayout, walletLinearLayout;
    private LinearLayout shoppingLinearLayout, memberLinearLayout;
    /**
     * Loaded once in onCreate and applied to the account ID only when the user has the special
     * account number.
     */
    private Typeface typeFace;
    /**
     * Wraps the special-number account ID; it is shown instead of accountTextView, never together
     * with it.
     */
    private FrameLayout liangLayout;

    @Override
    protected void onCreate() {
        // Clears the base fragment's title bar so that only the inflated layout is visible.
        topViewManager().topView().removeAllViews();
        // The views must exist before initValues runs, because setUserInfo writes to them straight
        // away.
        containerView().addView(initView());
        // Loaded before initValues so that setUserInfo can apply it during the first render.
        typeFace = Typeface.createFromAsset(getPageContext().getAssets(), "简胖头鱼.TTF");
        // Renders the cached profile first; the fresh network copy arrives later through onResume.
        initValues();
        // Listeners are attached after initValues so that the first grid click already finds
        // bottomInfos and userInfo filled in.
        initListeners();
    }

    @Override
    public void onResume() {
        // Re-fetches the profile on every resume so that counts and audit state changed on other
        // screens appear here.
        super.onResume();
        Log.i("yys", "onResume=");
        getUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is toggled with show/hide, onResume does not run, so this path also
        // refreshes the profile each time the page becomes visible again.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUserInfo();
        }

    }

    private View initView() {
        // Inflated with a null parent; onCreate attaches the returned view to the container.
        View view = View.inflate(getContext(), R.layout.st_fragment_user_center, null);
        setTextView = (TextView) getViewByID(view, R.id.tv_user_center_set);
        headImageView = (ImageView) getViewByID(view, R.id.iv_user_center_head);
        nameTextView = (TextView) getViewByID(view, R.id.tv_user_center_name);
        typeTextView = (TextView) getViewByID(view, R.id.user_center_type);
        accountIDTextView = (TextView) getViewByID(view, R.id.tv_user_center_liang_num);
        friendNumTextView = (TextView) getViewByID(view, R.id.tv_user_center_friend_num);
        followNumTextView = (TextView) getViewByID(view, R.id.tv_user_center_follow_num);
        fansNumTextView = (TextView) getViewByID(view, R.id.tv_user_center_fans_num);

        fansNewNumTextView = (TextView) getViewByID(view, R.id.tv_user_center_fans_new);
        visitorNumTextView = (TextView) getViewByID(view, R.id.tv_user_center_visitor_num);
        visitorNewNumTextView = (TextView) getViewByID(view, R.id.tv_user_center_visitor_new);
        signTextView = (TextView) getViewByID(view, R.id.tv_user_center_sign);
        accountTextView = (TextView) getViewByID(view, R.id.tv_user_center_account);

        friendLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_friend_click);
        followLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_follow_click);
        fansLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_fans_click);
        visitorLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_visitor_click);
        orderLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_order_click);
        walletLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_wallet_click);
        shoppingLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_shopping_click);
        memberLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_member_click);
        liangLayout = (FrameLayout) getViewByID(view, R.id.fl_user_center_liang);

        gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_user_center_bottom);
        return view;
    }

    // 初始化服务列表
    private void initServiceList() {
        // Seven entries are built, but only six are added: the anchor entry and the apply-anchor
        // entry exclude each other. The grid handler dispatches on the drawable ID, so every
        // entry's drawable must stay unique.
        UserBottomInfo serve1 = new UserBottomInfo();
        serve1.setDrawableID(R.drawable.st_info_user_kills_control_center);
        serve1.setSetName(getString(R.string.user_center_user_kills_control_center));
        UserBottomInfo serve2 = new UserBottomInfo();
        serve2.setDrawableID(R.drawable.st_info_user_extension);
        serve2.setSetName(getString(R.string.user_center_user_extension));
        UserBottomInfo serve3 = new UserBottomInfo();
        serve3.setDrawableID(R.drawable.st_info_user_collection);
        serve3.setSetName(getString(R.string.user_center_user_collection));
        UserBottomInfo serve4 = new UserBottomInfo();
        serve4.setDrawableID(R.drawable.st_info_user_anchor);
        serve4.setSetName(getString(R.string.user_center_user_anchor));
        UserBottomInfo serve5 = new UserBottomInfo();
        serve5.setDrawableID(R.drawable.st_info_user_apply_anchor);
        serve5.setSetName(getString(R.string.user_center_user_apply_anchor));
        UserBottomInfo serve6 = new UserBottomInfo();
        serve6.setSetName(getString(R.string.user_center_user_server_center));
        serve6.setDrawableID(R.drawable.st_info_user_server_center);
        UserBottomInfo serve7 = new UserBottomInfo();
        serve7.setDrawableID(R.drawable.st_info_user_feed_back);
        serve7.setSetName(getString(R.string.user_set_feedBack));

        // Cleared first so that repeated renders do not append duplicates to the shared list.
        bottomInfos.clear();
        // Requires userInfo to be non-null. When audit state is "2", the fourth slot is the anchor
        // entry; for any other value, including null, it is the apply-anchor entry.
        if ("2".equals(userInfo.getAuditState())) {
            bottomInfos.add(serve1);
            bottomInfos.add(serve2);
            bottomInfos.add(serve3);
            bottomInfos.add(serve4);
            bottomInfos.add(serve6);
            bottomInfos.add(serve7);
        } else {
            bottomInfos.add(serve1);
            bottomInfos.add(serve2);
            bottomInfos.add(serve3);
            bottomInfos.add(serve5);
            bottomInfos.add(serve6);
            bottomInfos.add(serve7);
        }

    }

    private void initListeners() {
        headImageView.setOnClickListener(this);
        setTextView.setOnClickListener(this);
        friendLinearLayout.setOnClickListener(this);
        followLinearLayout.setOnClickListener(this);
        fansLinearLayout.setOnClickListener(this);
        visitorLinearLayout.setOnClickListener(this);
        orderLinearLayout.setOnClickListener(this);
        walletLinearLayout.setOnClickListener(this);
        shoppingLinearLayout.setOnClickListener(this);
        memberLinearLayout.setOnClickListener(this);

        // The same grid position can mean different entries depending on audit state, so the
        // handler looks up the entry rather than trusting the position.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Switching on the drawable ID keeps dispatch correct when the list order changes. For
            // example, position 3 opens UserMyIsAnchor when audit state is "2", and the
            // apply-anchor flow otherwise.
            switch (bottomInfos.get(position).getDrawableID()) {
                case R.drawable.st_info_user_kills_control_center:
                    // 管理 职业技能
                    Intent intent;
                    // Only an IsVoiceThrough value of exactly "1" opens the skill center; any
                    // other value sends the user to the audio application screen with the current
                    // audio ID.
                    if ("1".equals(userInfo.getIsVoiceThrough())) {
                        intent = new Intent(getPageContext(), SkillCenterActivity.class);
                    } else {
                        intent = new Intent(getPageContext(), AudioApplyActivity.class);
                        intent.putExtra("audioID", userInfo.getAudioID());
                    }
                    startActivity(intent);
                    break;
                case R.drawable.st_info_user_extension:
                    // 我的推广
                    startActivity(new Intent(getPageContext(), UserInvitationActivity.class));
                    break;
                case R.drawable.st_info_user_collection:
                    // 收藏列表
                    startActivity(new Intent(getPageContext(), UserCollectionListActivity.class));
                    break;
                case R.drawable.st_info_user_anchor:
                    // 我的主播
                    Intent myAnchor = new Intent(getPageContext(), UserMyIsAnchor.class);
                    // Forwards the audit state that was current when the grid was last rendered.
                    myAnchor.putExtra("auditState", userInfo.getAuditState());
                    startActivity(myAnchor);
                    break;
                case R.drawable.st_info_user_apply_anchor:
                    // 申请主播
                    if ("0".equals(userInfo.getAuthID())) {
                        startActivity(new Intent(getPageContext(), UserApplyAnchorActivity.class));
                    } else {
                        // Audit state "3" opens the result screen. Any other non-"0" AuthID case
                        // opens the application form with isEdit set to "1".
                        if (!TextUtils.isEmpty(userInfo.getAuditState()) && userInfo.getAuditState().equals("3")) {
                            startActivity(new Intent(getPageContext(), UserApplyAnchorResultActivity.class));
                        } else {
                            Intent apply = new Intent(getPageContext(), ApplyAnchorActivity.class);
                            apply.putExtra("isEdit", "1");
                            startActivity(apply);
                        }

                    }
                    break;
                case R.drawable.st_info_user_server_center:
                    // 服务中心
                    startActivity(new Intent(getPageContext(), UserHelperCenterActivity.class));
                    break;
                case R.drawable.st_info_user_feed_back:
                    startActivity(new Intent(getPageContext(), UserSettingFeedbackActivity.class));
                    break;
            }
        });
    }

    private void initValues() {
        // Reads the locally cached profile, which getUserInfo updates after each successful fetch.
        userInfo = UserInfoUtils
                .getUserInfo(getPageContext());
        setUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Each branch only starts another screen; no state in this fragment changes.
        switch (view.getId()) {
            case R.id.iv_user_center_head:
                // 跳转到个人主页
                UserInfoActivity.jumpToUserInfoActivity(getPageContext(), UserInfoUtils.getUserID(getPageContext()));
                break;
            case R.id.tv_user_center_set:
                //  用户设置
                startActivity(new Intent(getPageContext(), UserSetActivity.class));
                break;
            // 好友
            case R.id.ll_user_friend_click:
                // Friend, follow and fans all open CommunicationActivity, differing only in the
                // currentpage extra: 0, 1 and 2 respectively.
                Intent friendIntent = new Intent(getContext(), CommunicationActivity.class);
                friendIntent.putExtra("currentpage", 0);
                startActivity(friendIntent);
                break;

            case R.id.ll_user_follow_click:
                Intent follwIntent = new Intent(getContext(), CommunicationActivity.class);
                follwIntent.putExtra("currentpage", 1);
                startActivity(follwIntent);
                break;

            case R.id.ll_user_fans_click:
                Intent fansIntent = new Intent(getContext(), CommunicationActivity.class);
                fansIntent.putExtra("currentpage", 2);
                startActivity(fansIntent);
                break;

            case R.id.ll_user_visitor_click:
                startActivity(new Intent(getPageContext(), UserPersonalInfoVistorActivity.class));
                break;

            case R.id.ll_user_order_click:
                startActivity(new Intent(getContext(), UserOrderActivity.class));
                break;

            case R.id.ll_user_wallet_click:
                startActivity(new Intent(getContext(), UserWalletActivity.class));
                break;

            case R.id.ll_user_shopping_click:
                startActivity(new Intent(getPageContext(), UserShoppingActivity.class));
                break;

            case R.id.ll_user_member_click:
                startActivity(new Intent(getPageContext(), VipCenterActivity.class));
                break;
        }
    }

    private void getUserInfo() {
        // The request is asynchronous; its callbacks may arrive after the user leaves the page.
        String UserID = UserInfoUtils.getUserID(getPageContext());
        UserDataManager.getUserInfo(UserID, (call, response) -> {
            // Only a response code of 100 updates anything; any other code leaves the current
            // display and cache unchanged.
            if (100 == response.code) {
                // Replaces the shared userInfo that the grid click handler reads, so later clicks
                // use the fresh audit and auth values.
                userInfo = (UserInfo) response.object;
                setUserInfo();
                // Saves the fresh profile so that the next initValues starts from this copy.
                UserInfoUtils.saveUserCenterInfo(getPageContext(), userInfo);
            }
        }, (call, throwable) -> {
            // Transport failures go to the shared failure handler; the previous data stays on
            // screen.
            ResponseUtils.defaultFailureCallBack(getContext(), call);
        });

    }

    private void setUserInfo() {
        // Rebuilt on every render because the entry set depends on the latest audit state.
        initServiceList();
        // The adapter wraps bottomInfos, which was just refilled in place, so a notify is enough
        // after the first render.
        if (adapter == null) {
            adapter = new UserCenterBottomAdapter(getPageContext(), bottomInfos);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();

        // 头像
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                userInfo.getHeadImg(), headImageView);
        // 名字
        nameTextView.setText(userInfo.getNickName());
        // 等级
        if (!TextUtils.isEmpty(userInfo.getGradeName())) {
            typeTextView.setVisibility(View.VISIBLE);
            typeTextView.setText(userInfo.getGradeName());
        } else {
            typeTextView.setVisibility(View.GONE);
        }
        // 靓号
        if ("1".equals(userInfo.getIsBeautifulHorn())) {
            // The special-number branch shows the framed ID in the custom typeface and gives the
            // name its highlight color. The else branch resets the color, which matters because a
            // reused view may still carry the highlight from an earlier render.
            liangLayout.setVisibility(View.VISIBLE);
            accountTextView.setVisibility(View.GONE);
            accountIDTextView.setText(userInfo.getAccountID());
            accountIDTextView.setTypeface(typeFace);
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.is_beautiful_color));
        } else {
            liangLayout.setVisibility(View.GONE);
            accountTextView.setVisibility(View.VISIBLE);
            // Builds plain "ID:" plus the account ID; for example, account 12345 shows "ID:12345".
            SpannableStringBuilder account = new SpannableStringBuilder();
            account.append("ID:").append(userInfo.getAccountID());
            accountTextView.setText(account);
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
        }
        // 朋友数量
        friendNumTextView.setText(userInfo.getFriendCount());
        // 粉丝数量
        fansNumTextView.setText(userInfo.getFansCount());
        // 关注数量
        followNumTextView.setText(userInfo.getFollowCount());
        // 访客人数
        visitorNumTextView.setText(userInfo.getVisitCount());
        // 个人签名
        if (!TextUtils.isEmpty(userInfo.getPersonalAutograph())) {
            signTextView.setVisibility(View.VISIBLE);
            signTextView.setText(userInfo.getPersonalAutograph());
        } else {
            signTextView.setVisibility(View.GONE);
        }
        // 粉丝新增数目
        if (TurnsUtils.getInt(userInfo.getFansUpdateCount(), 0) > 0) {
            SpannableStringBuilder fansNext = new SpannableStringBuilder();
            fansNext.append(getString(R.string.user_center_fans));
            // 首位置
            int start = fansNext.length();
            fansNext.append("+").append(userInfo.getFansUpdateCount());
            int end = fansNext.length();
            ForegroundColorSpan fans = new ForegroundColorSpan(Color.parseColor("#FD649A"));
            // For a label of length L and an update count "3", the span runs from L to L+2 and
            // colors exactly "+3". EXCLUSIVE_INCLUSIVE means any text appended at the end would
            // also take the color.
            fansNext.setSpan(fans, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            fansNewNumTextView.setText(fansNext);
        } else {
            fansNewNumTextView.setText(R.string.user_center_fans);
        }
        // Same pattern as the fans label: "+n" is colored only when the parsed visit update count
        // is above 0; otherwise the bare visitor label is restored.
        if (TurnsUtils.getInt(userInfo.getVisitUpdateCount(), 0) > 0) {
            // 访客新增数目
            SpannableStringBuilder visitorNext = new SpannableStringBuilder();
            visitorNext.append(getString(R.string.user_center_visitor));
            int start = visitorNext.length();
            visitorNext.append("+").append(userInfo.getVisitUpdateCount());
            int end = visitorNext.length();
            ForegroundColorSpan visitor = new ForegroundColorSpan(Color.parseColor("#FD649A"));
            // Span bounds come from the lengths taken just before and after appending "+n", so
            // they always match the suffix whatever the label text.
            visitorNext.setSpan(visitor, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            visitorNewNumTextView.setText(visitorNext);
        } else {
            visitorNewNumTextView.setText(R.string.user_center_visitor);
        }
    }
}
