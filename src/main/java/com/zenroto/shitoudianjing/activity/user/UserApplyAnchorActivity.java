/*
 * Shows an explanatory web page together with an apply button that opens the anchor application
 * form. onPageLoad, which runs after onCreate sets LOADING, requests the explain setting with the
 * key "17". On code 100 it stores the response and loads its link into the web view. Every
 * outcome, including a network failure, ends in SUCCESS, so this screen never enters a failed or
 * no-data state. When the form returns RESULT_OK, this screen closes as well.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.SystemSettingDataManager;
import com.zenroto.shitoudianjing.model.ExplainSetting;

import retrofit2.Call;

/**
 * @description 主播申请页面
 */
public class UserApplyAnchorActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise a return from the application form.
     */
    private static final int APPLY_ANCHOR = 11;
    private X5WebView webView;
    private TextView applyTextView;
    /**
     * Assigned only on response code 100; setWebView reads its link, so setWebView must not run
     * before this field is set.
     */
    private ExplainSetting info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_user_apply_anchor);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);

        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_apply_anchor, null);
        containerView().addView(view);
        webView = getViewByID(view, R.id.wv_apply_anchor_web);
        applyTextView = getViewByID(view, R.id.tv_apply_anchor_apply);
    }

    private void initListener() {
        applyTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        Call<String> explainSettingUrlCall = SystemSettingDataManager.explainSettingUrl("17",
                (call, response) -> {
                    if (response.code == 100) {
                        info = (ExplainSetting) response.object;
                        // The web view is configured and its URL loaded before the load state
                        // switches to SUCCESS.
                        setWebView();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }
                }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS));
        addRequestCallToMap("explainSettingUrl", explainSettingUrlCall);
    }

    private void setWebView() {
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above this blocks insecure subresources on secure pages; the constant
            // is taken from android.webkit's WebSettings.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                UserApplyAnchorActivity.this.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every navigation is loaded into this same view instead of being passed
                // elsewhere; returning true marks the URL as handled here.
                UserApplyAnchorActivity.this.webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                sslErrorHandler.cancel();
            }
        });
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //webView背景透明
        webView.setBackgroundColor(0);
        // The page address is the link from the explain setting stored in info.
        webView.loadUrl(info.getLinkUrl());
        // This listener consumes every touch event, so the page cannot be scrolled or tapped; the
        // apply button is the only interactive element.
        webView.setOnTouchListener((view, motionEvent) -> true);
    }

    @Override
    public void onClick(View v) {
        // isEdit "0" opens the form for a new application, whereas the result screen passes "1" to
        // edit an existing one. It is started for a result so that a successful submission can
        // close this screen.
        Intent intent = new Intent(getPageContext(), ApplyAnchorActivity.class);
        //要把主播信息重置
        intent.putExtra("isEdit", "0");
        startActivityForResult(intent, APPLY_ANCHOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // After a successful application this screen finishes, so the user does not come back
            // to the intro page.
            if (requestCode == APPLY_ANCHOR) {
                finish();
            }
        }
    }
}
