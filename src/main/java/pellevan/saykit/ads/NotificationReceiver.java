/*
 * Turns each received broadcast into a one-time NotificationWorker job that carries the intent's
 * action as ARG_ACTION input data. The job is enqueued on the WorkManager held by the service
 * locator. A failure while building or enqueuing the job is logged under BaseNotificationReceiver
 * rather than thrown from the receiver.
 */
package pellevan.saykit.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import kotlin.Result;
import kotlin.ResultKt;

import pellevan.saykit.feature.notification.NotificationWorker;

public abstract class NotificationReceiver extends BroadcastReceiver {
    public NotificationReceiver() {
        // Ensures the service locator is initialized.
        ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object result;
        try {
            // The work is handed to WorkManager because onReceive runs briefly on the main thread.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class).setInputData(new Data.Builder().put("ARG_ACTION", intent.getAction()).build()).build();
            // Wrapping the outcome in a Kotlin Result sends both success and a caught throwable
            // through one exceptionOrNull check.
            result = Result.constructor_impl(((WorkManager) ServiceLocator.workManager.getValue()).enqueue(request));
        } catch (Throwable error) {
            result = Result.constructor_impl(ResultKt.createFailure(error));
        }
        Throwable exceptionOrNull = Result.exceptionOrNull_impl(result);
        if (exceptionOrNull != null) {
            BillingLogger.logError((LoggerProvider) ServiceLocator.logger.getValue(), "BaseNotificationReceiver", "onReceive", null, exceptionOrNull, 4);
        }
    }
}
