/*
 * Logs the incoming failed confirmations, then runs the replace transaction for them inside a Room
 * database transaction. The database comes from the storage's transaction runner, and the caller
 * suspends until the transaction commits or throws.
 */
package pellevan.saykit.ads

import androidx.room.withTransaction

public class ReplaceFailedConfirmationsLambda internal constructor(
    private val storage: GoogleBillingStorageHolder,
    private val confirmations: List<FailedConfirmation>,
) {
    @Suppress("UNCHECKED_CAST")
    public suspend operator fun invoke() {
        val method = "replaceFailedConfirmations"
        BillingLogger.log(storage.dependencies.logger(), "GoogleBillingStorage", method, "input=$confirmations")
        (storage.dependencies.transactionRunner() as TransactionRunnerImpl).dependencies.database().withTransaction(
            ReplaceFailedConfirmationsTransaction(storage, confirmations, null) as suspend () -> Unit,
        )
    }
}
