/*
 * Stand-in for the SDK's event tracking: no tracking server is part of this project, so each
 * event is written to the SDK's log.
 */
package com.vallania.sdk.track;

import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(TrackEvent event) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[EventTracker] track " + event);
    }
}
