// Stand-in for the Aliyun short-video module's video list adapter: holds the videos of the vertical
// list and builds one full-screen page per video in code (title, like count, publisher head,
// follow and back buttons). Taps on the buttons are reported to the VideoButtonClickListener. The
// buttons carry the ids the app's resources name (tv_video_detail_fabulous, iv_video_detail_add_follow,
// iv_video_detail_back, iv_video_detail_head); nothing is played or drawn from the video itself.
package com.aliyun.apsara.alivclittlevideo.view.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsara.alivclittlevideo.sts.VideoButtonClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private final List<BaseVideoSourceModel> dataList = new ArrayList<>();
    private VideoButtonClickListener buttonListener;

    public void setMyVideoButtonClickListener(VideoButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public List<BaseVideoSourceModel> getDataList() {
        return dataList;
    }

    public void setData(List<? extends BaseVideoSourceModel> list, boolean append) {
        if (!append) {
            dataList.clear();
        }
        if (list != null) {
            for (BaseVideoSourceModel m : list) {
                // The list holds each video's bean, so state changed on it (like, follow) stays.
                m.setVideoInfoBean(m.getVideoInfoBean());
                dataList.add(m);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private static int id(Context c, String name) {
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        FrameLayout page = new FrameLayout(c);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setBackgroundColor(Color.BLACK);
        Holder h = new Holder(page);
        h.back = new ImageView(c);
        h.back.setId(id(c, "iv_video_detail_back"));
        h.back.setImageResource(android.R.drawable.ic_media_previous);
        page.addView(h.back, new FrameLayout.LayoutParams(120, 120, Gravity.TOP | Gravity.START));
        LinearLayout side = new LinearLayout(c);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.CENTER_HORIZONTAL);
        h.head = new ImageView(c);
        h.head.setId(id(c, "iv_video_detail_head"));
        h.head.setImageResource(android.R.drawable.sym_def_app_icon);
        side.addView(h.head, new LinearLayout.LayoutParams(120, 120));
        h.follow = new ImageView(c);
        h.follow.setId(id(c, "iv_video_detail_add_follow"));
        h.follow.setImageResource(android.R.drawable.ic_input_add);
        side.addView(h.follow, new LinearLayout.LayoutParams(72, 72));
        h.fabulous = new TextView(c);
        h.fabulous.setId(id(c, "tv_video_detail_fabulous"));
        h.fabulous.setTextColor(Color.WHITE);
        h.fabulous.setGravity(Gravity.CENTER);
        side.addView(h.fabulous);
        page.addView(side, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        h.title = new TextView(c);
        h.title.setTextColor(Color.WHITE);
        h.title.setPadding(24, 24, 24, 48);
        page.addView(h.title, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        for (View v : new View[]{h.back, h.head, h.follow, h.fabulous}) {
            v.setOnClickListener(view -> {
                int pos = h.getAdapterPosition();
                if (buttonListener != null && pos != RecyclerView.NO_POSITION) {
                    buttonListener.VideoButtonClickListener(view, pos);
                }
            });
        }
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        BaseVideoSourceModel.VideoInfoBean b = dataList.get(position).getVideoInfoBean();
        if (b == null) {
            b = new BaseVideoSourceModel.VideoInfoBean();
        }
        h.title.setText("@" + nz(b.getNickName()) + "\n" + nz(b.getVideoTitle()));
        h.fabulous.setText(nz(b.getPraiseNum()));
        boolean followable = !"1".equals(b.getIsFollow()) && !"1".equals(b.getIsOneself());
        h.follow.setVisibility(followable ? View.VISIBLE : View.GONE);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView back, head, follow;
        TextView fabulous, title;

        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
