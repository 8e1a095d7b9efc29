/*
 * Reports whether a runtime permission is granted to the context's app; a null context gives false
 * instead of throwing.
 */
package com.vallania.sdk.base.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
