package com.vallania.sdk.base.common.metadata;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The device metadata that ad pages may read.
 */
public final class AdMetadata {
    public static final AdMetadata instance = new AdMetadata();

    public final NetworkMetadata network = new NetworkMetadata();
    public final JsGlue jsGlue = new JsGlue();

    /**
     * Loads the metadata into a page as the JavaScript interface "AdMetadata".
     */
    public final class JsGlue {

        public void attach(WebView view) {
            network.init(view.getContext());
            view.addJavascriptInterface(this, "AdMetadata");
        }

        @JavascriptInterface
        public int getConnectType() {
            return network.connectType;
        }
    }
}
