package com.aspose.tex.internal.core;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;

/**
 * A C# DateTime over java.time.LocalDateTime: a wall-clock date and time plus its kind
 * (0 unspecified, 1 UTC, 2 local). It is mutable through copyTo, so callers copy it where C#
 * would copy the struct. The default value is 0001-01-01 00:00:00; toString gives the invariant
 * "MM/dd/yyyy HH:mm:ss".
 */
public class DateTimeValue {
    public static final DateTimeValue DEFAULT = new DateTimeValue();
    public static final DateTimeValue EMPTY = new DateTimeValue();

    private static final LocalDateTime MIN = LocalDateTime.of(1, 1, 1, 0, 0);
    private static final DateTimeFormatter INVARIANT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.ROOT);
    private static final DateTimeFormatter[] INVARIANT_INPUT = {
            INVARIANT,
            DateTimeFormatter.ofPattern("M/d/yyyy H:mm:ss", Locale.ROOT),
            DateTimeFormatter.ofPattern("M/d/yyyy H:mm", Locale.ROOT),
            DateTimeFormatter.ISO_LOCAL_DATE_TIME };

    private LocalDateTime value;
    private int kind;

    public DateTimeValue() {
        this(MIN, 0);
    }

    public DateTimeValue(int year, int month, int day) {
        this(LocalDateTime.of(year, month, day, 0, 0), 0);
    }

    private DateTimeValue(LocalDateTime value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    /**
     * The local date and time now.
     */
    public static DateTimeValue now() {
        return new DateTimeValue(LocalDateTime.now(), 2);
    }

    public static DateTimeValue fromDate(Date date) {
        return new DateTimeValue(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()), 2);
    }

    public static Date toDate(DateTimeValue date) {
        return new Date(date.toEpochMillis());
    }

    /**
     * a - b, from the wall-clock values; the kinds are ignored, as in C#.
     */
    public static TimeSpan subtract(DateTimeValue a, DateTimeValue b) {
        Duration d = Duration.between(b.value, a.value);
        return new TimeSpan(d.getSeconds() * TimeSpan.TICKS_PER_SECOND + d.getNano() / 100);
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    public int getHour() {
        return value.getHour();
    }

    public int getMinute() {
        return value.getMinute();
    }

    public int getSecond() {
        return value.getSecond();
    }

    public int getKind() {
        return kind;
    }

    /**
     * Milliseconds since 1970-01-01 UTC; a value that is not UTC is read in the system time zone.
     */
    public long toEpochMillis() {
        return (kind == 1 ? value.toInstant(ZoneOffset.UTC) : value.atZone(ZoneId.systemDefault()).toInstant()).toEpochMilli();
    }

    /**
     * The calendar view of this value (a copy), for callers that format it.
     */
    public DateTimeValue toCalendar() {
        return copy();
    }

    /**
     * Formats with a date pattern ("d MMM yyyy HH:mm"); month names are the invariant English ones.
     */
    public String format(String pattern) {
        return value.format(DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
    }

    public DateTimeValue copy() {
        return new DateTimeValue(value, kind);
    }

    public void copyTo(DateTimeValue target) {
        target.value = value;
        target.kind = kind;
    }

    /**
     * C# DateTime.TryParse with the invariant culture: ISO 8601 ("2020-05-01", "2020-05-01T10:00:00",
     * with "Z" or an offset the value is turned into local time) and "MM/dd/yyyy[ HH:mm[:ss]]".
     * On failure result[0] is the default value and false is returned.
     */
    public static boolean tryParse(String s, FormatOptions provider, int styles, DateTimeValue[] result) {
        DateTimeValue parsed = s == null ? null : parse(s.trim());
        result[0] = parsed != null ? parsed : new DateTimeValue();
        return parsed != null;
    }

    private static DateTimeValue parse(String s) {
        try {
            OffsetDateTime offset = OffsetDateTime.parse(s);
            return new DateTimeValue(LocalDateTime.ofInstant(offset.toInstant(), ZoneId.systemDefault()), 2);
        } catch (DateTimeParseException e) {
            // not a date with a zone; try the forms without one
        }
        for (DateTimeFormatter formatter : INVARIANT_INPUT) {
            try {
                return new DateTimeValue(LocalDateTime.parse(s, formatter), 0);
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        for (String pattern : new String[] { "yyyy-MM-dd", "M/d/yyyy" }) {
            try {
                return new DateTimeValue(LocalDate.parse(s, DateTimeFormatter.ofPattern(pattern, Locale.ROOT)).atStartOfDay(), 0);
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value.format(INVARIANT);
    }
}
