/*
 * Robolectric tests checking that InnerWebView and FullScreenInnerWebView take their web settings
 * from the static SettingsHolder.settings, pass chrome-client progress to a registered listener,
 * and tear down on destroy in a way a second destroy does not repeat. The second test changes the
 * shared settings before building its views, and the @After hook puts back a fresh SettingsConfig
 * so those changes cannot reach other tests whatever order they run in.
 */
package com.vallania.sdk.base.common.webview;

import static android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
import static android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.metadata.AdMetadata;
import com.vallania.sdk.base.common.setting.SettingsConfig;
import com.vallania.sdk.base.common.setting.SettingsHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetSettings() {
        // SettingsHolder.settings is a shared static, so it is replaced after every test rather
        // than restored field by field.
        SettingsHolder.settings = new SettingsConfig();
    }

    @Test
    public void webViewsSetUpReportProgressAndDestroyOnce() {
        List<Integer> progress = new ArrayList<>();
        InnerWebView inner = new InnerWebView(app);
        // Both views add to the same list, so the final check expects exactly one value per view,
        // in loop order.
        inner.setOnProgressChangedListener((view, value) -> progress.add(value));
        FullScreenInnerWebView fullScreen = new FullScreenInnerWebView(app);
        fullScreen.setOnProgressChangedListener((view, value) -> progress.add(value));

        for (WebView view : List.of(inner, fullScreen)) {
            WebSettings settings = view.getSettings();
            assertTrue(settings.getJavaScriptEnabled());
            assertFalse(settings.getAllowFileAccess());
            assertFalse(settings.getAllowContentAccess());
            assertFalse(settings.supportZoom());
            assertEquals(MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
            // Under a default SettingsConfig no "AdMetadata" JavaScript interface is registered.
            assertNull(shadowOf(view).getJavascriptInterface("AdMetadata"));
            // Calling the chrome client directly stands in for page-load progress and should reach
            // the listener set above.
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);

            FrameLayout parent = new FrameLayout(app);
            parent.addView(view);
            // The first destroy must load about:blank, detach the view from its parent, clear the
            // chrome client and call WebView.destroy.
            view.destroy();
            assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
            assertNull(view.getParent());
            assertNull(shadowOf(view).getWebChromeClient());
            assertTrue(shadowOf(view).wasDestroyCalled());
            // After re-adding the view, a second destroy leaves the parent in place, showing the
            // detach step runs only on the first call.
            parent.addView(view);
            view.destroy();
            assertSame(parent, view.getParent());
        }
        assertEquals(List.of(60, 60), progress);
    }

    @Test
    public void settingsAllowMixedContentAndLoadMetadata() throws InterruptedException {
        SettingsHolder.settings.general.allowMixedContent = true;
        // Mode 1 makes each view register AdMetadata.instance.jsGlue under the name "AdMetadata"
        // and initialise the shared network state.
        SettingsHolder.settings.general.adMetadataMode = 1;
        for (WebView view : List.of(new InnerWebView(app), new FullScreenInnerWebView(app))) {
            assertEquals(MIXED_CONTENT_ALWAYS_ALLOW, view.getSettings().getMixedContentMode());
            AdMetadata.JsGlue glue = (AdMetadata.JsGlue) shadowOf(view).getJavascriptInterface("AdMetadata");
            assertSame(AdMetadata.instance.jsGlue, glue);
            assertTrue(AdMetadata.instance.network.initialized);
            // Polls for up to 250 × 20 ms = 5 s until network detection sets a nonzero connect
            // type, so a late background write cannot overwrite the 9 set next.
            for (int i = 0; i < 250 && AdMetadata.instance.network.connectType == 0; i++) {
                Thread.sleep(20);
            }
            AdMetadata.instance.network.connectType = 9;
            // The glue reads the live network state, so the value set directly is what JavaScript
            // would see.
            assertEquals(9, glue.getConnectType());
        }
    }
}
