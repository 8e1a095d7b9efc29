/*
 * Wraps a product id and purchase token and, when invoked, passes them through trimOrNullIfBlank
 * to the billing tracker's purchase-tracking coroutine. The coroutine runs on the dispatcher from
 * the tracker's dependencies, and the caller suspends until it finishes. A tracker that is not a
 * BillingTrackerImpl makes the cast throw.
 */
package pellevan.saykit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import pellevan.saykit.ads.BillingTrackerImpl
import pellevan.saykit.ads.DispatcherProvider
import pellevan.saykit.ads.TrackPurchaseCoroutine
import pellevan.shared.util.trimOrNullIfBlank

public class BillingTrackerLambda internal constructor(
    private val productId: String,
    private val purchaseToken: String,
) {
    @Suppress("UNCHECKED_CAST")
    public suspend operator fun invoke() {
        (SayKit.billingTracker as BillingTrackerImpl)
            .run {
                val productId = productId.trimOrNullIfBlank
                val purchaseToken = purchaseToken.trimOrNullIfBlank
                withContext(
                    (dependencies.dispatcherProvider() as DispatcherProvider).dispatcher.value,
                    TrackPurchaseCoroutine(this, productId, purchaseToken, null) as suspend CoroutineScope.() -> Unit,
                )
            }
    }
}
