@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.ads

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

/**
 * Resumes the owner's emit state machine with this continuation. The value argument is null; the
 * fields below carry the state between suspensions.
 */
internal class FlowEmitContinuation(
    private val owner: EmittingCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    // Holds the raw (unboxed) resume value, as the owner's state machine expects it.
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var collector: Any? = null
    var previous: Any? = null
    var iterator: Any? = null
    var pending: Any? = null
    var flowCollector: FlowCollector<*>? = null
    var item: Any? = null
    var started: Boolean = false

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption for the owner's state machine.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters the owner's state machine with this continuation.
        return (owner::emit as (Any?, Continuation<Any?>) -> Any?).invoke(null, this)
    }
}
