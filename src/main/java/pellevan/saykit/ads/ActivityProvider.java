/*
 * Wraps the single Activity passed at construction and returns that same reference through the
 * ActivityHolder interface.
 */
package pellevan.saykit.ads;

import android.app.Activity;

public final class ActivityProvider implements ActivityHolder {
    public final Activity activity;

    public ActivityProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }
}
