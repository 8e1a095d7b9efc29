/*
 * Checks how NetworkMetadata tracks the connection type under Robolectric. With
 * ACCESS_NETWORK_STATE it registers one network callback, and without it a connectivity broadcast
 * receiver. init(null) falls back to ContextHolder's context. resolveConnectType maps transports,
 * and with phone permission cellular data network types, to int codes.
 */
package com.vallania.sdk.base.common.metadata;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_BASIC_PHONE_STATE;
import static android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH;
import static android.net.NetworkCapabilities.TRANSPORT_CELLULAR;
import static android.net.NetworkCapabilities.TRANSPORT_ETHERNET;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.vallania.sdk.base.common.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkMetadataTest {
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = app.getSystemService(ConnectivityManager.class);
    }

    /**
     * Capabilities that carry only the given transport.
     */
    private NetworkCapabilities transport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        return capabilities;
    }

    /**
     * Makes the active network report that transport, which getConnectType then reads.
     */
    private void activeNetworkUses(int transport) {
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), transport(transport));
    }

    private static void awaitConnectType(NetworkMetadata metadata, int expected) throws InterruptedException {
        // Up to 250 tries at 20 ms, five seconds in all, because the first value is written off
        // the test thread.
        for (int i = 0; i < 250 && metadata.connectType != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, metadata.connectType);
    }

    @Test
    public void callbackFollowsDefaultNetwork() throws InterruptedException {
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE);
        activeNetworkUses(TRANSPORT_WIFI);
        NetworkMetadata metadata = new NetworkMetadata();
        metadata.init(app);
        // Wi-Fi maps to 4.
        awaitConnectType(metadata, 4);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        // With the permission granted, no broadcast receiver is registered.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        // Calling the registered callback directly: ethernet capabilities give 3 at once, and a
        // loss gives 2.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), transport(TRANSPORT_ETHERNET));
        assertEquals(3, metadata.connectType);
        callback.onLost(connectivity.getActiveNetwork());
        assertEquals(2, metadata.connectType);

        // A second init registers no further callback.
        metadata.init(app);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void withoutPermissionReceiverFollowsBroadcasts() throws InterruptedException {
        activeNetworkUses(TRANSPORT_ETHERNET);
        NetworkMetadata metadata = new NetworkMetadata();
        metadata.init(app);
        awaitConnectType(metadata, 3);
        // Without the permission, no network callback is registered.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());

        activeNetworkUses(TRANSPORT_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper must be idled before
        // onReceive runs and the new Wi-Fi value 4 appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, metadata.connectType);
    }

    @Test
    public void initWithoutContextUsesHeldOne() {
        ContextHolder.getInstance().setContext(null);
        NetworkMetadata metadata = new NetworkMetadata();
        metadata.init(null);
        // With neither an argument nor a held context, init does nothing.
        assertFalse(metadata.initialized);

        ContextHolder.getInstance().setContext(app);
        metadata.init(null);
        assertTrue(metadata.initialized);
        // The held context is used, and since the permission is missing, init registers the
        // broadcast receiver.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void mapsNetworksAndCellularTypesToCodes() {
        // Null capabilities and a Bluetooth transport both give 2, and cellular without phone
        // permission gives 5.
        assertEquals(2, NetworkMetadata.resolveConnectType(app, null));
        assertEquals(2, NetworkMetadata.resolveConnectType(app, transport(TRANSPORT_BLUETOOTH)));
        assertEquals(5, NetworkMetadata.resolveConnectType(app, transport(TRANSPORT_CELLULAR)));

        shadowOf(app).grantPermissions(READ_BASIC_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Pairs of TelephonyManager data network type and expected code: 13 LTE to 8, 20 NR to 9,
        // 3 UMTS to 7, 1 GPRS to 6, and 0 unknown to 5.
        int[][] typeToCode = {{13, 8}, {20, 9}, {3, 7}, {1, 6}, {0, 5}};
        for (int[] pair : typeToCode) {
            shadowOf(telephony).setDataNetworkType(pair[0]);
            assertEquals(pair[1], NetworkMetadata.resolveConnectType(app, transport(TRANSPORT_CELLULAR)));
        }

        shadowOf(connectivity).clearAllNetworks();
        // With no network at all, getConnectType gives 2.
        assertEquals(2, NetworkMetadata.getConnectType(app));
    }
}
