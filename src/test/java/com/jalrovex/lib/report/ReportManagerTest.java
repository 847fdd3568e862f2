/*
 * Checks ReportManager's bucketed counts, first-week count, and latest time against timestamps
 * saved through DatabaseManager. It also checks that a registered database observer hears about
 * each saved row. All objects come from the application instance, and the tests rely on
 * ReportManager reading what DatabaseManager saves.
 */
package com.jalrovex.lib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrovex.lib.DatabaseManager;
import com.jalrovex.lib.StopSmokingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;

    private final StopSmokingApplication app = StopSmokingApplication.getInstance();
    private final DatabaseManager database = app.getDatabaseManager();
    private final ReportManager reports = app.getReportManager();

    @Test
    public void bucketsAreHalfOpenAndTheLastIsCutAtTheEnd() {
        // The timestamps sit on each side of the bucket edges 1000, 2000 and 2600.
        for (long time : new long[]{999, 1000, 1999, 2000, 2599, 2600}) {
            database.saveTimeStamp(time);
        }

        // With period 1000 over 1000 to 2600, [1000,2000) holds 1000 and 1999. The cut bucket
        // [2000,2600) holds 2000 and 2599. The value 999 falls before the start, and 2600 falls at
        // the excluded end.
        List<ReportItem> items = reports.groupEventsByRange(1000, 1000, 2600);

        assertEquals(2, items.size());
        assertEquals(2000, items.get(0).getEndRange());
        assertEquals(2, items.get(0).getCount());
        assertEquals(2000, items.get(1).getStartRange());
        assertEquals(2600, items.get(1).getEndRange());
        assertEquals(2, items.get(1).getCount());
        // When start equals end there are no buckets at all.
        assertTrue(reports.groupEventsByRange(1000, 2600, 2600).isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aZeroPeriodIsRefused() {
        reports.groupEventsByRange(0, 0, 10);
    }

    @Test
    public void theFirstWeeksCountIsNullUntilAWeekHasPassed() {
        long start = 1767607200000L;
        app.getPreferencesHelper().saveProgramTimeStart(start);
        // Rows at the start, one millisecond before a week, and exactly a week.
        database.saveTimeStamp(start);
        database.saveTimeStamp(start + WEEK - 1);
        database.saveTimeStamp(start + WEEK);

        // At exactly one week the count is still null. One millisecond later it is 2, covering
        // start and start+WEEK-1 but not the row at start+WEEK.
        assertNull(reports.getFirstWeekCigarsCount(start + WEEK));
        assertEquals(Integer.valueOf(2), reports.getFirstWeekCigarsCount(start + WEEK + 1));
    }

    @Test
    public void smokeTimesAreMinusOneWithNoRowsAndObserversHearOfEachRecord() {
        // With no rows, both the latest and the earliest time come back as -1.
        assertEquals(-1, reports.getLastSmokedTime());
        assertEquals(-1, database.getFirstSmokeTime());
        int[] changes = {0};
        // The observer is registered on the application and counts every onChange call it
        // receives.
        new DatabaseManager.DataObserver() {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        }.register(app);

        // Rows are saved out of order, so latest and earliest must be the largest and smallest
        // values, not the last and first saved.
        database.saveTimeStamp(3000);
        database.saveTimeStamp(1000);

        assertEquals(3000, reports.getLastSmokedTime());
        assertEquals(1000, database.getFirstSmokeTime());
        assertEquals(2, changes[0]);
    }
}
