/*
 * Callback for a web view's load progress, forwarded by InnerWebChromeClient.
 */
package com.vallania.sdk.base.common.webview;

import android.webkit.WebView;

public interface OnProgressChangedListener {
    void onProgressChanged(WebView view, int progress);
}
