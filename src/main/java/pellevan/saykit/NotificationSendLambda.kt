/*
 * Starts the notification-send coroutine for one payload on the notification center's own
 * coroutine scope, taken from its dependencies, and returns without waiting. The center fills two
 * of the coroutine's constructor arguments, and a null fills another.
 */
package pellevan.saykit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pellevan.saykit.ads.NotificationCenter
import pellevan.saykit.ads.NotificationSendCoroutine

public class NotificationSendLambda internal constructor(
    private val payload: String,
) {
    @Suppress("UNCHECKED_CAST")
    public operator fun invoke(scope: CoroutineScope) {
        val center = SayKit.notificationCenter as NotificationCenter
        // The coroutine class is used directly as the launch block
        center.dependencies.coroutineScope().launch(
            block = NotificationSendCoroutine(center, null, center, payload) as suspend CoroutineScope.() -> Unit,
        )
    }
}
