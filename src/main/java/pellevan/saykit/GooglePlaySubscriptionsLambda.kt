/*
 * Passes a subscription id, normalized by trimOrNullIfBlank, to handleSubscription on the SayKit
 * Google Play subscriptions object, and suspends the caller until that handling returns.
 */
package pellevan.saykit

import pellevan.saykit.ads.GooglePlaySubscriptions
import pellevan.shared.util.trimOrNullIfBlank

public class GooglePlaySubscriptionsLambda internal constructor(
    private val subscriptionId: String,
) {
    public suspend operator fun invoke() {
        (SayKit.googlePlaySubscriptions as GooglePlaySubscriptions)
            .run {
                val subscriptionId = subscriptionId.trimOrNullIfBlank
                handleSubscription(subscriptionId)
            }
    }
}
