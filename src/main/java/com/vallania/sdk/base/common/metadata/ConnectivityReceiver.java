/*
 * Keeps connectType current from broadcasts: every broadcast it receives triggers a fresh
 * getConnectType read, whatever the intent holds.
 */
package com.vallania.sdk.base.common.metadata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the connection type on each connectivity change broadcast.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final NetworkMetadata metadata;

    public ConnectivityReceiver(NetworkMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the context passed to onReceive, since the receiver holds none of its own.
        metadata.connectType = NetworkMetadata.getConnectType(context);
    }
}
