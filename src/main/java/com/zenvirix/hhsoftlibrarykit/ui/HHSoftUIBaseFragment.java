package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Base fragment with the same page structure as HHSoftUIBaseActivity. The view is built once;
 * {@link #onCreate()} is then called for the subclass to fill it.
 */
public class HHSoftUIBaseFragment extends Fragment {
    private static final int REQUEST_CODE_PERMISSION = 0x4848;
    private final Map<String, Call<?>> mRequestCallMap = new HashMap<>();
    private String mPermissionTip;
    private LinearLayout mContentView;
    private FrameLayout mContainerView;
    private HHSoftDefaultTopViewManager mTopViewManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView != null) {
            // The view outlives onDestroyView (for example in a pager), so the page is not built twice.
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            return mContentView;
        }
        mContentView = new LinearLayout(getActivity());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mTopViewManager = new HHSoftDefaultTopViewManager(getActivity());
        mContentView.addView(mTopViewManager.topView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainerView = new FrameLayout(getActivity());
        mContentView.addView(mContainerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        onCreate();
        return mContentView;
    }

    /**
     * Called once the page's views exist; subclasses add their content here.
     */
    protected void onCreate() {
    }

    public Context getPageContext() {
        return getActivity();
    }

    public HHSoftDefaultTopViewManager topViewManager() {
        return mTopViewManager;
    }

    public LinearLayout contentView() {
        return mContentView;
    }

    public FrameLayout containerView() {
        return mContainerView;
    }

    public <T extends View> T getViewByID(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Keeps a request under a key so that it is cancelled when the fragment is destroyed.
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
        requestPermissions(permissions, REQUEST_CODE_PERMISSION);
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

    @Override
    public void onDestroy() {
        for (Call<?> call : mRequestCallMap.values()) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        mRequestCallMap.clear();
        super.onDestroy();
    }
}
