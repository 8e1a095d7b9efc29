/*
 * Null-safe checks for whether a value is an array or Collection, and whether such a value holds
 * elements.
 */
package com.vallania.sdk.base.common.util;

import java.lang.reflect.Array;
import java.util.Collection;

public final class CollectionUtils {

    public static boolean isArrayOrCollection(Object value) {
        return value != null && (value.getClass().isArray() || value instanceof Collection);
    }

    /**
     * True for an array or collection with elements.
     */
    public static boolean isNotEmpty(Object value) {
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        // Arrays of any component type are measured through reflection, so an empty int[] gives
        // false, and so does a non-empty String.
        return value != null && value.getClass().isArray() && Array.getLength(value) > 0;
    }
}
