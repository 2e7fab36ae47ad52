package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Base page: a vertical root holding the top bar and a content container, a handler whose
 * messages go to {@link #processHandlerMsg(Message)}, and requests that are cancelled when the
 * page is destroyed.
 */
public class HHSoftUIBaseActivity extends FragmentActivity {
    private static final int REQUEST_CODE_PERMISSION = 0x4848;
    public Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        processHandlerMsg(msg);
        return true;
    });
    private final Map<String, Call<?>> mRequestCallMap = new HashMap<>();
    private String mPermissionTip;
    private LinearLayout mContentView;
    private FrameLayout mContainerView;
    private HHSoftDefaultTopViewManager mTopViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = new LinearLayout(this);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mTopViewManager = new HHSoftDefaultTopViewManager(this);
        mContentView.addView(mTopViewManager.topView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainerView = new FrameLayout(this);
        mContentView.addView(mContainerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mContentView);
    }

    public Context getPageContext() {
        return this;
    }

    public HHSoftDefaultTopViewManager topViewManager() {
        return mTopViewManager;
    }

    /**
     * The whole page: top bar, then the container, then anything appended.
     */
    public LinearLayout contentView() {
        return mContentView;
    }

    /**
     * The area below the top bar where the page puts its content.
     */
    public FrameLayout containerView() {
        return mContainerView;
    }

    public <T extends View> T getViewByID(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Keeps a request under a key so that it is cancelled when the page is destroyed.
     */
    public void addRequestCallToMap(String key, Call<?> call) {
        mRequestCallMap.put(key, call);
    }

    /**
     * @return true if every one of the permissions is granted
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getPageContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the tip is shown if the user refuses any of them.
     */
    public void requestPermission(String tip, String[] permissions) {
        mPermissionTip = tip;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CODE_PERMISSION != requestCode) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), mPermissionTip);
                return;
            }
        }
    }

    /**
     * Handles the messages sent through {@link #mHandler}.
     */
    public void processHandlerMsg(Message msg) {
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        for (Call<?> call : mRequestCallMap.values()) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        mRequestCallMap.clear();
        super.onDestroy();
    }
}
