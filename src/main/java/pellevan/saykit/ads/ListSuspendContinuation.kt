@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.ads

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumes the owner's load state machine; the fields below hold its state between suspensions.
 */
internal class ListSuspendContinuation(
    private val owner: ListLoader,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var element: Any? = null
    // Holds the raw (unboxed) resume value, as the owner's state machine expects it.
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var tracker: List<*>? = null
    var nodes: List<*>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption for the owner's state machine.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters the owner's state machine with this continuation.
        return (owner::load as (Continuation<Any?>) -> Any?).invoke(this)
    }
}
