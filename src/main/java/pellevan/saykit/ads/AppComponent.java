/*
 * Interface through which app-level code reaches shared services such as ads, analytics, storage,
 * repositories and logging, including two separate coroutine scopes.
 */
package pellevan.saykit.ads;

import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;

public interface AppComponent {
    AdsManager getAdsManager();

    AdsConfig getAdsConfig();

    Analytics getAnalytics();

    CoroutineScope getAppScope();

    CurrentActivityHolder getPrefs();

    Gson getGson();

    LoggerProvider getLogger();

    SessionTracker getSessionTracker();

    CoroutineScope getScope();

    Storage getStorage();

    StoreRepository getStoreRepository();

    UserRepository getUserRepository();
}
