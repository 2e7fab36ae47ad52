/*
 * Shows a share window at the bottom of the screen with five fixed targets and passes the chosen
 * target to HHSoftThirdTools. If the caller's shareInfo has no thumbnail, the app logo is put into
 * it first. The window's listener then dismisses the window and runs the share on a new thread.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareItemInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.window.HHSoftShareWindow;
import com.zenroto.shitoudianjing.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * 弹出分享窗口
     *
     * @param context   上下文
     * @param view      窗口显示的依附控件
     * @param shareInfo 分享内容
     */
    public static void share(Context context, View view, HHSoftShareInfo shareInfo) {
        // 分享
        List<HHSoftShareItemInfo> shareLists = new ArrayList<>();
        // Both numbers are the entry's index, from 0 to 4 in the order the entries are shown.
        shareLists.add(new HHSoftShareItemInfo(0, 0,
                R.string.share_wx, R.drawable.share_wx));
        shareLists.add(new HHSoftShareItemInfo(1, 1,
                R.string.share_wx_timeline, R.drawable.share_wx_timeline));
        shareLists.add(new HHSoftShareItemInfo(2, 2,
                R.string.share_qq, R.drawable.share_qq));
        shareLists.add(new HHSoftShareItemInfo(3, 3,
                R.string.share_qzone, R.drawable.share_qzone));
        shareLists.add(new HHSoftShareItemInfo(4, 4,
                R.string.share_weibo, R.drawable.share_weibo));
        // 如果分享有缩略图直接使用，没有缩略图，默认使用应用图片
        if (shareInfo.getThumpBitmap() == null) {
            // The decoded logo is written back into the caller's shareInfo, so a later share with
            // the same object keeps it.
            Bitmap bitmapShare = BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .logo);
            shareInfo.setThumpBitmap(bitmapShare);
        }
        HHSoftShareWindow shareWindow = new HHSoftShareWindow(context, shareLists);
        shareWindow.shareWithListener(platform -> {
            // 根据平台类型分享
            shareWindow.dismiss();
            // The share call runs on its own thread, off the UI thread, and the window is already
            // dismissed when that thread starts.
            new Thread(() -> HHSoftThirdTools.getInstance().thirdShare(platform, shareInfo)).start();
        });
        shareWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

}
