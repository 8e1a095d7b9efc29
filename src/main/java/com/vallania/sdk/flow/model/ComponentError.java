/*
 * An error value that a flow component reports, with an int code, a message and an optional string
 * map; instances come only from the two factory methods.
 */
package com.vallania.sdk.flow.model;

import java.util.Map;

public final class ComponentError {
    public final int code;
    public final String message;
    public final Map<String, String> extra;

    private ComponentError(int code, String message, Map<String, String> extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    public static ComponentError createWithExtra(int code, String message, Map<String, String> extra) {
        return new ComponentError(code, message, extra);
    }

    /**
     * Leaves extra null, which toString prints as extra=null.
     */
    public static ComponentError createCustomInternalMsg(int code, String message) {
        return new ComponentError(code, message, null);
    }

    @Override
    public String toString() {
        return "ComponentError{code=" + code + ", message=" + message + ", extra=" + extra + "}";
    }
}
