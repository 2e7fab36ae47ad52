/*
 * Shows a server-supplied explanation page in a web view that can't be scrolled, inside a fragment
 * that tracks load state. onCreate inflates the layout, keeps the web view and switches to the
 * loading state. onPageLoad requests setting "8", stores the returned ExplainSetting and only then
 * calls setWebView, which needs info to be set because it loads info.getLinkUrl(). Every outcome
 * of the request, failure included, ends in the SUCCESS state.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.os.Build;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.SystemSettingDataManager;
import com.zenroto.shitoudianjing.model.ExplainSetting;

/**
 * 文件描述：美丽靓号
 */
public class UserBeautyNumFragment extends HHSoftUIBaseLoadFragment {

	private X5WebView webView;
	private ExplainSetting info;

	@Override
	protected void onCreate() {
		// Clears the top bar's views so only the inflated content is shown.
		topViewManager().topView().removeAllViews();
		containerView().addView(initView());
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

	}

	@Override
	protected void onPageLoad() {
		addRequestCallToMap("explainSettingUrl", SystemSettingDataManager.explainSettingUrl("8", (call, response) -> {
					// Only code 100 carries an ExplainSetting, so the web view is set up and
					// loaded only on this path.
					if (response.code == 100) {
						info = (ExplainSetting) response.object;
						setWebView();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else {
						// Any other code still ends loading, but no URL is loaded, so the content
						// area stays blank.
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					}
				}
				, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS)));
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_user_beauty_num, null);
		webView = getViewByID(view, R.id.wv_user_beauty_web);

		return view;
	}

	private void setWebView() {
		if (Build.VERSION.SDK_INT >= 21) {
			// On API 21 and up, an HTTPS page may not load HTTP sub-resources.
			webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// The web view is made visible each time a page finishes loading.
			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				UserBeautyNumFragment.this.webView.setVisibility(View.VISIBLE);
			}

			// Links open inside this same view, and returning true stops the default handling of
			// the URL.
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String str) {
				UserBeautyNumFragment.this.webView.loadUrl(str);
				return true;
			}

			// Any SSL error cancels that load instead of going on.
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				sslErrorHandler.cancel();
			}
		});
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);//开启js
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		// Uses software rendering with a background colour of 0, which is fully transparent ARGB,
		// so the page is drawn over the layout behind it.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//设置背景
		webView.setBackgroundColor(0);
		webView.loadUrl(info.getLinkUrl());
		// The listener consumes every touch event, so the page can be neither scrolled nor tapped.
		webView.setOnTouchListener((v, p_event) -> {
			return true;//禁止掉该webview的滑动功能
		});
	}
}
