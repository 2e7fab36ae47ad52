/*
 * Shows a user's skills in a two-column paged grid and lets the viewer open, play, delete or edit
 * each entry. onCreate builds the view and listeners, then onPageLoad asks for one page of up to
 * mPageSize items. Its callback replaces the list on page 1 or appends to it on later pages, then
 * picks the list, empty or error display through changeLoadUI. onPageLoad, its callback and
 * handleRequestFailure share mIsLoading and mRefreshPending, so one request runs at a time and a
 * page-1 reload asked for mid-request is sent once it returns, through runPendingRefresh. Deleting
 * or editing a skill reloads from page 1.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.audio.AddSkillActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserSkillDetailsActivity;
import com.zenroto.shitoudianjing.adapter.user.UserSkillAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.GridSpacingItemDecoration;
import com.zenroto.shitoudianjing.window.ShowAddSkillPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class UserSkillFragment extends HHSoftUIBaseLoadFragment {

    /**
     * Request code for the edit screen; onActivityResult matches it to reload the list after a
     * successful edit.
     */
    private static final int REQUEST_CODE_ADD_SKILL = 10;

    /**
     * ID of the profile being listed, read from the "pUserID" argument; onPageLoad compares it
     * with the signed-in user's ID to choose the query tag.
     */
    private String pUserID;
    private UserSkillAdapter mAdapter;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Index of the entry whose more button was last tapped. The popup is built once and reused, so
     * its listener reads this field to act on the latest tap rather than the one that created it.
     */
    int pos;
    /**
     * Created on the first tap of a more button and reused for every later tap.
     */
    ShowAddSkillPopupWindow popupWindow;
    /**
     * Placeholder that changeLoadUI shows in place of the list when page 1 returns nothing or
     * fails.
     */
    private NestedScrollView presentNestedSrcollView;
    private TextView stateTextView;

    // 当前第几页
    private int mPageIndex = 1;
    // 每一页显示的条数
    private int mPageSize = 15;
    // 返回的数据的条数
    private int mPageCount = 0;
    // 是否是加载状态
    private boolean mIsLoading = false;
    // 加载中时收到的第一页请求，待当前请求返回后再发出
    private boolean mRefreshPending = false;


    @Override
    protected void onCreate() {
        // Arguments must be present and carry "pUserID", or the getString call here fails.
        pUserID = getArguments().getString("pUserID");
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    /**
     * create view
     */
    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_incluce_appointment_course_recycleview, null);
        mRefreshLayout = getViewByID(view, R.id.refresh_layout);
        mRecyclerView = getViewByID(view, R.id.rv_appointment_course);
        presentNestedSrcollView = getViewByID(view, R.id.nsv_present_nodate);
        stateTextView = getViewByID(view, R.id.tv_no_data);
        containerView().addView(view);
    }

    /**
     * init/add/set listener
     */
    private void initListener() {
        //下拉刷新
        mRefreshLayout.setEnableRefresh(false);
        // Pull-to-refresh is switched off just above and canRefresh returns false, so reloads
        // normally come from refresh(), deletion or an edit result; if this fires it still
        // restarts at page 1.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                onPageLoad();
            }
        });
        //上拉加载
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                Log.i("yys", "canRefresh==" + content);
                return false;
            }

            @Override
            public boolean canLoadMore(View content) {
                Log.i("yys", "canLoadMore==" + (mPageCount == 6 && !mIsLoading) + "==" + mPageCount + "==" + mIsLoading);
                // Load-more is offered only when the last page came back full and nothing is in
                // flight: 15 items with mPageSize 15 means more may exist, 9 items means the end.
                // Errors set mPageCount to 0, which also stops it.
                return (mPageCount == mPageSize && !mIsLoading);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            Log.i("yys", "onLoadMore==");
            // The index is advanced before the request, so the callback sees the page that was
            // asked for.
            mPageIndex++;
            onPageLoad();
        });

        stateTextView.setOnClickListener(v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
    }

    /**
     * request network load data
     */
    @Override
    protected void onPageLoad() {
        // "1" when viewing one's own skills, "2" when viewing another user's.
        String getdatatag = UserInfoUtils.getUserID(getPageContext()).equals(pUserID) ? "1" : "2";
        // Drops the call while a request is in flight. The page index set by the caller stays as
        // it is, and a call for page 1 is sent once the request in flight returns.
        if (mIsLoading) {
            if (1 == mPageIndex) {
                mRefreshPending = true;
            }
            return;
        }
        mIsLoading = true;
        String tag = "getUserSkillList";
        addRequestCallToMap(tag, UserDataManager.getUserSkillList(getdatatag, pUserID, mPageIndex + "", mPageSize + "", (call, response) -> {
            mIsLoading = false;
            // When a page-1 reload was queued mid-request, this response is discarded and the
            // reload is sent instead.
            if (runPendingRefresh()) {
                return;
            }
            // mPageIndex is read at return time, so it still names the page that was requested
            // unless a reload changed it, and that case is handled just above.
            if (1 != mPageIndex) {
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }
            if (100 == response.code) {
                TempUserSkillInfoList = (List<UserSkillInfo>) response.object;
                // A null list counts as 0 items, which keeps load-more off.
                mPageCount = null == TempUserSkillInfoList ? 0 : TempUserSkillInfoList.size();
                if (1 == mPageIndex) {
                    if (null == userSkillInfoList) {
                        userSkillInfoList = new ArrayList<>();
                    } else {
                        userSkillInfoList.clear();
                    }
                    userSkillInfoList.addAll(TempUserSkillInfoList);
                    // The adapter is built once and keeps a reference to userSkillInfoList. That
                    // list is cleared and refilled rather than replaced, so notifyDataSetChanged
                    // is enough for later pages.
                    if (null == mAdapter) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getPageContext(), 2);
                        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        mRecyclerView.setLayoutManager(gridLayoutManager);
                        // Two columns with 10 dp spacing, matching the span count of the grid
                        // manager above.
                        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, HHSoftDensityUtils.dip2px(getPageContext(), 10), false));
                        mAdapter = new UserSkillAdapter(getPageContext(), pUserID, userSkillInfoList, new IAdapterViewClickListener() {
                            @Override
                            public void adapterClickListener(int clickPosition, View view) {
                                switch (view.getId()) {
                                    case R.id.ll_user_skill:
                                        //查看视频
                                        if (!"2".equals(userSkillInfoList.get(clickPosition).getAuditState())) {
                                            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.video_is_no_pass);
                                            return;
                                        }
                                        Intent intent = new Intent(getPageContext(), UserSkillDetailsActivity.class);
                                        intent.putExtra("userSkillID", userSkillInfoList.get(clickPosition).getUserSkillID());
                                        startActivity(intent);
                                        break;
                                    case R.id.tv_user_skill_audio_time://播放音频
                                        AudioRecordUtils.playUrlAudio(getPageContext(), userSkillInfoList.get(clickPosition).getVoiceUrl());
                                        break;
                                    case R.id.tv_user_skill_more:
                                        pos = clickPosition;
                                        List<String> popData = new ArrayList<>();
                                        popData.add(getString(R.string.delete_skill));
                                        popData.add(getString(R.string.skill_modify));
                                        if (popupWindow == null) {
                                            // Popup rows follow popData's order: index 0 deletes
                                            // after confirmation, and any other index opens the
                                            // edit screen for the entry at pos.
                                            popupWindow = new ShowAddSkillPopupWindow(getPageContext(), (parent, view1, position, id) -> {
                                                if (position == 0) {
                                                    DialogUtils.showOptionDialog(getPageContext(),
                                                            getResources().getString(R.string.delete_skill),
                                                            ((dialog, which) -> {
                                                                dialog.dismiss();
                                                                if (HHSoftDialogActionEnum.POSITIVE == which) {
                                                                    deleteSkill(pos);
                                                                }
                                                            }));
                                                } else {
                                                    //修改技能
                                                    Intent addSkillIntent = new Intent(getPageContext(), AddSkillActivity.class);
                                                    addSkillIntent.putExtra("skillID", userSkillInfoList.get(pos).getUserSkillID());
                                                    startActivityForResult(addSkillIntent, REQUEST_CODE_ADD_SKILL);
                                                }


                                            }, popData);
                                        }
                                        popupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void adapterClickListener(int position, int position2, View view) {

                            }
                        });
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Later pages are appended to the list that page 1 filled and bound to the
                    // adapter.
                    userSkillInfoList.addAll(TempUserSkillInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                // Code 101 means the server had no items: an empty state on page 1, a no-more-data
                // toast on later pages.
                mPageCount = 0;
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    HHSoftTipUtils.getInstance()
                            .showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
                }
            } else {
                mPageCount = 0;
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                }
            }
            // Runs after the load state is set, so for page 1 in UserInfoActivity it can replace
            // the empty or error state with the inline placeholder.
            changeLoadUI(response.code);

        }, (call, e) -> handleRequestFailure()));
    }

    List<UserSkillInfo> userSkillInfoList, TempUserSkillInfoList;

    /**
     * Deletes the skill at pos for the signed-in user behind a blocking progress dialog, and shows
     * the server message whatever the outcome.
     */
    final void deleteSkill(int pos) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("deleteSkill", UserDataManager.deleteSkill(UserInfoUtils.getUserID(getPageContext()),
                userSkillInfoList.get(pos).getUserSkillID(), (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (response.code == 100) {
                        mPageIndex = 1;
                        // On success the list restarts at page 1 and the host activity reloads its
                        // profile data.
                        onPageLoad();
                        ((UserInfoActivity) getActivity()).getUserInfo();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * Switches page-1 failures to an inline placeholder when hosted in UserInfoActivity. Example:
     * code 101 on page 1 sets the no-data text, marks the load view SUCCESS so it steps aside,
     * hides the list and shows the placeholder.
     */
    private void changeLoadUI(int code) {
        presentNestedSrcollView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        if (getActivity() instanceof UserInfoActivity) {
            if (1 == mPageIndex && 100 != code) {
                if (101 == code) {
                    stateTextView.setText(getString(R.string.zenvirix_load_state_no_data));
                } else {
                    stateTextView.setText(getString(R.string.zenvirix_net_error));
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                mRefreshLayout.setVisibility(View.GONE);
                presentNestedSrcollView.setVisibility(View.VISIBLE);
            }
        }
    }

    // request fail
    private void handleRequestFailure() {
        mPageCount = 0;
        mIsLoading = false;
        if (runPendingRefresh()) {
            return;
        }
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
        // -1 is neither 100 nor 101, so the placeholder shows the network-error text.
        changeLoadUI(-1);
    }

    /**
     * Sends a queued page-1 reload and returns true, telling the caller to drop its own result
     * handling.
     */
    private boolean runPendingRefresh() {
        if (!mRefreshPending) {
            return false;
        }
        mRefreshPending = false;
        // The request that just ended may have been a load-more, so its footer is closed before
        // the reload starts.
        mRefreshLayout.finishLoadMore();
        onPageLoad();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_SKILL:
                    //修改技能 去刷新页面
                    refresh();
                    break;
            }
        }
    }

    /**
     * Reloads from page 1. If a request is in flight, onPageLoad defers the reload until that
     * request returns.
     */
    public void refresh() {
        mPageIndex = 1;
        onPageLoad();
    }
}
