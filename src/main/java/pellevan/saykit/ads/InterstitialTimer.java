/*
 * Each call to trackInterstitialLost decides whether an interstitial opportunity was lost and, if
 * so, reports an interstitial_lost analytics event. All services come from the container through
 * delegating getters. Each enabled call snapshots the timer fields, clears pending and restamps
 * lastInterstitialTime, so elapsed time is measured between successive calls. An event is sent
 * only when the session is ready, the user is neither premium nor ad-free, an ad is available or
 * showable, remote config has loaded, enough time has passed and wasPlaying is set. Durations are
 * raw long values handled through Duration's static helpers.
 */
package pellevan.saykit.ads;

import kotlin.NoWhenBranchMatchedException;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public final class InterstitialTimer implements InterstitialLostTracker, InterstitialTimerDependencies {
    /**
     * When set, the next call only clears this flag and refreshes the timestamp, and reports
     * nothing.
     */
    public boolean pending;
    /**
     * Read once per call; the event is sent only while this is true.
     */
    public boolean wasPlaying;
    public final InterstitialTimerDependencies source;
    /**
     * Start point for the event's first value; when it is zero, that value is reported as 0
     * seconds.
     */
    public long lostStartTime;
    /**
     * Clock reading from the previous enabled call; zero until the first such call.
     */
    public long lastInterstitialTime;

    /**
     * Both timestamps start at Duration.ZERO, which the method treats as not set.
     */
    public InterstitialTimer(ServiceContainer container) {
        this.source = container;
        Duration.Companion companion = Duration.Companion;
        this.lostStartTime = companion.getZERO_UwyO8pc();
        this.lastInterstitialTime = companion.getZERO_UwyO8pc();
    }

    @Override
    public final AdsSession getSession() {
        return this.source.getSession();
    }

    @Override
    public final LoggerProvider getLogger() {
        return this.source.getLogger();
    }

    @Override
    public final Analytics getAnalytics() {
        return this.source.getAnalytics();
    }

    public final void trackInterstitialLost() {
        // orFalse treats a null runtime flag as not disabled, so tracking runs by default.
        if (!BooleanExt.orFalse(AdsConfigStore.current.getRuntime().getDisable_interstitial_lost())) {
            // Fields are copied before being reset below, so this call is judged against the
            // previous call's values.
            boolean pending = this.pending;
            long lostStartTime = this.lostStartTime;
            long lastInterstitialTime = this.lastInterstitialTime;
            boolean wasPlaying = this.wasPlaying;
            boolean skip = false;
            this.pending = false;
            // The timestamp is refreshed even when this call stops early, so the next call
            // measures from here.
            this.lastInterstitialTime = this.source.getCurrentDuration().getValue_UwyO8pc();
            if (!pending) {
                AdsSessionImpl session = (AdsSessionImpl) this.source.getSession();
                // skip becomes true when the session is not ready, the user is premium or has
                // removed ads, or no ad can be shown.
                if (session.checkReady("shouldSkipInterstitial")) {
                    InterstitialController controller = (InterstitialController) session.dependencies.getInterstitialController();
                    if (!(Boolean) ((PremiumState) controller.dependencies.getPremiumState()).isPremium.getValue()
                            && !(Boolean) ((NoAdsState) controller.dependencies.getNoAdsState()).adsRemoved.getValue()) {
                        AdLoader loader = controller.dependencies.getAdLoader();
                        long zero = Duration.Companion.getZERO_UwyO8pc();
                        AdRequestReason reason = AdRequestReason.Availability;
                        // AdAvailable leaves skip false, AdUnavailable skips, AdPending skips only
                        // when the controller cannot show an ad, and any other state type throws.
                        AdState state = ((AdLoaderImpl) loader).getState(null, zero, reason, false);
                        if (!(state instanceof AdAvailable)) {
                            if (!(state instanceof AdUnavailable)) {
                                if (!(state instanceof AdPending)) {
                                    throw new NoWhenBranchMatchedException();
                                }
                                skip = !controller.canShow(false);
                            } else {
                                skip = true;
                            }
                        }
                    } else {
                        skip = true;
                    }
                } else {
                    skip = true;
                }
                if (!skip) {
                    InterstitialController controller = (InterstitialController) ((AdsSessionImpl) this.source.getSession()).dependencies.getInterstitialController();
                    // If the preference disables interstitials, the on-screen and cooldown checks
                    // are bypassed; otherwise a showing fullscreen ad or an active interstitial
                    // cooldown ends the call silently.
                    if (!((AdsPreferences) controller.dependencies.getAdsPreferences()).settings.getDisableInterstitial()) {
                        if (((FullscreenAdState) controller.dependencies.getFullscreenAdState()).isShowing()) {
                            return;
                        }
                        AdCooldown cooldown = controller.dependencies.getAdCooldown();
                        AdType type = AdType.Interstitial;
                        if (((AdCooldownImpl) cooldown).isActive(type)) {
                            return;
                        }
                    }
                    // Nothing is reported until remote config has loaded.
                    if (((RemoteConfigState) ((RemoteConfigImpl) this.source.getRemoteConfig()).state.getValue()).isLoaded) {
                        Duration.Companion companion = Duration.Companion;
                        long sinceLastInterstitial;
                        // A zero snapshot means there was no earlier call, so elapsed time is zero
                        // and passes the check only if the minimum interval is also zero.
                        if (Duration.equals_impl0(lastInterstitialTime, companion.getZERO_UwyO8pc())) {
                            sinceLastInterstitial = companion.getZERO_UwyO8pc();
                        } else {
                            sinceLastInterstitial = this.source.getTimeDiffer().getDiff_wmV0flA(lastInterstitialTime);
                        }
                        AdsSettings settings = AdsConfigStore.current;
                        Integer interstitial_lost_interval = settings.getRuntime().getInterstitial_lost_interval();
                        // With no runtime interval, the minimum is the default ads group's
                        // skip-after-interstitial duration, or MIN_LOST_INTERVAL when no default
                        // group exists; a runtime value is read in seconds.
                        long minInterval;
                        long floor;
                        // The configured interval never goes below the default minimum.
                        if (interstitial_lost_interval == null) {
                            AdsGroup group = settings.findDefaultAdsGroup();
                            if (group == null) {
                                minInterval = InterstitialDefaults.MIN_LOST_INTERVAL;
                            } else {
                                minInterval = group.getSkipAfterInterstitial().duration;
                                floor = InterstitialDefaults.MIN_LOST_INTERVAL;
                                if (Duration.compareTo_LRDsOJo_2(minInterval, floor) < 0) {
                                    minInterval = floor;
                                }
                            }
                        } else {
                            minInterval = DurationKt.toDuration(interstitial_lost_interval.intValue(), DurationUnit.SECONDS);
                            floor = InterstitialDefaults.MIN_LOST_INTERVAL;
                            if (Duration.compareTo_LRDsOJo_2(minInterval, floor) < 0) {
                                minInterval = floor;
                            }
                        }
                        // Example: the interval is 90 s (no larger floor), the previous call was
                        // 120 s ago and wasPlaying is true. Since 120 >= 90, the event is sent
                        // with 120 as its second value.
                        if (Duration.compareTo_LRDsOJo_2(sinceLastInterstitial, minInterval) >= 0 && wasPlaying) {
                            long sinceLostStart = Duration.equals_impl0(lostStartTime, companion.getZERO_UwyO8pc()) ? companion.getZERO_UwyO8pc()
                                    : this.source.getTimeDiffer().getDiff_wmV0flA(lostStartTime);
                            // Both values are truncated to whole seconds and narrowed to int.
                            Analytics.trackEvent(this.source.getAnalytics(), "interstitial_lost", (int) Duration.getInWholeSeconds_impl(sinceLostStart),
                                    (int) Duration.getInWholeSeconds_impl(sinceLastInterstitial), 0, null, null, 974);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final AdsConfig getAdsConfig() {
        return this.source.getAdsConfig();
    }

    @Override
    public final CurrentDuration getCurrentDuration() {
        return this.source.getCurrentDuration();
    }

    @Override
    public final TimeDiffer getTimeDiffer() {
        return this.source.getTimeDiffer();
    }

    @Override
    public final RemoteConfig getRemoteConfig() {
        return this.source.getRemoteConfig();
    }
}
