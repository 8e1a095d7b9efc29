/*
 * JavaScript interface for a WebView page. Page scripts can call its two annotated methods to
 * request closing or opening a store link, and each request is forwarded to the callback given at
 * construction.
 */
package pellevan.saykit.ads;

import android.webkit.JavascriptInterface;

public final class WebBridge {
    public final OpenStoreAction storeCallback;
    public final CloseAction closeCallback;

    public WebBridge(OpenStoreAction storeCallback, CloseAction closeCallback) {
        this.storeCallback = storeCallback;
        this.closeCallback = closeCallback;
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, not the main thread.
     */
    @JavascriptInterface
    public final void onClose() {
        this.closeCallback.invoke();
    }

    @JavascriptInterface
    public final void onOpenStore(String storeLink) {
        this.storeCallback.invoke(storeLink);
    }
}
