/*
 * Wraps a native ad view's destroy call as a suspend block; the caller's context picks the thread.
 */
package pellevan.saykit.ads

import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.CoroutineScope

internal class NativeAdDestroyer(
    private val adView: NativeAdView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adView.destroy()
    }
}
