/*
 * WebChromeClient for the support page. It forwards the WebView's file-chooser request, with its
 * result callback and parameters, to SupportPageActivity.openFileChooser for the owning activity.
 */
package pellevan.saykit.ads;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import pellevan.saykit.feature.support_page.SupportPageActivity;

public final class FileChooserClient extends WebChromeClient {
    public final SupportPageActivity activity;

    public FileChooserClient(SupportPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Under the WebChromeClient contract, returning true means the callback will be invoked
        // later with the chosen files.
        return SupportPageActivity.openFileChooser(this.activity, valueCallback, fileChooserParams);
    }
}
