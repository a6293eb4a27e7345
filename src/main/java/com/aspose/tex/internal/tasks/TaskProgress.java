package com.aspose.tex.internal.tasks;

/**
 * Progress of a task: the 1-based number of the item just finished.
 */
public final class TaskProgress {
    private final int index;

    public TaskProgress(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
