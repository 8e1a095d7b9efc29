/*
 * Forwards WebView load progress to a listener that is looked up at each change, so a listener set
 * or cleared after the client is attached takes effect.
 */
package com.vallania.sdk.base.common.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.function.Supplier;

/**
 * Hands each progress change to the web view's listener, when one is set.
 */
public class InnerWebChromeClient extends WebChromeClient {
    private final Supplier<OnProgressChangedListener> listenerSource;

    public InnerWebChromeClient(InnerWebView webView) {
        this(() -> webView.progressListener);
    }

    /**
     * Package-private so that FullScreenWebChromeClient can supply the listener of its own view
     * type.
     */
    InnerWebChromeClient(Supplier<OnProgressChangedListener> listenerSource) {
        this.listenerSource = listenerSource;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        OnProgressChangedListener listener = listenerSource.get();
        if (listener != null) {
            listener.onProgressChanged(view, progress);
        }
    }
}
