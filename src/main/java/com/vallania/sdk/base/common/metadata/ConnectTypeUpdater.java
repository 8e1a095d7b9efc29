/*
 * When run, overwrites the metadata's connectType with NetworkMetadata.getConnectType for the
 * context given at construction, so it works as a one-shot refresh that any thread can run.
 */
package com.vallania.sdk.base.common.metadata;

import android.content.Context;

/**
 * Reads the current connection type into the metadata.
 */
public final class ConnectTypeUpdater implements Runnable {
    private final NetworkMetadata metadata;
    private final Context context;

    public ConnectTypeUpdater(NetworkMetadata metadata, Context context) {
        this.metadata = metadata;
        this.context = context;
    }

    @Override
    public void run() {
        metadata.connectType = NetworkMetadata.getConnectType(context);
    }
}
