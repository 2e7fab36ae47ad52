/*
 * Plays a list of a user's videos starting from a list and position passed in the intent, and lets
 * the viewer like a video or follow its uploader. The first loadPlayList call shows the passed
 * list; later calls, driven by the player's refresh and load-more callbacks, request pages from
 * the server and either replace or append to the list. A network watcher toasts when the
 * connection drops and, when it returns, requests a new STS token and hands it to the player.
 * Lifecycle callbacks are forwarded to the player view, and the watcher runs between onStart and
 * onStop.
 */
package com.zenroto.shitoudianjing.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.net.NetWatchdog;
import com.aliyun.apsara.alivclittlevideo.sts.OnStsResultListener;
import com.aliyun.apsara.alivclittlevideo.sts.StsInfoManager;
import com.aliyun.apsara.alivclittlevideo.sts.StsTokenInfo;
import com.aliyun.apsara.alivclittlevideo.sts.VideoButtonClickListener;
import com.aliyun.apsara.alivclittlevideo.view.video.AlivcVideoPlayView;
import com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.AlivcVideoListView;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserVideoInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoPlayActivity extends HHSoftUIBaseActivity {

    private NetWatchdog netWatchdog;
    private AlivcVideoPlayView videoPlayView;
    /**
     * Page size for the server query; onLoadMore also uses it to judge whether the last page was
     * full.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Server page number: starts from the intent's mPageIndex (0 if absent), is reset to 1 on
     * refresh, advanced before a load-more request and stepped back when that request fails or
     * returns nothing.
     */
    private int pageIndex = 1;
    /**
     * Tells the response handler whether to replace or append, and whether a failure must undo the
     * page increment.
     */
    private boolean isLoadMoreData = false;
    /**
     * Set true here and not changed in this class, so resume and pause are forwarded to the
     * player.
     */
    private boolean isHome = true;
    /**
     * Makes only the first loadPlayList call use the intent's list instead of the server.
     */
    private boolean isFirst =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getIntent().getIntExtra("mPageIndex",0);
        topViewManager().topView().setVisibility(View.GONE);
        containerView().addView(initView());
        initNetWatchDog();
        loadPlayList();
    }

    protected View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_video_list, null);
        videoPlayView = view.findViewById(R.id.st_video_play);
        videoPlayView.setOnRefreshDataListener(new MyRefreshDataListener(this));
        videoPlayView.getmVideoAdapter().setMyVideoButtonClickListener(new MyVideoButtonClickListener());
        videoPlayView.isNeedPullToRefresh(false);
        return view;
    }
    /**
     * 加载视频数据列表
     */
    private void loadPlayList() {
        if(isFirst){
            isFirst = false;
            List<UserVideoInfo> videoList = (List<UserVideoInfo>)getIntent().getSerializableExtra("videoList");
            String pUserID = getIntent().getStringExtra("pUserID");
            // The intent list must be present, since its size is read directly; every item is
            // given the pUserID extra.
            for (int i = 0; i < videoList.size(); i++) {
                videoList.get(i).setpUserID(pUserID);
            }

            // The player opens at this index of the passed list, 0 when the extra is absent.
            int position = getIntent().getIntExtra("position", 0);

            videoPlayView.refreshVideoList2(videoList,position);

        }else {
            String userID = UserInfoUtils.getUserInfo(getPageContext()).getUserID();
            String pUserID = getIntent().getStringExtra("pUserID");
            // dataType is "1" when the viewer is watching their own videos and "2" for someone
            // else's; the page and size go to the server as strings.
            String dataType = userID.equals(pUserID) ? "1" : "2";
            addRequestCallToMap("getUserVideoList", UserDataManager.getUserVideoList(userID, dataType, pUserID, pageIndex + "", PAGE_SIZE + "", (call, response) -> {
                if (response.code == 100) {
                    List<UserVideoInfo> list = (List<UserVideoInfo>) response.object;
                    // An empty load-more page steps pageIndex back so the next attempt asks for
                    // the same page; for example an empty page 3 returns pageIndex to 2.
                    if (isLoadMoreData && (list == null || list.isEmpty())) {
                        pageIndex -= 1;
                    }
                    // A refresh passes the list to refreshVideoList to replace what is shown, a
                    // load-more appends through addMoreData.
                    if (!isLoadMoreData) {
                        videoPlayView.refreshVideoList(list);
                    } else {
                        videoPlayView.addMoreData(list);
                    }
                } else {
                    if (isLoadMoreData) {
                        pageIndex -= 1;
                    }
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                }
            }, (call, t) -> {
                if (isLoadMoreData) {
                    pageIndex -= 1;
                }
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
            }));
        }
    }

    /**
     * 网络状态的监听，当网络重新连接时，刷新STS
     */
    public void initNetWatchDog() {
        netWatchdog = new NetWatchdog(getPageContext());
        netWatchdog.setNetConnectedListener(new MyNetConnectedListener(this));
    }

    /**
     * Static and holding only a weak reference, so a pending network callback does not keep a
     * finished activity reachable.
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {
        private WeakReference<VideoPlayActivity> weakReference;

        MyNetConnectedListener(VideoPlayActivity videoListActivity) {
            weakReference = new WeakReference<VideoPlayActivity>(videoListActivity);
        }

        @Override
        public void onReNetConnected(boolean connected) {
            if (connected) {
                // The referenced activity may already be gone; MyStsResultListener checks for null
                // before use, so the token is then dropped.
                StsInfoManager.getInstance().refreshStsToken(new MyStsResultListener(weakReference.get()));
                Log.e("Test","onReNetConnected......");
            }
        }

        @Override
        public void onNetUnConnected() {
            VideoPlayActivity videoPlayActivity = weakReference.get();
            if (videoPlayActivity != null) {
                HHSoftTipUtils.getInstance().showToast(videoPlayActivity.getPageContext(), videoPlayActivity.getPageContext().getString(R.string.alivc_editor_more_no_network));
            }
            Log.e("Test","onNetUnConnected......");
        }
    }

    private static class MyStsResultListener implements OnStsResultListener {
        WeakReference<VideoPlayActivity> weakReference;

        MyStsResultListener(VideoPlayActivity videoListActivity) {
            weakReference = new WeakReference<VideoPlayActivity>(videoListActivity);
        }

        /**
         * A failed token refresh is ignored.
         */
        @Override
        public void onFail() {

        }
        @Override
        public void onSuccess(StsTokenInfo stsTokenInfo) {
            VideoPlayActivity videoListActivity = weakReference.get();
            if (videoListActivity != null && videoListActivity.videoPlayView != null) {
                videoListActivity.videoPlayView.refreshStsInfo(stsTokenInfo);
            }
        }
    }

    /**
     * Unlike the two listeners above this is an inner class, so it changes pageIndex and reads
     * videoPlayView on the outer instance directly while using the weak reference for the rest.
     */
    private class MyRefreshDataListener implements AlivcVideoListView.OnRefreshDataListener {
        WeakReference<VideoPlayActivity> weakReference;

        MyRefreshDataListener(VideoPlayActivity videoListActivity) {
            weakReference = new WeakReference<VideoPlayActivity>(videoListActivity);
        }

        @Override
        public void onRefresh() {

            VideoPlayActivity videoPlayActivity = weakReference.get();
            if (videoPlayActivity != null) {
                videoPlayActivity.isLoadMoreData = false;
                // Resetting to page 1 and clearing isLoadMoreData makes the next loadPlayList
                // replace the list with the first page.
                pageIndex = 1;
                videoPlayActivity.loadPlayList();
            }
        }

        @Override
        public void onLoadMore() {
            VideoPlayActivity videoPlayActivity = weakReference.get();
            if (videoPlayActivity != null) {
                // More is requested only when the shown count is a multiple of PAGE_SIZE, taken to
                // mean the last page was full: 30 items ask for the next page, 37 ask for nothing,
                // and 0 items also pass.
                if ((videoPlayView.getmVideoAdapter().getDataList().size() % PAGE_SIZE) == 0) {
                    videoPlayActivity.isLoadMoreData = true;
                    pageIndex += 1;
                    videoPlayActivity.loadPlayList();
                }
            }
        }
    }


    private class MyVideoButtonClickListener implements VideoButtonClickListener {
        @Override
        public void VideoButtonClickListener(View view, int position) {
            switch (view.getId()) {
                case R.id.tv_video_detail_fabulous:
                    addFabulous(view, position);
                    break;
                case R.id.iv_video_detail_add_follow:
                    addFollow(view, position);
                    break;
                case R.id.iv_video_detail_back:
                case R.id.iv_video_detail_head:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    private void addFabulous(View view, int position) {
        List<BaseVideoSourceModel> dataList = videoPlayView.getmVideoAdapter().getDataList();
        Log.i("wu","dataLis=="+dataList.toString());
        Log.i("wu","dataLis=="+dataList.get(position).getVideoInfoBean().toString());
        // Liking is allowed only when the audit state is "2"; any other state gets a toast and no
        // request.
        if(!"2".equals(dataList.get(position).getVideoInfoBean().getAuditState())){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.video_is_no_pass));
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String isCollect = dataList.get(position).getVideoInfoBean().getIsFabulous();
        Log.i("wu","isCollect=="+isCollect);
        // Toggles the flag: isFabulous "0" sends dataType "1" and success sets it to "1" with the
        // checked icon; any other value sends "2" and success resets it to "0".
        String dataType = "0".equals(isCollect) ? "1" : "2";
        addRequestCallToMap("addFabulous", UserDataManager.addFabulous(UserInfoUtils.getUserID(getPageContext()),
                dataList.get(position).getVideoInfoBean().getVideoID(), dataType, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        TextView textView = (TextView) view;
                        // The bean is read again from the adapter when the response arrives and
                        // updated in place; RESULT_OK lets the caller know a like changed.
                        BaseVideoSourceModel.VideoInfoBean videoInfoBean = videoPlayView.getmVideoAdapter().getDataList().get(position).getVideoInfoBean();
                        if ("1".equals(dataType)) {
                            videoInfoBean.setIsFabulous("1");
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.st_video_follow_checked, 0, 0);
                        } else {
                            videoInfoBean.setIsFabulous("0");
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.st_video_follow, 0, 0);
                        }
                        dataList.get(position).setVideoInfoBean(videoInfoBean);
                        setResult(RESULT_OK);
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void addFollow(View view, int position) {
        List<BaseVideoSourceModel> dataList = videoPlayView.getmVideoAdapter().getDataList();
        // If the uploader is already followed the button only closes the page, without a request.
        if ("1".equals(dataList.get(position).getVideoInfoBean().getIsFollow())) {
            finish();
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String pUserID = dataList.get(position).getVideoInfoBean().getpUserID();

        // Sends relation type "1" between the viewer and this video's uploader; on success the
        // button is hidden and every item in the list is marked followed.
        addRequestCallToMap("editUserRelation", IndexDataManager.editUserRelation(UserInfoUtils.getUserID(getPageContext()),
                pUserID, "1", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        view.setVisibility(View.GONE);
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).getVideoInfoBean().setIsFollow("1");
                        }
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isHome) {
            videoPlayView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.isHome) {
            videoPlayView.onPause();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        netWatchdog.startWatch();
    }

    @Override
    public void onStop() {
        super.onStop();
        netWatchdog.stopWatch();
        // The player is stopped along with the watcher, which restarts in onStart.
        videoPlayView.onStop();

    }
    @Override
    public void onDestroy() {
        // The view is released and nulled before super.onDestroy, so a late STS success callback
        // finds it null and skips it.
        if (videoPlayView != null) {
            videoPlayView.onDestroy();
            videoPlayView= null;
        }
        super.onDestroy();
    }


}
