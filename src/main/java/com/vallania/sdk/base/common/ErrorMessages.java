package com.vallania.sdk.base.common;

/**
 * Builds log and error messages from a prefix and a value.
 */
public final class ErrorMessages {

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String format(String prefix, Throwable t) {
        return prefix + t;
    }
}
