package com.aspose.tex.internal.time;

import com.aspose.tex.internal.core.TimeSpan;

/**
 * The job timer behind \pdfelapsedtime and \pdfresettimer. It runs from construction; start and
 * reset both count again from zero, and now gives the time elapsed since then.
 */
public class Clock {
    private long origin = System.nanoTime();

    public void start() {
        origin = System.nanoTime();
    }

    public void reset() {
        origin = System.nanoTime();
    }

    public TimeSpan now() {
        return new TimeSpan((System.nanoTime() - origin) / 100);
    }
}
