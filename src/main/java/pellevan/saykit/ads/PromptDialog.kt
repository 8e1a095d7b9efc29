/*
 * Shows a modal AlertDialog around a caller-supplied layout and suspends until the user answers,
 * giving true for OK and false for cancel or dismissal. It also builds text or number input fields
 * for such layouts. Its prompt actions run on the host's main dispatcher. It keeps a table of Play
 * error names with their numeric codes and a flag.
 */
package pellevan.saykit.ads

import android.app.Activity
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.R
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext
import pellevan.shared.util.alwaysShowCutout
import pellevan.shared.util.fullscreenSystemUi

internal class PromptDialog(private val host: AppComponent) : Prompter {
    private var dismissedResult = 0
    private var cancelable = false
    private var inputType = 0
    private var dismissOnTap = false
    var retryCount = 0

    /**
     * Every dialog path completes the same deferred, and complete keeps only the first value, so
     * the dismiss that follows an OK click or a cancel cannot overwrite the answer.
     */
    suspend fun showDialogAndAwait(activity: Activity, context: String, can: LinearLayout): Boolean {
        val deferred = CompletableDeferred<Boolean>()

        val dialog = AlertDialog.Builder(activity, themeResId)
            .setCancelable(true)
            .setTitle(context)
            .setView(can)
            .setPositiveButton("OK") { di, which -> onPositiveClick(deferred, di, which) }
            .setOnCancelListener { onCancelComplete(deferred, it) }
            .setOnDismissListener { onDismissComplete(deferred, it) }
            .create()

        dialog.window?.alwaysShowCutout()
        dialog.window?.fullscreenSystemUi()
        dialog.show()

        // The finally block dismisses the dialog even when the waiting coroutine is cancelled, so
        // it is not left on screen; errors from dismiss are swallowed.
        return try {
            deferred.await()
        } finally {
            try { dialog.dismiss() } catch (_: Throwable) { /* no-op */ }
        }
    }

    /**
     * Number input restricts the keyboard to digits; otherwise plain text is allowed, with the
     * given text prefilled.
     */
    fun createEditText(activity: Activity, hint: String, text: String, isNumberInput: Boolean): EditText {
        return EditText(activity).apply {
            this.hint = hint
            this.inputType = if (isNumberInput) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
            setText(text)
        }
    }

    /**
     * Runs the prompt action on the host's main dispatcher and returns its result to the caller's
     * context.
     */
    override suspend fun runOnMainThread(): Any? =
        withContext(host.dispatchers.main, MainThreadPromptAction(this))

    private var title = ""
    private var message = ""
    private var inputHint = ""


    override suspend fun runOnMainThreadSuspend(): Any? =
        withContext(host.dispatchers.main, MainThreadSuspendPromptAction(this))

    private val themeResId: Int = R.style.Theme_AppCompat_Light_Dialog_Alert

    private val errorCodes: List<PlayErrorCode> = listOf(
        PlayErrorCode("INTERNAL_ERROR",-100,false),
        PlayErrorCode("API_NOT_AVAILABLE",-1,false),
        PlayErrorCode("PLAY_STORE_NOT_FOUND",-2,true),
        PlayErrorCode("NETWORK_ERROR", -3, false),
        PlayErrorCode("PLAY_SERVICES_NOT_FOUND",-4,false),
        PlayErrorCode("CANNOT_BIND_TO_SERVICE",-5,false),
        PlayErrorCode("PLAY_STORE_VERSION_OUTDATED",-6,false),
        PlayErrorCode("PLAY_SERVICES_VERSION_OUTDATED",-7,false),
        PlayErrorCode("CLIENT_TRANSIENT_ERROR",-8,false),
        PlayErrorCode("APP_NOT_OWNED",-9,true),
        PlayErrorCode("SDK_VERSION_OUTDATED", -10, false)
    )


    /**
     * Reached after OK and after cancel as well; since the deferred is already complete in those
     * cases, false only counts for a bare dismissal.
     */
    private fun onDismissComplete(deferred: CompletableDeferred<Boolean>, di: DialogInterface) {
        deferred.complete(false)
    }

    private fun onCancelComplete(deferred: CompletableDeferred<Boolean>, di: DialogInterface) {
        deferred.complete(false)
    }

    /**
     * Completes with true before dismissing, so the false sent by the dismiss listener is ignored.
     */
    private fun onPositiveClick(deferred: CompletableDeferred<Boolean>, di: DialogInterface, which: Int) {
        deferred.complete(true)
        try { di.dismiss() } catch (_: Throwable) { /* no-op */ }
    }

}
