/*
 * Shows a ranking with the first three users in a header above the list and the rest as list rows.
 * Arguments choose between a room ranking (the default, paged, using the roomID intent extra) and
 * a general ranking picked by type, with mark sent in both cases. Each response is split: up to
 * three users go into rankList and bindHeadData fills the header slots, and the remainder goes to
 * the base fragment's callback. When nothing is left below the top three, a single blank UserInfo
 * row is passed instead. Taps on header avatars and on list rows both open UserInfoActivity for
 * that user.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.adapter.user.RoomRankingListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the three header avatars, set up in initListener.
 */
public class DayRankingFragment extends HHSoftUIBaseListFragment<UserInfo> implements View.OnClickListener {

    /**
     * 上方第一位用户头像
     */
    private ImageView headingOneImageView;
    /**
     * 上方第二位用户头像
     */
    private ImageView headingTwoImageView;
    /**
     * 上方第三位用户头像
     */
    private ImageView headingThreeImageView;
    /**
     * 上方第一位用户名称
     */
    private TextView nameOneTextView;
    /**
     * 上方第二位用户名称
     */
    private TextView nameTwoTextView;
    /**
     * 上方第三位用户名称
     */
    private TextView nameThreeTextView;
    /**
     * 上方头部第一位用户数量
     */
    private TextView numberOneTextView;
    /**
     * 上方头部第二位用户数量
     */
    private TextView numberTwoTextView;
    /**
     * 上方头部第三位用户数量
     */
    private TextView numberThreeTextView;
    /**
     * 上方第一位用户等级
     */
    private TextView gradeOneTextView;
    /**
     * 上方第二位用户等级
     */
    private TextView gradeTwoTextView;
    /**
     * 上方第三位用户等级
     */
    private TextView gradeThreeTextView;
    /**
     * 头部第一位用户排名
     */
    private LinearLayout rankingOneLinearlayout;
    /**
     * 头部第二位用户排名
     */
    private LinearLayout rankingTwoLinearlayout;
    /**
     * 头部第三位用户排名
     */
    private LinearLayout rankingThreeLinearlayout;
    /**
     * 排行榜类型
     */
    private String type;
    /**
     * 周/天参数
     */
    private String mark;
    /**
     * 是否是房间排行榜
     */
    private boolean isRoom;
    /**
     * 房间id
     */
    private String roomID;
    /**
     * 排行榜集合
     */
    private List<UserInfo> rankList;

    @Override
    protected void onCreate() {
        // super.onCreate must run first so getPageListView returns a list to attach the header to.
        super.onCreate();
        // 设置头部为不可见
        topViewManager().topView().setVisibility(View.GONE);
        // 设置头部
        getPageListView().addHeaderView(initView());
        // The room ranking is used when the argument is missing.
        isRoom = getArguments().getBoolean("isRoom", true);
        if (!isRoom) {
            type = getArguments().getString("type");
        }
        mark = getArguments().getString("mark");
        // Read from the hosting activity's intent, not from the fragment's arguments.
        roomID = getActivity().getIntent().getStringExtra("roomID");

        // Runs after initView, which is what assigns the avatar views it uses.
        initListener();

        // The list is made transparent so the header's background shows behind the rows.
        getPageListView().setBackgroundColor(
                ContextCompat.getColor(getPageContext(), R.color.transparent));

        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA,
                v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @SuppressLint("InflateParams")
    private View initView() {
        // Inflated without a parent because the view becomes a list header; this is why the
        // inflate lint check is suppressed.
        View view = View.inflate(getPageContext(), R.layout.fragment_ranking_list_day_week_gather,
                null);
        rankingOneLinearlayout = (LinearLayout) getViewByID(view, R.id.ll_ranking_list_one);
        rankingTwoLinearlayout = (LinearLayout) getViewByID(view, R.id.ll_user_ranking_two);
        rankingThreeLinearlayout = (LinearLayout) getViewByID(view, R.id.ll_user_ranking_three);

        headingOneImageView = (ImageView) getViewByID(view, R.id.iv_ranking_list_user_headimg_one);
        headingTwoImageView = (ImageView) getViewByID(view, R.id.iv_ranking_list_user_headimg_two);
        headingThreeImageView = (ImageView) getViewByID(view, R.id.iv_ranking_list_user_headimg_three);

        nameOneTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_name_one);
        nameTwoTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_name_two);
        nameThreeTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_name_three);

        numberOneTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_number_one);
        numberTwoTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_number_two);
        numberThreeTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_number_three);

        gradeOneTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_grade_one);
        gradeTwoTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_grade_two);
        gradeThreeTextView = (TextView) getViewByID(view, R.id.tv_ranking_list_user_grade_three);
        return view;
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        if (!isRoom) {
            getRankList(callBack);
        } else {
            getRoomRankList(callBack);
        }
    }

    /**
     * 排行榜数据
     *
     * @param callBack callBack
     */
    private void getRankList(HHSoftCallBack callBack) {
        // Sends no page index, so each response is treated as the full ranking.
        addRequestCallToMap("userAccountList",
                UserDataManager.getRankingList(type, mark, (call, response) -> {
                    if (response.code == 100) {
                        List<UserInfo> tempList = (List<UserInfo>) response.object;
                        // 将前三个数据取出来
                        rankList = tempList.subList(0, Math.min(tempList.size(), 3));
                        bindHeadData();
                        List<UserInfo> newTempList = new ArrayList<>(tempList.subList(Math.min(tempList.size(), 3), tempList.size()));
                        // With only the top three, one blank UserInfo row keeps the list from
                        // showing as no data, as in getRoomRankList (a copy, so rankList stays valid).
                        if (newTempList.size() == 0) {
                            newTempList.add(new UserInfo());
                        }
                        callBack.callBack(newTempList);
                    } else if (response.code == 101) {
                        rankList = new ArrayList<>();
                        bindHeadData();
                        List<UserInfo> tempList = new ArrayList<>();
                        tempList.add(new UserInfo());
                        callBack.callBack(new ArrayList<>());
                    } else {
                        // Any other code is passed on as a failure.
                        callBack.callBack(null);
                    }
                }, (call, e) -> callBack.callBack(null)));
    }

    /**
     * 房间排行榜数据
     *
     * @param callBack callBack
     */
    private void getRoomRankList(HHSoftCallBack callBack) {
        // Asks for 15 per page. On page 1 a full response of 15 loses 3 to the header, leaving 12,
        // which matches getPageSize for page 1, so the base fragment still treats it as a full
        // page.
        addRequestCallToMap("userAccountList",
                UserDataManager.roomRankingList(getPageIndex() + "", "15",
                        roomID, mark, (call, response) -> {
                            if (response.code == 100) {
                                List<UserInfo> tempList = (List<UserInfo>) response.object;
                                // Only the first page supplies the header; later pages go to the
                                // list unchanged.
                                if (getPageIndex() == 1) {
                                    rankList = tempList.subList(0, Math.min(tempList.size(), 3));
                                    bindHeadData();
                                    // Copied into a new ArrayList so that adding the placeholder
                                    // does not change the list rankList is based on.
                                    tempList =
                                            new ArrayList<>(tempList.subList(Math.min(tempList.size(), 3), tempList.size()));
                                    if(tempList.size() == 0){
                                        tempList.add(new UserInfo());
                                    }
                                }
                                callBack.callBack(tempList);
                            } else if (response.code == 101) {//创建一个空位显示布局
                                List<UserInfo> tempList = new ArrayList<>();
                                if (getPageIndex() == 1) {
                                    rankList = new ArrayList<>();
                                    bindHeadData();
                                    tempList.add(new UserInfo());
                                }
                                callBack.callBack(tempList);
                            } else {
                                callBack.callBack(null);
                            }
                        }, (call, e) -> callBack.callBack(null)));
    }

    /**
     * 给顶部布局绑定数据
     */
    private void bindHeadData() {
        // The header has room for at most three users. With one or two, the unused slots become
        // INVISIBLE and keep their space; any other count, including 0, hides all three. rankList
        // must already be set.
        if (rankList.size() == 1) {
            Log.i("wu", "zhixing");
            rankingOneLinearlayout.setVisibility(View.VISIBLE);
            rankingTwoLinearlayout.setVisibility(View.INVISIBLE);
            rankingThreeLinearlayout.setVisibility(View.INVISIBLE);
            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                    rankList.get(0).getHeadImg(), headingOneImageView);
            nameOneTextView.setText(rankList.get(0).getNickName());
            setValue(0, numberOneTextView);
            gradeOneTextView.setText(rankList.get(0).getGradeName());
            // The grade label is hidden when the grade name is null or empty.
            if (!TextUtils.isEmpty(rankList.get(0).getGradeName())) {
                gradeOneTextView.setVisibility(View.VISIBLE);
            } else {
                gradeOneTextView.setVisibility(View.GONE);
            }

        } else if (rankList.size() == 2) {
            rankingOneLinearlayout.setVisibility(View.VISIBLE);
            rankingTwoLinearlayout.setVisibility(View.VISIBLE);
            rankingThreeLinearlayout.setVisibility(View.INVISIBLE);

            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                    rankList.get(0).getHeadImg(), headingOneImageView);
            nameOneTextView.setText(rankList.get(0).getNickName());
            setValue(0, numberOneTextView);
            gradeOneTextView.setText(rankList.get(0).getGradeName());
            if (!TextUtils.isEmpty(rankList.get(0).getGradeName())) {
                gradeOneTextView.setVisibility(View.VISIBLE);
            } else {
                gradeOneTextView.setVisibility(View.GONE);
            }

            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                    rankList.get(1).getHeadImg(), headingTwoImageView);
            nameTwoTextView.setText(rankList.get(1).getNickName());
            setValue(1, numberTwoTextView);

            gradeTwoTextView.setText(rankList.get(1).getGradeName());
            if (!TextUtils.isEmpty(rankList.get(1).getGradeName())) {
                gradeTwoTextView.setVisibility(View.VISIBLE);
            } else {
                gradeTwoTextView.setVisibility(View.GONE);
            }

        } else if (rankList.size() == 3) {
            // All three slots are filled in the same way: avatar, name, value from setValue and
            // grade.
            rankingOneLinearlayout.setVisibility(View.VISIBLE);
            rankingTwoLinearlayout.setVisibility(View.VISIBLE);
            rankingThreeLinearlayout.setVisibility(View.VISIBLE);
            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                    rankList.get(0).getHeadImg(), headingOneImageView);
            nameOneTextView.setText(rankList.get(0).getNickName());
            setValue(0, numberOneTextView);
            gradeOneTextView.setText(rankList.get(0).getGradeName());
            if (!TextUtils.isEmpty(rankList.get(0).getGradeName())) {
                gradeOneTextView.setVisibility(View.VISIBLE);
            } else {
                gradeOneTextView.setVisibility(View.GONE);
            }

            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                    rankList.get(1).getHeadImg(), headingTwoImageView);
            nameTwoTextView.setText(rankList.get(1).getNickName());
            setValue(1, numberTwoTextView);
            gradeTwoTextView.setText(rankList.get(1).getGradeName());
            if (!TextUtils.isEmpty(rankList.get(1).getGradeName())) {
                gradeTwoTextView.setVisibility(View.VISIBLE);
            } else {
                gradeTwoTextView.setVisibility(View.GONE);
            }

            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                    rankList.get(2).getHeadImg(), headingThreeImageView);
            nameThreeTextView.setText(rankList.get(2).getNickName());
            setValue(2, numberThreeTextView);
            gradeThreeTextView.setText(rankList.get(2).getGradeName());
            if (!TextUtils.isEmpty(rankList.get(2).getGradeName())) {
                gradeThreeTextView.setVisibility(View.VISIBLE);
            } else {
                gradeThreeTextView.setVisibility(View.GONE);
            }
        } else {
            // Reached when rankList is empty.
            rankingOneLinearlayout.setVisibility(View.INVISIBLE);
            rankingTwoLinearlayout.setVisibility(View.INVISIBLE);
            rankingThreeLinearlayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param position position
     * @param view     view
     */
    private void setValue(int position, TextView view) {
        // 直播间总排行榜
        if (isRoom) {
            // 贡献值(显示为K、m)
            view.setText(
                    CommonUtils.changeIntValueToKW(rankList.get(position).getContributionValue()));
        } else {
            // 判断是哪一个排行榜
            if ("0".equals(type)) {
                // 魅力值(显示为K、m)
                view.setText(
                        CommonUtils.changeIntValueToKW(rankList.get(position).getCharmValue()));
            } else {
                // 财富值(显示为K、m)
                view.setText(
                        CommonUtils.changeIntValueToKW(rankList.get(position).getConsumeValue()));
            }
        }
    }

    @Override
    protected RoomRankingListAdapter instanceAdapter(List<UserInfo> list) {
        // List row clicks read from getPageListData, which holds only the users below the top
        // three, so the position is counted from the fourth user.
        return new RoomRankingListAdapter(getPageContext(), list, isRoom, type,
                new IAdapterViewClickListener() {
                    @Override
                    public void adapterClickListener(int position, View fragmentView) {
                        String userID = getPageListData().get(position).getUserID();
                        UserInfoActivity.jumpToUserInfoActivity(getPageContext(), userID);
                    }

                    @Override
                    public void adapterClickListener(int position, int fragmentShop,
                                                     View fragmentView) {

                    }
                });
    }

    @Override
    protected int getPageSize() {
        // The first page shows 12 rows because 3 of the 15 requested move to the header; later
        // pages show all 15.
        if (getPageIndex() == 1) {
            return 12;
        }
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {

    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        headingOneImageView.setOnClickListener(this);
        headingTwoImageView.setOnClickListener(this);
        headingThreeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each avatar's index matches the slot bindHeadData filled from rankList.
        switch (v.getId()) {
            // 第一位用户
            case R.id.iv_ranking_list_user_headimg_one:
                UserInfoActivity.jumpToUserInfoActivity(getPageContext(),
                        rankList.get(0).getUserID());
                break;
            // 第二位用户
            case R.id.iv_ranking_list_user_headimg_two:
                UserInfoActivity.jumpToUserInfoActivity(getPageContext(),
                        rankList.get(1).getUserID());
                break;
            // 第三位用户
            case R.id.iv_ranking_list_user_headimg_three:
                UserInfoActivity.jumpToUserInfoActivity(getPageContext(),
                        rankList.get(2).getUserID());
                break;
            default:
                break;
        }
    }
}
