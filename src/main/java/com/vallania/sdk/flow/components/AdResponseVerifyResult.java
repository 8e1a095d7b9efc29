/*
 * An immutable verification outcome: a success flag plus three strings describing a failure, all
 * set once in the constructor.
 */
package com.vallania.sdk.flow.components;

public final class AdResponseVerifyResult {
    public final boolean success;
    public final String reason;
    public final String failedConfig;
    public final String failedValue;

    public AdResponseVerifyResult(boolean success, String reason, String failedConfig, String failedValue) {
        this.success = success;
        this.reason = reason;
        this.failedConfig = failedConfig;
        this.failedValue = failedValue;
    }
}
