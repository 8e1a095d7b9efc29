/*
 * Sends one fixed Uri in Direct mode each time it is invoked.
 */
package pellevan.saykit.ads

import android.net.Uri

class SendUriLambda(
    private val sender: UriSender,
    private val uri: Uri
) {
    suspend operator fun invoke() {
        sender.send(uri, SendMode.Direct)
    }
}
