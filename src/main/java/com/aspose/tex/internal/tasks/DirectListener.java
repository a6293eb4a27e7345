package com.aspose.tex.internal.tasks;

/**
 * Listener of a task run directly on the caller's thread: never cancels, ignores progress and
 * rethrows errors to the caller.
 */
public final class DirectListener<T> implements TaskListener<T> {
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onProgress(TaskProgress progress, T result, String message, Object source) {
        // Progress goes nowhere: the caller waits for the whole run.
    }

    @Override
    public void onError(Exception error) {
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        throw new IllegalStateException(error.getMessage(), error);
    }

    @Override
    public void onComplete() {
        // Completion is the return of the call.
    }
}
