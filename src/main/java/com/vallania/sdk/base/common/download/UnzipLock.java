package com.vallania.sdk.base.common.download;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock of one url, counted by the unzip calls that hold or wait on it.
 */
public final class UnzipLock {
    public final ReentrantLock lock = new ReentrantLock();
    public int refCount;
}
