/*
 * Shows a titled web page in an X5 web view. If the launching intent carries a "url" extra, the
 * page loads at once. Otherwise the screen stays in the loading state, and onPageLoad requests the
 * address for the "explainId" extra and reports success, no data or failure. setWebViewData
 * enables hardware acceleration, starts the load and shows page progress in the progress bar.
 */
package com.zenroto.shitoudianjing.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.view.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.JsonParse;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;

/**
 * 加载地址的网页
 */
public class WebViewHelperActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Holds the address from the intent or, failing that, the one from the server response.
     */
    private String url;
    private ProgressBar progressBar;
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化标题
        this.topViewManager().titleTextView().setText(this.getIntent().getStringExtra("title"));
        // 初始化内容
        this.containerView().addView(this.initView());
        // SplashActivity passes only a title and an explainId, so its pages take the LOADING
        // branch.
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            this.setWebViewData(webView, url);
            this.loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        } else {
            this.loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    @Override
    protected void onPageLoad() {
        String explainId = getIntent().getStringExtra("explainId");
        //获取地址
        this.addRequestCallToMap("getExplainSettingUrl",UserDataManager.getExplainSettingUrl(explainId,(call, response) -> {
            // A non-empty linkUrl is loaded whatever the response code is.
            url = JsonParse.getParamInfo(response.result, "linkUrl");
            if (!TextUtils.isEmpty(url)) {
                setWebViewData(webView, url);
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                // With an empty link, code 101 shows the no-data state and any other code shows
                // failure. For example, code 100 with an empty linkUrl ends up FAILED.
                if (101 == response.code) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                }
            }
        }, (call, e) -> {
            // A failed request shows the same failure state as a bad response.
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hhsoft_base_activity_webview_help, null);
        progressBar = (ProgressBar) getViewByID(view, R.id.progressBar);
        // webview加载帮助页面
        webView = (X5WebView) getViewByID(view, R.id.wv_helper);
        return view;
    }

    /**
     * 设置网页数据
     *
     * @param webView
     * @param url
     */
    protected void setWebViewData(X5WebView webView, String url) {
        //x5内核硬件加速
        initHardwareAccelerate();
        // Progress updates come through the WebChromeClient attached on the next line.
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 the bar is hidden; any lower value, such as 45, shows the bar at that
                // value.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }
        });
    }

    /**
     * 开启窗口的硬件加速
     */
    private void initHardwareAccelerate() {
        // Any exception from setFlags is ignored, so the page still loads without the flag.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }
}
