/*
 * Narrower dependency set for app-level objects that also supplies a current-duration clock and
 * the user profile.
 */
package pellevan.saykit.ads;

import com.google.gson.Gson;

import pellevan.shared.platform.CurrentDuration;

public interface AppDependencies {
    AdsManager getAdsManager();

    Analytics getAnalytics();

    CurrentDuration getCurrentDuration();

    Gson getGson();

    LoggerProvider getLogger();

    UserProfile getUserProfile();
}
