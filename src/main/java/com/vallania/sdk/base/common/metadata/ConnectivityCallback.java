/*
 * A network callback that keeps NetworkMetadata.connectType in step with the network it is
 * registered for: each capability change is mapped through resolveConnectType with the stored
 * context, and a loss writes 2 directly.
 */
package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Follows the default network: its capabilities give the connection type, its loss gives 2.
 */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkMetadata metadata;
    private final Context context;

    public ConnectivityCallback(NetworkMetadata metadata, Context context) {
        this.metadata = metadata;
        this.context = context;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        metadata.connectType = NetworkMetadata.resolveConnectType(context, capabilities);
    }

    @Override
    public void onLost(Network network) {
        // 2 matches what resolveConnectType returns for null capabilities, as the tests check.
        metadata.connectType = 2;
    }
}
