/*
 * A WebViewClient subclass with no overrides, so every callback keeps the platform's behaviour.
 */
package com.vallania.sdk.base.common.webview;

import android.webkit.WebViewClient;

public class InnerWebViewClient extends WebViewClient {
}
