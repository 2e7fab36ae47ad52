package com.zenvirix.modules.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The QR scanner screen. No scanning library is part of this build, so the screen only says that
 * scanning is unavailable; the back key closes it.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("QR code scanning is not available in this version.\n此版本暂不支持扫码");
        setContentView(textView);
    }
}
