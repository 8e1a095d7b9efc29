package com.vallania.sdk.base.common.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands each progress change to the full-screen web view's listener, when one is set.
 */
public class FullScreenWebChromeClient extends WebChromeClient {
    private final FullScreenInnerWebView webView;

    public FullScreenWebChromeClient(FullScreenInnerWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        OnProgressChangedListener listener = webView.progressListener;
        if (listener != null) {
            listener.onProgressChanged(view, progress);
        }
    }
}
