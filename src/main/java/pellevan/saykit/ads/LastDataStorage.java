/*
 * Keeps session and app-start bookkeeping in the container's SharedPreferences under
 * SAYKIT_-prefixed keys. The last session is written as one edit of several typed keys. App starts
 * are kept as a growing JSON list of millisecond values under a single key, which can be cleared
 * as a whole. Every write ends with apply, so it reaches disk asynchronously, while later reads
 * through the same preferences already see it.
 */
package pellevan.saykit.ads;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.time.Duration;

import pellevan.saykit.platform.ErrorReporter;
import pellevan.shared.util.StringKt;

public final class LastDataStorage implements LastDataStore, LastDataDependencies {
    public final LastDataDependencies dependencies;

    public LastDataStorage(ServiceContainer container) {
        this.dependencies = container;
    }

    @Override
    public final LoggerProvider getLogger() {
        return this.dependencies.getLogger();
    }

    /**
     * After the list is removed, the next saveNewAppStart begins a fresh list holding one entry.
     */
    public final void clearAppStartTime() {
        SharedPreferences.Editor edit = this.dependencies.getPreferences().edit();
        edit.remove("SAYKIT_APP_STARTS_TIME");
        edit.apply();
    }

    @Override
    public final CrashReporter getErrorReporter() {
        return this.dependencies.getErrorReporter();
    }

    @Override
    public final SharedPreferences getPreferences() {
        return this.dependencies.getPreferences();
    }

    public final void saveLastSession(LastSessionInfo lastSessionInfo) {
        SharedPreferences.Editor edit = this.dependencies.getPreferences().edit();
        edit.putString("SAYKIT_LAST_SESSION", lastSessionInfo.session);
        edit.putString("SAYKIT_LAST_APP_SESSION", lastSessionInfo.appSession);
        // The timestamp and the zone offset are both stored as whole milliseconds, which drops any
        // sub-millisecond part.
        edit.putLong("SAYKIT_LAST_TIMESTAMP", Duration.getInWholeMilliseconds_impl(lastSessionInfo.timestamp.getTime_UwyO8pc()));
        edit.putLong("SAYKIT_LAST_TIMEZONE", Duration.getInWholeMilliseconds_impl(lastSessionInfo.timestamp.getTimeZoneOffset_UwyO8pc()));
        // When no playing time is given, -1 is stored, so it cannot be confused with a recorded
        // zero.
        long playingTimeMs = -1;
        Duration duration = lastSessionInfo.playingTime;
        if (duration != null) {
            playingTimeMs = Duration.getInWholeMilliseconds_impl(duration.unbox_impl());
        }
        edit.putLong("SAYKIT_LAST_PLAYING_TIME", playingTimeMs);
        // A missing pid is stored as 0.
        int pid = 0;
        Integer num = lastSessionInfo.pid;
        if (num != null) {
            pid = num.intValue();
        }
        edit.putInt("SAYKIT_LAST_PID", pid);
        edit.remove("SAYKIT_LAST_TIME");
        edit.apply();
    }

    public final void saveNewAppStart(long startTimeMs) {
        // Any failure while reading, parsing or writing is logged and sent to the error reporter,
        // not thrown to the caller.
        try {
            SharedPreferences preferences = this.dependencies.getPreferences();
            String trimmed = null;
            // Missing or blank stored text counts as an empty list.
            String string = preferences.getString("SAYKIT_APP_STARTS_TIME", null);
            if (string != null) {
                trimmed = StringKt.trimOrNullIfBlank(string);
            }
            List list;
            if (trimmed != null) {
                // Unparseable JSON is logged and replaced by an empty list, so the new start
                // overwrites the bad value.
                try {
                    list = (List) JsonHelper.fromJson(trimmed, new AppStartTimesReadType().getType());
                } catch (Exception e) {
                    ((Logger) this.dependencies.getLogger()).logError("[LastDataStorage][saveNewAppStart] Error parsing app start times JSON, resetting.", e);
                    list = CollectionsKt.emptyList();
                }
            } else {
                list = CollectionsKt.emptyList();
            }
            // The list is copied into an ArrayList because the empty list is read-only. New times
            // go at the end, so a stored 1000, 2000 plus 3000 becomes 1000, 2000, 3000.
            ArrayList arrayList = new ArrayList(list);
            arrayList.add(Long.valueOf(startTimeMs));
            SharedPreferences.Editor edit = this.dependencies.getPreferences().edit();
            edit.putString("SAYKIT_APP_STARTS_TIME", JsonHelper.toJson(arrayList, new AppStartTimesWriteType().getType()));
            edit.apply();
        } catch (Throwable th) {
            ((Logger) this.dependencies.getLogger()).logError("[LastDataStorage][saveNewAppStart]", th);
            ((ErrorReporter) this.dependencies.getErrorReporter()).report(th);
        }
    }
}
