// Stand-in for Tencent X5's WebChromeClient: progress and title of an X5 WebView, handed on from
// the android.webkit.WebChromeClient that WebView.setWebChromeClient installs.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
