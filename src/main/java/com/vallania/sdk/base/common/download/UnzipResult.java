package com.vallania.sdk.base.common.download;

import java.io.File;

/**
 * The outcome of an unzip: errorCode and message are null on success; dir is where the content is,
 * or would have gone.
 */
public final class UnzipResult {
    public final boolean success;
    public final String errorCode;
    public final String message;
    public final File dir;

    public UnzipResult(boolean success, String errorCode, String message, File dir) {
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;
        this.dir = dir;
    }

    @Override
    public String toString() {
        return "UnzipResult{success=" + success + ", errorCode=" + errorCode + ", message=" + message + ", dir=" + dir + "}";
    }
}
