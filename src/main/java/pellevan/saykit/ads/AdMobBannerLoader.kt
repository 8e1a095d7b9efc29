/*
 * Loads one AdMob banner per loadBanner call and turns the SDK callbacks into a stream of events.
 * Each call builds a new AdView, attaches paid-event and ad listeners that emit into a local
 * shared flow, starts the load once that flow has a subscriber, and then waits for the first
 * loaded or failed event. initIfNeeded must run first. On success the view and the later event
 * streams go to the returned ad; on failure the view is destroyed.
 */
package pellevan.saykit.ads

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import kotlin.math.roundToInt
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.withContext
import pellevan.shared.util.asString
import pellevan.shared.util.isTablet

internal class AdMobBannerLoader(
    private val adUnitId: String,
    private val bannerType: BannerType,
    private val parent: AdLoaderDependencies
) : BannerWebLoader, AdLoaderDependencies by parent {

    /**
     * Set by initIfNeeded; loadBanner refuses to run while it is false.
     */
    private var initialized: Boolean = false
    /**
     * Request of the latest loadBanner call, read by toBannerResult for metadata; before the first
     * load it is null, so metadata is null.
     */
    private var currentRequest: BannerLoadRequest? = null

    /**
     * Returns null, logging and tracking "sk_error", when the SDK gives no response info; the load
     * and revenue callbacks then emit nothing, while a failed load still emits its failure.
     */
    fun toBannerResult(adResponse: ResponseInfo?, hookOp: String): AdMobBannerInfo? {
        if (adResponse != null) {
            // Matches the AdView size picked in loadBanner: tablets get the leaderboard size,
            // other devices the standard banner.
            val size = if(parent.context.isTablet) BannerSize.Leader else BannerSize.Banner
            val bIds = adUnitId
            val meta = currentRequest?.let { BannerMeta.create(it, bannerType) }
            val bannerInfo = AdMobBannerInfo(adResponse, size, bIds, meta)
            return bannerInfo
        }
        val msg = "[AdMobBannerWebLoader][$hookOp] missing ad response for id=$adUnitId"
        parent.logger.error(msg)
        parent.eventTracker.track("sk_error", identifier = msg)
        return null
    }

    override suspend fun initIfNeeded() {
        if (initialized) return
        parent.logger.debug("[AdMobBannerWebLoader][initIfNeeded] adUnitId=$adUnitId, bannerType=$bannerType")
        initialized = true
    }

    override suspend fun loadBanner(adRequest: BannerLoadRequest) = run {
        // Throws IllegalStateException when initIfNeeded has not run yet.
        check(initialized) { "[AdMobBannerWebLoader] call initIfNeeded() first" }
        currentRequest = adRequest

        val admobExtras = Bundle().apply {
            // The price is sent scaled by 100 and rounded, e.g. 1.234 becomes 123; a null price
            // stores a null value under the key.
            putString("rusd", adRequest.price?.let { (it.toFloat() * 100.0f).roundToInt() }?.asString)
        }
        val view = AdView(parent.context).apply {
            adUnitId = this@AdMobBannerLoader.adUnitId
            setAdSize(if(parent.context.isTablet)  AdSize.LEADERBOARD else AdSize.BANNER)
        }

        // No replay and an 8-slot buffer that drops the oldest event when full, so tryEmit from
        // SDK callbacks never blocks; anything emitted while no one is subscribed is lost.
        val responseFlow = MutableSharedFlow<Any>(0, 8, BufferOverflow.DROP_OLDEST)
        // Last paid revenue and its currency, shared with the ad listener.
        var revenue: Double? = null
        var currency: Any? = null

        view.setOnPaidEventListener { adRevenue: AdValue ->
            revenue = adRevenue.valueMicros / 1_000_000.0
            currency = AdValueMapper.currency(adRevenue)
            // Revenue is emitted only when response info exists, converted from micros, e.g. 2500
            // micros gives 0.0025.
            toBannerResult(view.responseInfo, "onRevenuePaid")?.let { bResp ->
                bResp.setRevenue(adRevenue.valueMicros / 1_000_000.0, AdValueMapper.currency(adRevenue))
                responseFlow.tryEmit(BannerRevenuePaid(bResp))
            }
        }

        view.adListener = object : AdListener() {

            override fun onAdLoaded() {
                super.onAdLoaded()
                toBannerResult(view.responseInfo, "onAdLoaded")?.let { bResp ->
                    responseFlow.tryEmit(BannerLoaded(bResp))
                }
            }

            override fun onAdFailedToLoad(loadError: LoadAdError) {
                super.onAdFailedToLoad(loadError)
                // Emitted even without response info (no fill, network error), so loadBanner's
                // wait for the first load result ends.
                responseFlow.tryEmit(BannerLoadFailed(toBannerResult(view.responseInfo, "onAdFailedToLoad")))
            }
        }

        val request = AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, admobExtras).build()

        // Starting the load inside onSubscription ensures the collector below is subscribed before
        // any callback can emit, since the flow keeps no replay.
        val iterFlow = responseFlow.onSubscription {
            view.loadAd(request)
        }

        // Suspends until the first loaded or failed event; earlier revenue events are skipped, and
        // collection stops at the first match.
        when (val firpathRes = iterFlow.filterIsInstance<BannerLoadResult>().first()) {
            is BannerLoaded -> {
                val tracker = parent.noFillTracker as BannerNoFillTrackerImpl
                tracker.dependencies.logger.debug("[AdBannerNoFillTracker][webLoaded]")
                tracker.webLoaded.value = true
                // These streams subscribe only when collected, so they receive only events emitted
                // after collection starts.
                val paidEvents = flow { emitAll(responseFlow.filterIsInstance<BannerRevenuePaid>()) }
                val loadResults = flow { emitAll(responseFlow.filterIsInstance<BannerLoadResult>()) }
                LoadSuccess(AdMobBannerWebAd(firpathRes.ad, paidEvents, loadResults, bannerType, view, this@AdMobBannerLoader))
            }
            is BannerLoadFailed -> {
                val tracker = parent.noFillTracker as BannerNoFillTrackerImpl
                tracker.dependencies.logger.debug("[AdBannerNoFillTracker][webError]")
                tracker.webLoaded.value = false
                // The failed view is never handed out, so it is destroyed here, on the main
                // dispatcher.
                withContext(parent.dispatchers.main) { view.destroy() }
                LoadFailure(firpathRes.error)
            }
        }
    }
}
