/*
 * Tracks the device's connection type as an integer code in connectType after a one-time init.
 * init uses a default-network callback when network-state permission is granted, falls back to a
 * connectivity-change broadcast receiver, and then schedules a background ConnectTypeUpdater for
 * the first value. The static helpers turn network capabilities and telephony data types into the
 * same codes: 0 when the lookup throws, 2 when there is no usable network, and 3 to 9 for specific
 * transports and cellular classes.
 */
package com.vallania.sdk.base.common.metadata;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vallania.sdk.base.common.ContextHolder;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.util.PermissionUtils;

public final class NetworkMetadata {

    /**
     * Volatile so a second init on another thread sees the flag; the check and the set are not
     * atomic, though.
     */
    public volatile boolean initialized;

    /**
     * Stays 0 until an updater or a network callback writes a value.
     */
    public volatile int connectType;
    /**
     * Created up front so the same receiver instance is the one registered in init.
     */
    public final ConnectivityReceiver receiver;

    public NetworkMetadata() {
        this.initialized = false;
        this.connectType = 0;
        this.receiver = new ConnectivityReceiver(this);
    }

    public final void init(Context context) {
        if (!this.initialized) {
            if (context == null) {
                // A null argument falls back to the globally held context; if that is also null,
                // init does nothing and stays uninitialised.
                context = ContextHolder.getInstance().getContext();
            }
            if (context != null) {
                if (context instanceof Activity) {
                    // The application context keeps the callback and receiver from being tied to
                    // one Activity's lifetime.
                    context = context.getApplicationContext();
                }
                // Set before registration, so a failed registration is never retried by a later
                // init.
                this.initialized = true;
                boolean callbackRegistered = false;
                if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager != null) {
                            connectivityManager.registerDefaultNetworkCallback(new ConnectivityCallback(this, context));
                            callbackRegistered = true;
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // 未能注册网络回调时，退回到广播监听
                if (!callbackRegistered) {
                    try {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        // API 33 and later use the registerReceiver overload that takes a flags
                        // argument, which older levels lack.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            context.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            context.registerReceiver(this.receiver, intentFilter);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // The first value is computed off the calling thread, independently of whether the
                // callback or the receiver was registered.
                TaskExecutor.execute(new ConnectTypeUpdater(this, context), "ZMNetworkMetadata-updateConnectType");
            }
        }
    }

    /**
     * Checks run in a fixed order, so a network reporting several transports gets the first
     * matching code; capabilities with none of the three transports give 2.
     */
    public static int resolveConnectType(Context context, NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return 2;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 4;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return 3;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return getMobileNetworkType(context);
        }
        return 2;
    }

    /**
     * Returns 0 only when a call throws, which keeps lookup failure apart from a missing network
     * or capabilities (2).
     */
    public static int getConnectType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return 2;
            }
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return 2;
            }
            return resolveConnectType(context, connectivityManager.getNetworkCapabilities(activeNetwork));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns 5 whenever the class cannot be determined: null context, the level-specific
     * phone-state permission missing, no TelephonyManager, or an unlisted type.
     */
    public static int getMobileNetworkType(Context context) {
        if (context == null) {
            return 5;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_BASIC_PHONE_STATE)) {
                return 5;
            }
        } else if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return 5;
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 5;
        }
        try {
            int dataNetworkType = telephonyManager.getDataNetworkType();
            // NR is handled before the switch and maps to 9.
            if (dataNetworkType != TelephonyManager.NETWORK_TYPE_NR) {
                // Listed types fall into three groups returning 6, 7 and 8; for example LTE returns
                // 8 and UMTS returns 7.
                switch (dataNetworkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 6;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 7;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 8;
                    default:
                        return 5;
                }
            } else {
                return 9;
            }
        } catch (Exception ignored) {
            return 5;
        }
    }
}
