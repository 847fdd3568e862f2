/*
 * Checks that TimeUtils splits a millisecond span into day, hour, minute and second fields, merges
 * such fields back, and formats a range as words from the app's resources.
 */
package com.jalrovex.lib.time;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void splitTimeDropsMillisecondsAndMergeTimeAddsUpLargeEntries() {
        // 90061500 ms is 86400000 + 3600000 + 60000 + 1000 + 500: one of each unit, with the 500
        // ms dropped.
        assertArrayEquals(new int[]{1, 1, 1, 1}, TimeUtils.splitTime(90061500));
        assertEquals(90061000, TimeUtils.mergeTime(TimeUtils.splitTime(90061500)));
        // Entries above their unit's usual range are simply multiplied out: 90 minutes is 5400000
        // ms.
        assertEquals(90 * MINUTE, TimeUtils.mergeTime(new int[]{0, 90, 0, 0}));
    }

    @Test
    public void formatRangeStartsAtTheFirstNonZeroUnit() {
        Context context = RuntimeEnvironment.getApplication();

        // Once days are shown, a zero hour count is still written out.
        assertEquals("1 day 0 hours 5 minutes", TimeUtils.formatRange(0, DAY + 5 * MINUTE, context));
        // Two hours and 59 seconds shows hours and minutes only; the seconds are dropped.
        assertEquals("2 hours 0 minutes", TimeUtils.formatRange(0, 2 * HOUR + 59000, context));
        // A count of one takes the singular word.
        assertEquals("1 minute", TimeUtils.formatRange(0, MINUTE, context));
        // A range under one minute formats as the empty string.
        assertEquals("", TimeUtils.formatRange(0, 59000, context));
    }
}
