package com.vallania.sdk.base.common.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that the SDK keeps in memory for its checks.
 */
public final class CacheHolder {
    public static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
}
