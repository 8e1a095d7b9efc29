/*
 * Adapts the owner's execute call into a suspend block; the scope is ignored.
 */
package pellevan.saykit.ads

import kotlinx.coroutines.CoroutineScope

internal class RunSuspendLambda(
    private val owner: SuspendTask
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.execute()
    }
}
