package com.aspose.tex.internal.core;

/**
 * A C# TimeSpan: a signed duration counted in ticks of 100 nanoseconds.
 */
public final class TimeSpan {
    public static final long TICKS_PER_MILLISECOND = 10000L;
    public static final long TICKS_PER_SECOND = 10000000L;
    public static final long TICKS_PER_DAY = 864000000000L;

    private final long ticks;

    public TimeSpan(long ticks) {
        this.ticks = ticks;
    }

    /**
     * Rounded to the nearest millisecond, as in C#.
     */
    public static TimeSpan fromMilliseconds(double value) {
        return new TimeSpan(Math.round(value) * TICKS_PER_MILLISECOND);
    }

    public long getTicks() {
        return ticks;
    }

    public double getTotalDays() {
        return (double) ticks / TICKS_PER_DAY;
    }

    public double getTotalSeconds() {
        return (double) ticks / TICKS_PER_SECOND;
    }
}
