// Stand-in for the Aliyun short-video module's VideoButtonClickListener: a tap on a button of the
// video at position.
package com.aliyun.apsara.alivclittlevideo.sts;

import android.view.View;

public interface VideoButtonClickListener {
    void VideoButtonClickListener(View view, int position);
}
