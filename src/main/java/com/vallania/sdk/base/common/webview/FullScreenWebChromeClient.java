package com.vallania.sdk.base.common.webview;

/**
 * Hands each progress change to the full-screen web view's listener, when one is set.
 */
public class FullScreenWebChromeClient extends InnerWebChromeClient {

    public FullScreenWebChromeClient(FullScreenInnerWebView webView) {
        super(() -> webView.progressListener);
    }
}
