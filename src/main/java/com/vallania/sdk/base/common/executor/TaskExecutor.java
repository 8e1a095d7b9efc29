package com.vallania.sdk.base.common.executor;

public final class TaskExecutor {

    /**
     * Runs the task off the calling thread, on a thread of the given name.
     */
    public static void execute(Runnable task, String name) {
        new Thread(task, name).start();
    }
}
