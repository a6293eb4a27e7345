/*
 * Returns the offset a java.util.TimeZone applies at a date's epoch-millisecond instant, as a
 * TimeSpan. A null zone raises NullReferenceException.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.runtime.GeneratedAttribute;

import java.util.TimeZone;

@GeneratedAttribute
public final class TimeZoneHelper
{
    public static TimeSpan getUtcOffset(TimeZone zone, DateTimeValue date)
    {
        if (zone == null)
            throw new NullReferenceException();

        // A kind of 1 yields a zero offset
        TimeSpan offset = TimeSpan.fromMilliseconds(date.getKind() == 1L ? 0 : zone.getOffset(date.toEpochMillis()));
        return offset;
    }
}
