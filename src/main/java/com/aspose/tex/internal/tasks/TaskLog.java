package com.aspose.tex.internal.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace output of the tasks, through java.util.logging at level FINE.
 */
public final class TaskLog {
    private static final Logger LOGGER = Logger.getLogger(TaskLog.class.getName());

    private TaskLog() {
    }

    /** Logs a message tagged with the task it comes from. */
    public static void trace(String message, Object task) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(task + ": " + message);
        }
    }
}
