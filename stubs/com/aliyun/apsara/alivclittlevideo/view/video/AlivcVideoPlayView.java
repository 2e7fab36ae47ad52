// Stand-in for the Aliyun short-video module's AlivcVideoPlayView: the full-screen vertical video
// player view. It holds the list of videos it is given (in an AlivcVideoListView), reports button
// taps, refresh and load-more, and keeps the play state that the activity's lifecycle sets.
// It is a renderer stand-in: no video is decoded or played.
package com.aliyun.apsara.alivclittlevideo.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.apsara.alivclittlevideo.sts.StsTokenInfo;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.AlivcVideoListView;

import java.util.List;

public class AlivcVideoPlayView extends FrameLayout {
    private final AlivcVideoListView listView;
    private StsTokenInfo stsInfo;
    private boolean playing;

    public AlivcVideoPlayView(Context context) {
        this(context, null);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new AlivcVideoListView(context);
        addView(listView, new LayoutParams(-1, -1));
    }

    public void setOnRefreshDataListener(AlivcVideoListView.OnRefreshDataListener listener) {
        listView.setOnRefreshDataListener(listener);
    }

    public VideoListAdapter getmVideoAdapter() {
        return listView.getAdapter();
    }

    public void isNeedPullToRefresh(boolean need) {
        listView.setPullToRefreshEnabled(need);
    }

    /** Replaces the videos and shows the one at position. */
    public void refreshVideoList2(List<? extends BaseVideoSourceModel> list, int position) {
        listView.setData(list, false, position);
        playing = true;
    }

    public void refreshVideoList(List<? extends BaseVideoSourceModel> list) {
        refreshVideoList2(list, 0);
    }

    public void addMoreData(List<? extends BaseVideoSourceModel> list) {
        listView.setData(list, true, -1);
    }

    public void refreshStsInfo(StsTokenInfo info) {
        this.stsInfo = info;
    }

    public int getCurrentPosition() {
        return listView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onResume() {
        playing = getmVideoAdapter().getItemCount() > 0;
    }

    public void onPause() {
        playing = false;
    }

    public void onStop() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        listView.setData(null, false, -1);
    }
}
