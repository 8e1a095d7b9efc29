/*
 * A single-method source of an Activity, which a lambda can implement.
 */
package pellevan.saykit.ads;

import android.app.Activity;

public interface ActivityHolder {
    Activity getActivity();
}
