package com.aspose.tex.internal.diagnostics;

import com.aspose.tex.internal.core.TimeSpan;

/**
 * A C# Stopwatch: start and stop add up running time; getElapsed includes a running interval.
 */
public class Stopwatch {
    private long elapsedNanos;
    private long startedAt;
    private boolean running;

    public void start() {
        if (!running) {
            startedAt = System.nanoTime();
            running = true;
        }
    }

    public void stop() {
        if (running) {
            elapsedNanos += System.nanoTime() - startedAt;
            running = false;
        }
    }

    public TimeSpan getElapsed() {
        long nanos = elapsedNanos + (running ? System.nanoTime() - startedAt : 0);
        return new TimeSpan(nanos / 100);
    }
}
