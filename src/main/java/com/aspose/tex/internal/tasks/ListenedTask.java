package com.aspose.tex.internal.tasks;

/**
 * A task that reports to a {@link TaskListener} while it runs.
 */
public interface ListenedTask<T> extends Runnable {
    TaskListener<T> getListener();

    void setListener(TaskListener<T> listener);

    /** How many threads may run the task at the same time. */
    int getMaxThreads();

    /** Called by the runner while the task waits; idleTime is in milliseconds. */
    void onIdle(long idleTime);
}
