/*
 * Opens the debug menu activity from the activity currently shown, passing the configured mode as
 * the ARG_MODE extra; it does nothing when no activity is current, and the scope argument is
 * unused.
 */
package pellevan.saykit.ads

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.feature.debug.DebugMenuActivity

internal class DebugMenuLauncher(
    private val activityTracker: DebugMenuOpener,
    private val launchMode: DebugMenuMode
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentActivity = activityTracker.services.activityProvider.currentActivity ?: return
        val launchIntent = Intent(currentActivity, DebugMenuActivity::class.java)
        launchIntent.putExtra(
            "ARG_MODE",
            launchMode.mode
        )

        currentActivity.startActivity(launchIntent)
    }
}
