package com.aspose.tex.internal.tasks;

/**
 * Receives the progress, errors and completion of a {@link ListenedTask}, and tells the task
 * whether to stop early.
 */
public interface TaskListener<T> {
    /** Whether the task should stop at the next item. */
    boolean isCancelled();

    /** Called once per finished item with its result and a description. */
    void onProgress(TaskProgress progress, T result, String message, Object source);

    /** Called when the task fails; onComplete still follows. */
    void onError(Exception error);

    /** Called last, after success, failure or cancellation. */
    void onComplete();
}
