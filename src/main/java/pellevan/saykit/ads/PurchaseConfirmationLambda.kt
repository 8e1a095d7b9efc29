/*
 * Confirms one purchase request and returns a BillingResult, with the request type choosing the
 * path. Billing purchases are validated, removed from the manager's pending transactions, and
 * stored by the purchase confirmer. Some store failures restart the reconfirmation helper. SayKit
 * purchases need a transaction id and go to the transaction confirmer.
 */
package pellevan.saykit.ads

public class PurchaseConfirmationLambda internal constructor(
    private val request: PurchaseRequest,
    private val manager: BillingManagerState,
    private val tag: String,
) {
    public suspend operator fun invoke(): BillingResult {
        val transactionId = request.transactionId

        val result = when (request.type) {
            PurchaseType.BILLING -> {
                // Subscriptions need a purchase token and one-time purchases need a transaction
                // id. A missing value returns InvalidParam at once, so nothing is removed, stored
                // or logged.
                if (request.isSubscription && request.purchaseToken.isNullOrBlank()) {
                    return BillingResult(BillingError(BillingErrorCode.InvalidParam, "purchaseToken is mandatory"))
                }
                if (!request.isSubscription && transactionId.isNullOrBlank()) {
                    return BillingResult(BillingError(BillingErrorCode.InvalidParam, "transactionId is mandatory"))
                }

                // A subscription may pass validation with a null transaction id, and in that case
                // no pending entry is removed.
                if (transactionId != null) {
                    manager.pendingTransactions.remove(transactionId)
                }

                manager.dependencies.purchaseConfirmer().store(request)
                    .also {
                        if (it.isSuccess != true) {
                            val errorCode = (it.value!! as BillingError).code
                            // Reset and reschedule reconfirmation for these error codes
                            when (errorCode.ordinal) {
                                // Only these error ordinals reset the helper's attempt count to
                                // zero and reschedule it with its delay. The store result is
                                // returned unchanged either way.
                                4, 15, 16, 17, 18, 19 -> {
                                    val helper = manager.dependencies.reconfirmationHelper() as BillingReconfirmationHelper
                                    BillingLogger.log(helper.dependencies.logger(), "BillingReconfirmationHelper", "onConfirmationFailed", null)
                                    helper.attempt = 0
                                    helper.schedule(helper.delay)
                                }
                            }
                        }
                    }

            }
            PurchaseType.SAYKIT -> {
                if (transactionId.isNullOrBlank()) {
                    return BillingResult(BillingError(BillingErrorCode.InvalidParam, "transactionId is mandatory"))
                }

                manager.pendingTransactions.remove(transactionId)

                manager.dependencies.transactionConfirmer().confirm(transactionId)
            }
        }

        // Only results that get past validation reach this log, under the caller's tag.
        BillingLogger.log(manager.dependencies.logger(), "BillingManager", tag, "$result")

        return result
    }
}
