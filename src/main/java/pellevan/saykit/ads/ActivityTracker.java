/*
 * Collects activities from a flow and records each new one in the shared ActivityFlowManager. When
 * the manager has been started but not finished, the new activity is also handed to the manager's
 * activity runner, with a callback tied to the same manager.
 */
package pellevan.saykit.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ActivityTracker implements FlowCollector {
    public final ActivityFlowManager activityManager;

    public ActivityTracker(ActivityFlowManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Activity activity = (Activity) value;
        // If the activity equals the one the manager's current-activity holder reports, the method
        // returns at once and changes nothing.
        if (activity == ((CurrentActivityHolderImpl) this.activityManager.dependencies.getPrefs()).getCurrentActivity()) {
            return Unit.INSTANCE;
        }
        // The weak reference does not keep the activity alive, so it can be garbage-collected once
        // the system destroys it.
        this.activityManager.activityRef = new WeakReference<>(activity);
        ActivityFlowManager manager = this.activityManager;
        // Outside the started-but-not-finished window the activity is only stored, not run.
        if (manager.started && !manager.finished) {
            ActivityRunner runner = manager.dependencies.getActivityRunner();
            ActivityRunCallback callback = new ActivityRunCallback(this.activityManager);
            ((ActivityRunnerImpl) runner).run(activity, callback);
        }
        return Unit.INSTANCE;
    }
}
