/*
 * Shows the recommended home tab: an advert banner, a horizontal list of recommended skills and a
 * list of rooms. Three requests run in a chain, and each success draws its section and starts the
 * next, so the page reaches SUCCESS only after the advert, skill and room requests all succeed in
 * that order. Tapping a room first asks the server which room the user is already in. It then
 * reopens that room, asks to leave it first, or joins the tapped room, with a password window for
 * rooms that need one and an invisible-entry choice for super managers.
 */
package com.zenroto.shitoudianjing.fragment.index;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.imuxuan.floatingview.FloatingView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.audio.SkillClassListActivity;
import com.zenroto.shitoudianjing.activity.user.UserRankingActivity;
import com.zenroto.shitoudianjing.activity.user.UserSignInActivity;
import com.zenroto.shitoudianjing.activity.user.UserSkillDetailsActivity;
import com.zenroto.shitoudianjing.adapter.index.IndexRoomAdapter;
import com.zenroto.shitoudianjing.adapter.index.IndexSkillRecommendAdapter;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.AdvertInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.CommonBannerAdvertClickListener;
import com.zenroto.shitoudianjing.utils.CommonBannerGalleryViewHolder;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialRoomInputPwdWindow;

import io.agora.chatroom.activity.ChatRoomActivity;
import io.agora.chatroom.manager.ChatRoomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:首页-->子Fragment(推荐)
 */
public class IndexChildFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {

    private BannerView bannerView;
    private FrameLayout rankFrameLayout, signFrameLayout, entertainmentFrameLayout;
    private LinearLayout recommendLinearLayout, hotCircleLinearLayout;
    private TextView recommendMoreTextView, hortMoreTextView;
    private RecyclerView recyclerView;
    private HHAtMostListView listView;
    /**
     * Filled by getAdvertList; setAdvertBannerView never leaves it empty, because it adds a
     * placeholder entry when the server returns none.
     */
    private List<AdvertInfo> advertInfoList;
    private List<UserSkillInfo> skillInfoList;
    /**
     * Rooms shown in listView. roomInfo, outRoom and inToRoom read the tapped room from it by list
     * position, so it must hold the same data as the list adapter.
     */
    private List<RoomInfo> userRoomInfoList;
    /**
     * Obtained in onCreate and used only to leave the current voice channel before switching to
     * another room.
     */
    private ChatRoomManager mManager;
    /**
     * A new window is created for each entry into a password room; the field keeps only the latest
     * one.
     */
    private SocialRoomInputPwdWindow pwdWindow;

    @Override
    protected void onCreate() {
        // Clears the base class's top bar so this tab shows no title row of its own.
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        mManager = ChatRoomManager.instance(getPageContext());
        // The page stays in the loading state until the request chain sets SUCCESS, NODATA or
        // FAILED.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        // Inflated without a parent and then added to the base class's container, which holds all
        // content of this page.
        View view = View.inflate(getPageContext(), R.layout.st_fragment_index_child, null);
        containerView().addView(view);
        bannerView = getViewByID(view, R.id.bv_index_advert);
        rankFrameLayout = getViewByID(view, R.id.fl_index_rank);
        signFrameLayout = getViewByID(view, R.id.fl_index_sign);
        entertainmentFrameLayout = getViewByID(view, R.id.fl_index_entertainment);
        recommendLinearLayout = getViewByID(view, R.id.ll_index_recommend);
        recommendMoreTextView = getViewByID(view, R.id.tv_index_recommend_more);
        recyclerView = getViewByID(view, R.id.rv_recommend);
        hotCircleLinearLayout = getViewByID(view, R.id.ll_index_hot_circle);
        hortMoreTextView = getViewByID(view, R.id.tv_index_hot_more);
        listView = getViewByID(view, R.id.lv_index_circle);
    }

    private void initListener() {
        rankFrameLayout.setOnClickListener(this);
        signFrameLayout.setOnClickListener(this);
        entertainmentFrameLayout.setOnClickListener(this);
        recommendMoreTextView.setOnClickListener(this);
        hortMoreTextView.setOnClickListener(this);
        // Row taps go through roomInfo, which checks the user's current room before joining the
        // tapped one.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            roomInfo(position);
        });
    }

    @Override
    protected void onPageLoad() {
        // Only the first request starts here; each later request starts from the success callback
        // of the one before it.
        getAdvertList();
    }

    /**
     * Decides how to handle a tap on row i from the user's current room. Code 100 with a positive
     * room ID means the user is already in a room. Any other code means the user is in none and
     * may join directly.
     */
    private void roomInfo(int i){
        // The progress dialog cannot be cancelled by the user and is dismissed as soon as the
        // response arrives.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("userRoominfo", SocialDataManager.userRoominfo(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        RoomInfo roomInfo = (RoomInfo) response.object;
                        // If TurnsUtils.getInt turns the room ID into 0 or less, no branch runs
                        // and nothing more happens, even with code 100.
                        if (TurnsUtils.getInt(roomInfo.getRoomID(),0)>0){
                            // The user is already in the tapped room, so it is reopened without a
                            // new join request.
                            if (roomInfo.getRoomID().equals(userRoomInfoList.get(i).getRoomID())){
                                // When a floating view is showing, it is removed before the room
                                // reopens and the activity gets isNeedLogin false. Otherwise that
                                // extra is left out.
                                if (FloatingView.get().getView() != null) {
                                    FloatingView.get().remove();
                                    Intent in = new Intent(getPageContext(), ChatRoomActivity.class);
                                    in.putExtra("channelId", userRoomInfoList.get(i).getRoomID());
                                    in.putExtra("isNeedLogin", false);
                                    startActivity(in);
                                }else {
                                    Intent in = new Intent(getPageContext(), ChatRoomActivity.class);
                                    in.putExtra("channelId", userRoomInfoList.get(i).getRoomID());
                                    startActivity(in);
                                }
                            }else {
                                // The user is in a different room and must confirm leaving it.
                                // Only the positive button removes the floating view, leaves the
                                // voice channel and calls outRoom, which then joins row i.
                                DialogUtils.showOptionDialog(
                                        getPageContext(),
                                        getResources().getString(R.string.are_you_sure_out_current_room),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                                FloatingView.get().remove();
                                                mManager.leaveChannel();
                                                outRoom(roomInfo.getRoomID(),i);
                                            }
                                        });
                            }
                        }
                    }else {
                        // Super managers, marked by "1" in the stored user info, choose between
                        // invisible entry (type "1") and normal entry (type "0"). Any button other
                        // than positive enters normally.
                        if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))){
                            DialogUtils.showManager(getPageContext(),getResources().getString(R.string.is_isInvisibleManager), (dialog, which) -> {
                                dialog.dismiss();
                                if (HHSoftDialogActionEnum.POSITIVE == which) {
                                    inToRoom("1",i);
                                } else {
                                    inToRoom("0",i);
                                }
                            });
                        }else if ("1".equals(userRoomInfoList.get(i).getIsNeedInPut())) {
                            // Rooms whose isNeedInPut is "1" need a password. The window for that
                            // room ID collects it, so inToRoom is not called from here.
                            pwdWindow = new SocialRoomInputPwdWindow(getPageContext(),userRoomInfoList.get(i).getRoomID());
                            if (!pwdWindow.isShowing()) {
                                pwdWindow.showAtLocation(containerView(),
                                        Gravity.CENTER, 0, 0);
                            }
                            //延迟弹出键盘
                            Handler handler = new Handler();
                            // Posting the keyboard toggle lets the popup be shown first. With a 0
                            // delay it runs on the next pass of the message loop.
                            handler.postDelayed(this::showInputMethod, 0);
                        } else {
                            // Rooms without a password are joined normally with type "0".
                            inToRoom("0",i);
                        }
                    }
                },
                (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(),
                        call)));
    }

    private void showInputMethod() {
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only if the keyboard
        // is hidden when the post runs.
        InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Asks the server to take the user out of room id. On code 100 it enters the room at row i,
     * using the same manager, password and normal branches that roomInfo uses when the user is in
     * no room.
     */
    private void outRoom(String id, int i) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("outToRoom", SocialDataManager.outToRoom(UserInfoUtils.getUserID(getPageContext()),
                id,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server message is toasted whatever the response code.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (response.code == 100) {
                        if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.SUPER_MANAGER))){
                            DialogUtils.showManager(getPageContext(),getResources().getString(R.string.is_isInvisibleManager), (dialog, which) -> {
                                dialog.dismiss();
                                if (HHSoftDialogActionEnum.POSITIVE == which) {
                                    inToRoom("1",i);
                                } else {
                                    inToRoom("0",i);
                                }
                            });
                        }else if ("1".equals(userRoomInfoList.get(i).getIsNeedInPut())) {
                            pwdWindow = new SocialRoomInputPwdWindow(getPageContext(),userRoomInfoList.get(i).getRoomID());
                            if (!pwdWindow.isShowing()) {
                                pwdWindow.showAtLocation(containerView(),
                                        Gravity.CENTER, 0, 0);
                            }
                            //延迟弹出键盘
                            Handler handler = new Handler();
                            handler.postDelayed(this::showInputMethod, 0);
                        } else {
                            inToRoom("0",i);
                        }
                    }
                },
                (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(),
                        call)));
    }

    /**
     * Joins the room at position with entry type "1" or "0". On code 100 it opens ChatRoomActivity
     * with channelId and isInvisible, which is true only for type "1".
     */
    private void inToRoom(String type, int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("inToRoom", SocialDataManager.inToRoom(UserInfoUtils.getUserID(getPageContext()), userRoomInfoList.get(position).getRoomID(), type, "",
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (response.code == 100) {
                        Intent in = new Intent(getPageContext(), ChatRoomActivity.class);
                        // The room ID is read again from userRoomInfoList when the response
                        // arrives, so the list must not be replaced while the request is in
                        // flight.
                        in.putExtra("channelId", userRoomInfoList.get(position).getRoomID());
                        if ("1".equals(type)){
                            in.putExtra("isInvisible", true);
                        }else {
                            in.putExtra("isInvisible",false );
                        }
                        startActivity(in);
                    }
                },
                (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void getAdvertList() {
        IndexDataManager.getAdvertList("1",
                (call, response) -> {
                    // Codes 100 and 101 both count as success. The banner is drawn before the
                    // recommend request is sent, and any other code or a network failure marks the
                    // page FAILED.
                    if (100 == response.code || 101 == response.code) {
                        advertInfoList = (List<AdvertInfo>) response.object;
                        setAdvertBannerView();
                        getRecommendList();
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                },
                (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
    }

    private void getRecommendList() {
        IndexDataManager.getRecommendList("1", "2147483647", "1","0","0","0","0","0",
                (call, response) -> {
                    if (100 == response.code || 101 == response.code) {
                        skillInfoList = (List<UserSkillInfo>) response.object;
                        // A null list becomes an empty one, so setRecommendList and the empty
                        // check in getCircleList can safely call size().
                        if (skillInfoList == null) {
                            skillInfoList = new ArrayList<>();
                        }
                        setRecommendList();
                        getCircleList();
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                },
                (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
    }

    private void getCircleList() {
        IndexDataManager.getRoomList("1","6",  "", "0", "1",UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (100 == response.code || 101 == response.code) {
                        // Replaces the list that row taps index into, so the adapter is rebuilt
                        // right after in setCircleList.
                        userRoomInfoList = (List<RoomInfo>) response.object;
                        if (userRoomInfoList == null) {
                            userRoomInfoList = new ArrayList<>();
                        }
                        setCircleList();
                        // SUCCESS is set first and is then replaced by NODATA when all three lists
                        // are empty.
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        if (advertInfoList.size() == 0 && skillInfoList.size() == 0 && userRoomInfoList.size() == 0) {
                            loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                        }
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                },
                (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fl_index_sign:    //签到
                intent = new Intent(getPageContext(), UserSignInActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_index_rank:    //排行榜
                intent = new Intent(getPageContext(), UserRankingActivity.class);
                startActivity(intent);
                break;
            // Entertainment and the hot "more" link open no activity. They switch the host
            // MainActivity to its community tab and recolour its tab bar, so this fragment must
            // sit in a parent fragment whose activity is a MainActivity.
            case R.id.fl_index_entertainment:    //娱乐中心
                ((MainActivity) getParentFragment().getActivity()).checkFragment(R.id.ll_main_community);
                ((MainActivity) getParentFragment().getActivity()).setTextViewColor(R.id.ll_main_community);
                break;
            case R.id.tv_index_recommend_more:  //推荐更多
                intent = new Intent(getPageContext(), SkillClassListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_index_hot_more:   //热门更多
                ((MainActivity) getParentFragment().getActivity()).checkFragment(R.id.ll_main_community);
                ((MainActivity) getParentFragment().getActivity()).setTextViewColor(R.id.ll_main_community);
                break;
        }
    }

    /**
     * 展示轮播广告图
     */
    private void setAdvertBannerView() {
        // Null becomes an empty list, and an empty list gets one placeholder advert with ID "-1"
        // and no image. So the banner always has at least one page.
        if (advertInfoList == null) {
            advertInfoList = new ArrayList<>();
        }
        if (advertInfoList.size() == 0) {
            AdvertInfo advertInfo = new AdvertInfo();
            advertInfo.setBigImg("");
            advertInfo.setAdvertID("-1");
            advertInfoList.add(advertInfo);
        }
        if (advertInfoList != null && advertInfoList.size() > 0) {
            // Banner width is the screen width minus 26dp, and height is width / 7 * 2 with
            // integer division. For example, a width of 1054 px gives 1054 / 7 = 150, so the
            // banner is 300 px high.
            int width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 26);
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, (width / 7 * 2));
            bannerView.setLayoutParams(vp);
            // The click listener gets the same list instance as the pages, so a tapped page maps
            // to the advert at the same index.
            bannerView.setBannerPageClickListener(new CommonBannerAdvertClickListener(getPageContext(), advertInfoList));
            bannerView.setIndicatorVisible(true);
            bannerView.setIndicatorAlign(BannerView.IndicatorAlign.CENTER);
            bannerView.setPages(advertInfoList, () -> new CommonBannerGalleryViewHolder("1"));
            // Auto-scroll runs only with two or more pages. A single page, including the
            // placeholder, stays paused.
            if (advertInfoList.size() > 1) {
                bannerView.start();
            } else {
                bannerView.pause();
            }
        }
    }

    private void setRecommendList() {
        // An empty list hides the whole recommend section and leaves the RecyclerView with its
        // previous adapter.
        if (skillInfoList.size()==0){
            recommendLinearLayout.setVisibility(View.GONE);
        }else {
            recommendLinearLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(getPageContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);//固定 Recycle 的大小
            recyclerView.setNestedScrollingEnabled(false);//禁用嵌套滑动
            // Click positions index skillInfoList directly, so the adapter must be built from this
            // same list.
            recyclerView.setAdapter(new IndexSkillRecommendAdapter(getPageContext(), skillInfoList, new IAdapterViewClickListener() {
                @Override
                public void adapterClickListener(int position, View view) {
                    Intent intent;
                    switch (view.getId()) {
                        // The skill image opens the detail page for that userSkillID. The audio
                        // label plays the skill's voice URL in place.
                        case R.id.iv_index_skill:
                            intent = new Intent(getPageContext(), UserSkillDetailsActivity.class);
                            intent.putExtra("userSkillID", skillInfoList.get(position).getUserSkillID());
                            startActivity(intent);
                            break;
                        case R.id.tv_index_skill_audio:  //语音
                            AudioRecordUtils.playUrlAudio(getPageContext(),
                                    skillInfoList.get(position).getVoiceUrl());
                            break;
                    }
                }

                // The overload with a list index is not used by this adapter's callers here and
                // does nothing.
                @Override
                public void adapterClickListener(int position, int listIndex, View view) {

                }
            }));
        }
    }

    private void setCircleList() {
        // The header and the list are hidden or shown together, but a new adapter is set in both
        // cases.
        if (userRoomInfoList.size()==0){
            hotCircleLinearLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.VISIBLE);
            hotCircleLinearLayout.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(new IndexRoomAdapter(getPageContext(), userRoomInfoList,"2"));
    }

}
