/*
 * Lists a given user's videos in a two-column grid, loaded page by page from
 * UserDataManager.getUserVideoList. The first page replaces the list and builds the adapter, and
 * each load-more page is appended to the same list. mPageIndex, mPageCount and mIsLoading tie the
 * load-more gate, the request and its callbacks together, and responses for a page the user has
 * already moved past are dropped. When the viewer owns the profile, each video can be deleted,
 * which reloads page 1 and the host activity's user info. Inside UserInfoActivity, a failed or
 * empty first page shows an inline message instead of the loader's state view.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.zenroto.shitoudianjing.activity.VideoPlayActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.adapter.user.UserVideoAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserVideoInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserVideoFragment extends HHSoftUIBaseLoadFragment {

    /**
     * Owner of the listed videos, read from the "pUserID" argument; comparing it with the
     * logged-in ID picks the request type and whether the adapter is built in owner mode.
     */
    String pUserID;
    /**
     * One-based page number: 1 makes a response replace the list, anything higher makes it append.
     */
    int mPageIndex = 1;
    private int mPageSize = 15;
    /**
     * Size of the last page received, reset to 0 by empty or failed responses; e.g. 15 items
     * re-enables load-more, 9 or 0 stops it.
     */
    private int mPageCount = 0;
    /**
     * Blocks overlapping requests. It is cleared in both callbacks of the current request, and
     * by refresh(), whose request then replaces the one in flight.
     */
    private boolean mIsLoading = false;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private NestedScrollView presentNestedSrcollView;
    private TextView stateTextView;
    /**
     * The one list the adapter holds; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps seeing the current data.
     */
    List<UserVideoInfo> userVideoInfoList;
    private UserVideoAdapter mAdapter;
    private List<UserVideoInfo> TempUserVideoInfoList;

    @Override
    protected void onCreate() {
        // getArguments() must be non-null here, since the result is used without a check.
        pUserID = getArguments().getString("pUserID");
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_incluce_appointment_course_recycleview, null);
        mRefreshLayout = getViewByID(view, R.id.refresh_layout);
        mRecyclerView = getViewByID(view, R.id.rv_appointment_course);
        presentNestedSrcollView = getViewByID(view, R.id.nsv_present_nodate);
        stateTextView = getViewByID(view, R.id.tv_no_data);
        mRecyclerView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), 0, HHSoftDensityUtils.dip2px(getPageContext(), 3), 0);
        containerView().addView(view);

    }


    private void initListener() {
        // Pull-to-refresh is off (canRefresh also returns false), so page 1 is reloaded only
        // through refresh().
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                onPageLoad();
            }
        });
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

                // only a full last page means more items may follow
                return mPageCount == mPageSize && !mIsLoading;
            }
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            Log.i("yys", "onLoadMore==");
            // The page is advanced before the request; canLoadMore has already ensured nothing is
            // loading, so onPageLoad will not return early and leave the index skipped.
            mPageIndex++;
            onPageLoad();
        });
        // Tapping the inline empty or error text puts the loader back into LOADING.
        stateTextView.setOnClickListener(view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
    }


    @Override
    protected void onPageLoad() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        String type;
        // Type "1" asks for the viewer's own videos and "2" for another user's.
        if (userID.equals(pUserID)) {
            type = "1";
        } else {
            type = "2";
        }
        // The guard comes before any state change, so a skipped call leaves mPageIndex and the
        // flag untouched.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // The page this request is for, kept so the callbacks can tell whether refresh() or
        // load-more has moved on since it was sent.
        final int requestPageIndex = mPageIndex;
        Call call = UserDataManager.getUserVideoList(userID, type, pUserID, mPageIndex + "", mPageSize + "", (requestCall, response) -> {
            // Stale response, e.g. page 3 was in flight when refresh() reset to page 1: only the
            // footer animation is stopped, and mIsLoading is left to the newer request.
            if (requestPageIndex != mPageIndex) {
                mRefreshLayout.finishLoadMore();
                return;
            }
            mIsLoading = false;
            if (1 != mPageIndex) {
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }
            if (100 == response.code) {
                // A null payload counts as an empty page, so a code-100 empty response gives
                // mPageCount 0 and ends load-more.
                TempUserVideoInfoList = response.object == null ? new ArrayList<>() : (List<UserVideoInfo>) response.object;
                mPageCount = TempUserVideoInfoList == null ? 0 : TempUserVideoInfoList.size();
                if (1 == mPageIndex) {
                    if (userVideoInfoList == null) {
                        userVideoInfoList = new ArrayList<>();
                    } else {
                        userVideoInfoList.clear();
                    }
                    userVideoInfoList.addAll(TempUserVideoInfoList);
                    // Layout manager, spacing decoration and adapter are created once, on the
                    // first successful page 1, so the decoration is never stacked; later page-1
                    // loads only notify.
                    if (mAdapter == null) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getPageContext(), 2);
                        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        mRecyclerView.setLayoutManager(gridLayoutManager);
                        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, HHSoftDensityUtils.dip2px(getPageContext(), 3), false));
                        mAdapter = new UserVideoAdapter(getPageContext(), userVideoInfoList, UserInfoUtils.getUserID(getPageContext()).equals(pUserID), new IAdapterViewClickListener() {
                            @Override
                            public void adapterClickListener(int position, int type, View view) {

                            }

                            @Override
                            public void adapterClickListener(int position, View view) {
                                switch (view.getId()) {
                                    case R.id.fl_user_video: {
                                        Intent intent = new Intent(getPageContext(), VideoPlayActivity.class);
                                        // The player gets the whole loaded list plus page index
                                        // and owner, so it can continue from the same position.
                                        intent.putExtra("videoList", (Serializable) userVideoInfoList);
                                        intent.putExtra("mPageIndex", mPageIndex);
                                        intent.putExtra("pUserID", pUserID);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                        break;
                                    }
                                    case R.id.iv_user_video_delete: {
                                        // Deletion runs only after the positive button of the
                                        // confirmation dialog.
                                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.delete_video), (huahanDialog, action) -> {
                                            huahanDialog.dismiss();
                                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                                deleteVideo(position);
                                            }
                                        });
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });
                        mRecyclerView.setAdapter(mAdapter);

                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // This relies on mAdapter already existing, which holds because load-more
                    // needs mPageCount == mPageSize and that is first set by a page-1 success.
                    userVideoInfoList.addAll(TempUserVideoInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                // Zero closes the load-more gate; on page 1 the no-data state is shown, on later
                // pages only a toast.
                mPageCount = 0;
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
                }
            } else {
                mPageCount = 0;
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                }
            }
            // Runs after every handled response so changeLoadUI can swap in the inline message for
            // page-1 results.
            changeLoadUI(response.code);
        }, (requestCall, throwable) -> {
            // A failure for an outdated page only stops the footer animation; the current page's
            // failure goes through the shared handler.
            if (requestPageIndex != mPageIndex) {
                mRefreshLayout.finishLoadMore();
            } else {
                handleRequestFailure();
            }
        });
        addRequestCallToMap("getUserSkillList", call);
    }

    final void deleteVideo(final int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // The position refers to userVideoInfoList as it is when the delete icon is tapped.
        Call call = UserDataManager.deleteVideo(UserInfoUtils.getUserID(getPageContext()), userVideoInfoList.get(position).getVideoID(), (requestCall, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                // On success the list restarts from page 1 and the host's user info is reloaded;
                // the cast requires the hosting activity to be UserInfoActivity.
                refresh();
                ((UserInfoActivity) getActivity()).getUserInfo();

            }
        }, (requestCall, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), requestCall));
        addRequestCallToMap("deleteSkill", call);
    }

    private void changeLoadUI(int state) {
        // Starts from the normal grid view each time, so an earlier inline message is hidden after
        // a successful reload.
        presentNestedSrcollView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        // Only page-1 non-success results inside UserInfoActivity get the inline text: 101 gives
        // the no-data string, anything else (including -1) the network-error string.
        if (getActivity() instanceof UserInfoActivity && 1 == mPageIndex && 100 != state) {
            if (101 == state) {
                stateTextView.setText(getString(R.string.zenvirix_load_state_no_data));
            } else {
                stateTextView.setText(getString(R.string.zenvirix_net_error));
            }
            // Replaces the NODATA or FAILED state just set with SUCCESS, so the inline view is
            // shown instead.
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            mRefreshLayout.setVisibility(View.GONE);
            presentNestedSrcollView.setVisibility(View.VISIBLE);
        }
    }

    private void handleRequestFailure() {
        // Mirrors the non-100/101 branch of the success callback and also clears mIsLoading, since
        // that callback never runs for this request.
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
        // -1 matches neither 100 nor 101, so changeLoadUI picks the network-error text.
        changeLoadUI(-1);
    }

    public void refresh() {
        // Clearing mIsLoading lets this request go out even while another is in flight; an older
        // load-more response is then dropped by the page check.
        mPageIndex = 1;
        mIsLoading = false;
        onPageLoad();
    }
}
