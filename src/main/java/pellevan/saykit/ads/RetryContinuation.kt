@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.ads

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumes the owner's retry state machine, carrying the resume value and label between
 * suspensions.
 */
internal class RetryContinuation(
    private val owner: Retrier,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    // Holds the raw (unboxed) resume value, as the owner's state machine expects it.
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption for the owner's state machine.
        label = label or Int.MIN_VALUE
        // Re-enters the owner's state machine with this continuation.
        return (owner::retry as (Int, Long, Continuation<Any?>) -> Any?).invoke(0, 0L, this)
    }
}
