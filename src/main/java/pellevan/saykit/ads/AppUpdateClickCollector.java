/*
 * Handles each click emitted by the app-update popup. It logs the click and records the
 * sk_app_update_popup_click event. It then builds store links from the app's package name and asks
 * the intent launcher to open the market link. If the launcher returns false, the web link is
 * opened through the URL opener, which may suspend.
 */
package pellevan.saykit.ads;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class AppUpdateClickCollector implements FlowCollector {
    public final AppUpdatePopup popupController;

    public AppUpdateClickCollector(AppUpdatePopup popupController) {
        this.popupController = popupController;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        AppUpdatePopup popup = this.popupController;
        ((Logger) popup.dependencies.getLogger()).log("[AppUpdateManager][onUpdateClick]");
        Analytics.trackEvent(popup.dependencies.getAnalytics(), "sk_app_update_popup_click", 0, 0, 0, null, null, 1022);
        StoreLinkFactory linkFactory = (StoreLinkFactory) popup.dependencies.getStoreLinkFactory();
        StoreLinks links = linkFactory.createLinks(linkFactory.dependencies.getAppInfo().getPackageName());
        StoreOpener opener = (StoreOpener) popup.dependencies.getStoreOpener();
        IntentLauncher launcher = opener.dependencies.getIntentLauncher();
        String marketUrl = links.marketUrl;
        Object result;
        // Try the store app first, fall back to opening the web page.
        if (((IntentLauncherImpl) launcher).open(marketUrl)) {
            result = Unit.INSTANCE;
        } else {
            UrlOpener urlOpener = opener.dependencies.getUrlOpener();
            String webUrl = links.webUrl;
            result = ((UrlOpenerImpl) urlOpener).open(webUrl, continuation);
            // The URL opener may return the coroutine-suspended marker; any other result is turned
            // into Unit, so only that marker survives.
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                result = Unit.INSTANCE;
            }
        }
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            result = Unit.INSTANCE;
        }
        // Returning the suspended marker tells the coroutine machinery that the web open is still
        // in progress and the continuation will be resumed later; otherwise the call finishes with
        // Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
