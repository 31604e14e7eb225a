/*
 * Checks MyUtil.calculateNextTime against the current clock time rounded down to the minute. A
 * one-time alarm for this minute moves to tomorrow, and week-day lists pick the next listed day.
 */
package com.fenroza;

import com.fenroza.util.MyUtil;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The next ring time: once, and on chosen week days across days and weeks. */
public class NextRingTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void nextRingAcrossDaysAndWeeks() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // Calendar days run 1 to 7; tomorrow wraps 7 to 1 and yesterday wraps 1 to 7, e.g. today 1
        // gives (1 + 5) % 7 + 1 = 7.
        int today = now.get(Calendar.DAY_OF_WEEK), tomorrow = today % 7 + 1, yesterday = (today + 5) % 7 + 1;
        long passed = now.getTimeInMillis();
        // this minute has begun, so today's ring is gone
        assertEquals(passed + DAY, MyUtil.calculateNextTime(h, m, null));
        assertEquals(passed + DAY, MyUtil.calculateNextTime(h, m, ""));
        // The one-hour tolerance covers daylight-saving shifts across the days skipped. Today
        // alone jumps a full week, yesterday six days, and today plus tomorrow one day.
        assertEquals(passed + 7 * DAY, MyUtil.calculateNextTime(h, m, String.valueOf(today)), 3600000);
        assertEquals(passed + 6 * DAY, MyUtil.calculateNextTime(h, m, yesterday + ","), 3600000);
        assertEquals(passed + DAY, MyUtil.calculateNextTime(h, m, today + "," + tomorrow), 3600000);

        // Two hours ahead with every day listed rings at that exact time.
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.HOUR_OF_DAY, 2);
        assertEquals(later.getTimeInMillis(), MyUtil.calculateNextTime(later.get(Calendar.HOUR_OF_DAY),
                later.get(Calendar.MINUTE), "1,2,3,4,5,6,7"));
    }
}
