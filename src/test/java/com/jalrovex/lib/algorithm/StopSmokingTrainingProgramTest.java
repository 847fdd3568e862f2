/*
 * Checks the training program's schedule of allowed and forbidden windows against a hand-set
 * clock. Each test saves a start time, moves the clock, and calls getAndUpdateState. It then
 * checks the returned state, what preferences hold, and which states reached the listener. Where a
 * test needs the next window to follow a given one, it saves that state into preferences first,
 * and the next call steps on from there.
 */
package com.jalrovex.lib.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrovex.lib.PreferencesHelper;
import com.jalrovex.lib.algorithm.SemaforeState.State;
import com.jalrovex.lib.time.TimeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StopSmokingTrainingProgramTest {

    /**
     * Durations in milliseconds, the same unit as START and the clock value.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long WEEK = 7 * 24 * HOUR;
    /** 2026-01-05 10:00 UTC, a full hour. */
    private static final long START = 1767607200000L;

    /**
     * The program gets its time only through this clock, so each test sets now by hand and gets
     * the same times on every run.
     */
    private final Clock clock = new Clock();
    /**
     * Gathers every state the program passes to its listener, so tests can count announcements.
     */
    private final List<SemaforeState> announced = new ArrayList<>();
    private PreferencesHelper preferences;
    private StopSmokingTrainingProgram program;

    /**
     * Returns a field the tests assign, so no real time leaks into the schedule.
     */
    private static class Clock extends TimeProvider {
        long now;

        @Override
        public long getCurrentTime() {
            return now;
        }
    }

    @Before
    public void setUp() {
        preferences = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // START is saved before the program is built; a test that needs another start time
        // overwrites it afterwards, as the not-started test does with -1.
        preferences.saveProgramTimeStart(START);
        program = new StopSmokingTrainingProgram(preferences, clock);
        program.addStateListener(announced::add);
    }

    /**
     * Moves the clock and then takes one step; the chaining test shows that repeated calls at one
     * time move one window each.
     */
    private SemaforeState stateAt(long now) {
        clock.now = now;
        return program.getAndUpdateState();
    }

    @Test
    public void beforeTheStartTheStateIsNotStartedAndNothingIsSaved() {
        // With a start time of -1, a call at START gives NotStarted, saves nothing and announces
        // nothing.
        preferences.saveProgramTimeStart(-1);

        assertEquals(State.NotStarted, stateAt(START).getState());
        assertEquals(null, preferences.getSavedSemaphoreState());
        assertTrue(announced.isEmpty());
    }

    @Test
    public void theAllowedWindowLasts55MinutesLess5AWeekAndEndsBeforeTheNextHour() {
        // In week zero the allowed window at START lasts 55 minutes, and only this one state is
        // announced.
        SemaforeState first = stateAt(START);
        assertEquals(State.Allowed, first.getState());
        assertEquals(START + 55 * MINUTE, first.getEndTime());
        assertEquals(1, announced.size());

        // A saved Forbidden state with zero times makes the next call open an allowed window
        // measured from the clock, as the asserted end times show.
        preferences.saveSemaphoreState(new SemaforeState(State.Forbidden, 0, 0));
        long weekTwo = START + 2 * WEEK + 3 * HOUR;
        // At three hours into week two, the window is 55 minus 2 × 5 = 45 minutes long.
        assertEquals(weekTwo + 45 * MINUTE, stateAt(weekTwo).getEndTime());

        preferences.saveSemaphoreState(new SemaforeState(State.Forbidden, 0, 0));
        long halfPast = START + 2 * WEEK + 5 * HOUR + 30 * MINUTE;
        // At half past five, 45 minutes would run to 6:15, past the next full hour, so the end is
        // clipped to one second before 6:00.
        assertEquals(START + 2 * WEEK + 6 * HOUR - SECOND, stateAt(halfPast).getEndTime());
    }

    @Test
    public void aForbiddenWindowEndsAfterTheNextFullHourByLessThanTheMinutesNotAllowed() {
        SemaforeState allowed = stateAt(START);
        // Twenty calls from the same saved allowed state must each give a forbidden window that
        // starts where the allowed one ended. Each must end a whole number of minutes, zero to
        // four, after START plus one hour.
        for (int i = 0; i < 20; i++) {
            preferences.saveSemaphoreState(allowed);
            SemaforeState forbidden = stateAt(allowed.getEndTime());
            assertEquals(State.Forbidden, forbidden.getState());
            assertEquals(allowed.getEndTime(), forbidden.getStartTime());
            long offset = forbidden.getEndTime() - (START + HOUR);
            assertTrue(offset >= 0 && offset < 5 * MINUTE && offset % MINUTE == 0);
        }
    }

    @Test
    public void eachCallTakesOneStepAndChainsFromTheLastEnd() {
        SemaforeState allowed = stateAt(START);
        // Thirty minutes after the allowed end is a gap of under an hour, so the next windows
        // chain from earlier ends rather than from the clock.
        long later = allowed.getEndTime() + 30 * MINUTE;

        SemaforeState forbidden = stateAt(later);
        assertEquals(State.Forbidden, forbidden.getState());
        assertEquals(allowed.getEndTime(), forbidden.getStartTime());

        // A second call at the same clock time steps once more, to an allowed window starting at
        // the forbidden end, giving three announcements in all.
        SemaforeState next = stateAt(later);
        assertEquals(State.Allowed, next.getState());
        assertEquals(forbidden.getEndTime(), next.getStartTime());
        assertEquals(3, announced.size());

        // A third call at the same time keeps that window's end and announces nothing new.
        assertEquals(next.getEndTime(), stateAt(later).getEndTime());
        assertEquals(3, announced.size());
    }

    @Test
    public void afterAGapOfOverAnHourTheNextWindowStartsFromNow() {
        SemaforeState allowed = stateAt(START);
        // A gap of one hour and one minute is too long to chain, so the forbidden window starts at
        // the clock time itself.
        long later = allowed.getEndTime() + HOUR + MINUTE;

        SemaforeState forbidden = stateAt(later);
        assertEquals(later, forbidden.getStartTime());
        assertTrue(forbidden.getEndTime() >= START + 2 * HOUR);
    }

    @Test
    public void fromWeekElevenTheCompleteStateIsSavedAndAnnouncedOnce() {
        // Announcements from this week-ten call are cleared, so only the completion step is
        // counted.
        SemaforeState allowed = stateAt(START + 10 * WEEK);
        announced.clear();
        long completion = allowed.getEndTime() + 11 * WEEK;

        // Eleven weeks past the window end, the program gives Complete starting at the clock time,
        // saves it, and announces it once.
        SemaforeState complete = stateAt(completion);
        assertEquals(State.Complete, complete.getState());
        assertEquals(completion, complete.getStartTime());
        assertEquals(State.Complete, preferences.getSavedSemaphoreState().getState());
        assertEquals(1, announced.size());

        // Three weeks later the same Complete start comes back, and no second announcement is
        // made.
        assertEquals(completion, stateAt(completion + 3 * WEEK).getStartTime());
        assertEquals(1, announced.size());
    }
}
