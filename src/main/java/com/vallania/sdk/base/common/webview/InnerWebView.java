/*
 * Provides a WebView subclass that configures itself in every constructor and can be destroyed
 * only once. After the superclass constructor, each constructor runs setupWebView. setupWebView
 * sets an InnerWebViewClient and an InnerWebChromeClient bound to this view, blocks file and
 * content access, and enables JavaScript and DOM storage. It reads the shared
 * SettingsHolder.settings to decide mixed-content handling and whether to attach the AdMetadata
 * JavaScript glue. destroy marks the view destroyed, drops the progress listener, runs
 * releaseWebView to stop and blank the page, detach clients and leave the parent, then calls the
 * platform destroy.
 */
package com.vallania.sdk.base.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vallania.sdk.base.common.ErrorMessages;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.AdMetadata;
import com.vallania.sdk.base.common.setting.SettingsConfig;
import com.vallania.sdk.base.common.setting.SettingsHolder;

public class InnerWebView extends WebView {
    public static final int DEFAULT_MODE = 0;
    /**
     * Set by the first destroy call; volatile so a check on another thread sees the write.
     */
    public volatile boolean destroyed;
    public OnProgressChangedListener progressListener;

    public InnerWebView(Context context) {
        super(context);
        setupWebView();
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupWebView();
    }

    public final void setupWebView() {
        setWebViewClient(new InnerWebViewClient());
        WebSettings settings = getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Values are applied once here; changing SettingsHolder afterwards does not affect a view
        // already constructed.
        SettingsConfig config = SettingsHolder.settings;
        // 获取混合内容设置
        if (config.general.allowMixedContent) {
            // ALWAYS_ALLOW permits insecure subresources on a secure page; the else branch blocks
            // them all.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setSaveFormData(false);
        settings.setNeedInitialFocus(true);
        settings.setSupportMultipleWindows(false);
        // A scale of 0 leaves the WebView's default scaling in place.
        setInitialScale(0);
        // Cached resources are used even if expired; the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        settings.setSafeBrowsingEnabled(true);

        setWebChromeClient(new InnerWebChromeClient(this));

        //加载metadata
        if (config.general.adMetadataMode == 1) {
            AdMetadata.instance.jsGlue.attach(this);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    @Override
    public final void destroy() {
        try {
            // a repeated destroy returns without calling super.destroy()
            if (destroyed) {
                return;
            }
            destroyed = true;
            // Clearing the listener drops the reference to the caller's callback once the view is
            // torn down.
            progressListener = null;
            // A throw anywhere in this block is logged and control continues to super.destroy, so
            // the first call still does the platform teardown.
            releaseWebView(this);
        } catch (Throwable t) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM,
                    ErrorMessages.concat(
                            ">> [InnerWebView] destroy, e = ", t
                    )
            );
        }
        super.destroy();
    }

    /**
     * All steps share one try, so a failure skips the rest, gets logged, and is not rethrown.
     */
    public final void releaseWebView(InnerWebView webView) {
        try {
            webView.stopLoading();
            // Loading about:blank unloads the current page before the clients are detached.
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.clearHistory();
            ViewParent parent = webView.getParent();
            // Removes this view from its parent; it matches the argument when called from destroy.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            webView.removeAllViews();
        } catch (Throwable t) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM,
                    ErrorMessages.concat(
                            ">> [InnerWebView] webViewDestroy, e = ", t
                    )
            );
        }
    }
}
