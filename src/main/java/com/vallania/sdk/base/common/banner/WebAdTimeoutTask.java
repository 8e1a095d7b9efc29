/*
 * Reports a timeout to a WebAdView, but only if no other path has already marked the view
 * finished.
 */
package com.vallania.sdk.base.common.banner;

import com.vallania.sdk.base.common.setting.SettingsHolder;
import com.vallania.sdk.flow.model.ComponentError;

public final class WebAdTimeoutTask implements Runnable {

    public final WebAdView webAdView;

    public WebAdTimeoutTask(WebAdView webAdView) {
        this.webAdView = webAdView;
    }

    @Override
    public final void run() {
        // The compare-and-set lets only one outcome win; a loaded view gets a show error,
        // otherwise a load error, both with code 40002.
        if (this.webAdView.finished.compareAndSet(false, true)) {
            if (this.webAdView.isLoaded()) {
                this.webAdView.onShowError(
                        new ComponentError(40002, "WebAdView show webview timeout after " + SettingsHolder.INSTANCE.settings.webViewShowTimeoutMs + "ms"));
                return;
            }
            this.webAdView.onLoadError(new ComponentError(40002));
        }
    }
}
