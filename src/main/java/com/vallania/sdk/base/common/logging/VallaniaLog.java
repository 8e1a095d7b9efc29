package com.vallania.sdk.base.common.logging;

import android.os.SystemClock;
import android.util.Log;

/**
 * The SDK's log: every event goes to android.util.Log under one tag.
 */
public final class VallaniaLog {
    private static final String TAG = "Vallania";
    private static long lastPointTime;

    public enum AdLogEvent {
        CUSTOM,
        CUSTOM_WITH_THROWABLE
    }

    public static void log(AdLogEvent event, String message) {
        Log.d(TAG, message);
    }

    public static void log(AdLogEvent event, String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    /**
     * Logs a numbered point of a flow with the milliseconds since the previous point.
     */
    public static synchronized void logDuration(int point) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = lastPointTime == 0 ? 0 : now - lastPointTime;
        lastPointTime = now;
        Log.d(TAG, "point " + point + ", " + elapsed + " ms since the previous point");
    }
}
