/*
 * Single-method interface through which callers obtain the shared Analytics instance.
 */
package pellevan.saykit.ads;

public interface AnalyticsProvider {
    Analytics getAnalytics();
}
