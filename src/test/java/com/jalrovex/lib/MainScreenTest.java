/*
 * Drives the main widget activity through the program's life: the EULA setup screen, starting with
 * OK, the in-progress pages with the smoke button and countdown, state changes by broadcast and by
 * the timer running out, the completion screen with sharing, the options menu and the debug
 * dialog. Most tests seed a program start and a semaphore window through saveProgram and the
 * database manager, launch the activity, then run idle so posted work finishes before the
 * assertions read views, saved preferences and recorded intents. Timing tests mix Thread.sleep,
 * which moves the wall clock, with idleFor, which moves only the looper's clock.
 */
package com.jalrovex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.fragments.CompleteFragment;
import com.jalrovex.lib.fragments.InProgressFragment;
import com.jalrovex.lib.fragments.SetupFragment;
import com.jalrovex.lib.view.DebugDialog;
import com.jalrovex.lib.view.TimerView;
import com.jalrovex.lib.view.ViewPagerTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Millisecond durations, the unit of System.currentTimeMillis and of the saved window bounds
     * below.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /**
     * The application singleton; its preferences helper, database manager and training program are
     * where tests put state in and read it back.
     */
    private StopSmokingApplication app() {
        return StopSmokingApplication.getInstance();
    }

    /**
     * setup runs create, start and resume and makes the activity visible, so the returned instance
     * has been through its full start-up.
     */
    private SmokeSemaforeWidgetActivity launch() {
        return Robolectric.buildActivity(SmokeSemaforeWidgetActivity.class).setup().get();
    }

    /** A program started at programStart whose saved window is the given one. */
    private void saveProgram(long programStart, SemaforeState state) {
        // Both values are saved before launch so the activity finds a running program and its
        // current window when it is created.
        app().getPreferencesHelper().saveProgramTimeStart(programStart);
        app().getPreferencesHelper().saveSemaphoreState(state);
    }

    private void idle() {
        // Runs the main-looper tasks that are already due, without moving the looper's clock;
        // tests call it after launches and clicks that post work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppStartsFromItsManifestOnTheEulaAndCancelClosesTheScreen() {
        // The launch intent is resolved from the manifest, so this checks which activity really is
        // the app's launcher.
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SmokeSemaforeWidgetActivity.class.getName(), start.getComponent().getClassName());
        SmokeSemaforeWidgetActivity activity =
                Robolectric.buildActivity(SmokeSemaforeWidgetActivity.class, start).setup().get();

        assertTrue(activity.getApplication() instanceof StopSmokingApplication);
        // With no program saved the setup fragment appears, holding the EULA in a WebView, and the
        // ad area stays hidden.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SetupFragment.TAG));
        assertTrue(activity.findViewById(R.id.eula) instanceof WebView);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());

        // Cancel on the EULA closes the screen and leaves the program unstarted.
        activity.findViewById(R.id.cancel).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(app().getTrainingProgram().isStarted());
    }

    @Test
    public void okStartsTheProgramAndTheInProgressScreenFollows() {
        SmokeSemaforeWidgetActivity activity = launch();

        // OK starts the program; idle lets the fragment switch and other posted work run before
        // the checks.
        activity.findViewById(R.id.ok).performClick();
        idle();

        assertTrue(app().getTrainingProgram().isStarted());
        // A fresh program begins in an Allowed window that is saved right away, and the title and
        // ad area change along with the in-progress screen.
        assertEquals(SemaforeState.State.Allowed,
                app().getPreferencesHelper().getSavedSemaphoreState().getState());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(InProgressFragment.TAG));
        assertEquals(activity.getString(R.string.title_activity_no_smoke), activity.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void inProgressShowsTwoPagesAndTheSmokeButtonRecordsACigarette() {
        long now = System.currentTimeMillis();
        // An Allowed window opened a minute ago and ends in 30 minutes. The seeded smoke is 2
        // minutes and 1 second old, just past the two-minute wait, so the smoke button starts
        // enabled.
        saveProgram(now - MINUTE, new SemaforeState(SemaforeState.State.Allowed, now - MINUTE, now + 30 * MINUTE));
        app().getDatabaseManager().saveTimeStamp(now - 2 * MINUTE - 1000);
        SmokeSemaforeWidgetActivity activity = launch();
        idle();

        ViewPagerTabs tabs = activity.findViewById(R.id.tab_bar);
        // The in-progress pager shows two tabs, the second labeled with R.string.timer.
        assertEquals(2, tabs.getChildCount());
        assertEquals(activity.getString(R.string.timer), ((Button) tabs.getChildAt(1)).getText());
        assertNotNull(activity.findViewById(R.id.wipe_view));

        TimerView timer = activity.findViewById(R.id.countdown_timer);
        // Two looper seconds let the countdown tick; about 30 minutes are left, so it reads 29:xx
        // or 30:xx depending on where the tick lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("(29|30):\\d\\d"));

        Button smoke = activity.findViewById(R.id.start_smoke);
        assertEquals(View.VISIBLE, smoke.getVisibility());
        assertTrue(smoke.isEnabled());
        // A click records a cigarette at the current time.
        smoke.performClick();

        // The range starts one second before now, which leaves out the seeded smoke from two
        // minutes earlier, and ends just after the click, so exactly one record, the click's,
        // falls inside.
        int recorded = app().getDatabaseManager().getSmokedCigarsForPeriod(now - 1000, System.currentTimeMillis() + 1);
        assertEquals(1, recorded);
        // Right after a smoke the button is disabled and the state text is gone.
        assertFalse(smoke.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.state_text).getVisibility());
    }

    @Test
    public void theSmokeButtonsReCheckWaitsForASmokeRecordedMeanwhile() throws InterruptedException {
        long now = System.currentTimeMillis();
        saveProgram(now - MINUTE, new SemaforeState(SemaforeState.State.Allowed, now - MINUTE, now + 30 * MINUTE));
        ActivityController<SmokeSemaforeWidgetActivity> main =
                Robolectric.buildActivity(SmokeSemaforeWidgetActivity.class).setup();
        idle();
        Button smoke = main.get().findViewById(R.id.start_smoke);
        // No smoke is recorded yet, so the button starts enabled.
        assertTrue(smoke.isEnabled());

        // The looper's clock is not the wall clock, so the re-check can come while the last
        // smoke is still inside its two minutes.
        app().getDatabaseManager().saveTimeStamp(System.currentTimeMillis() - 2 * MINUTE + 1000);
        // Pausing and resuming makes the screen re-check. The smoke just saved is 1 minute 59
        // seconds old, one second inside the two-minute wait, so the button turns disabled.
        main.pause().resume();
        assertFalse(smoke.isEnabled());
        // A later smoke, 1 minute 58 seconds old, is recorded while the wait runs. One looper
        // second on, the wall clock has hardly moved and the button stays disabled.
        app().getDatabaseManager().saveTimeStamp(System.currentTimeMillis() - 2 * MINUTE + 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(smoke.isEnabled());

        // Sleeping 2.1 seconds moves the wall clock past the later smoke's two minutes (1:58 plus
        // roughly 2.1 s). Three looper seconds then let the pending re-check run and enable the
        // button.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(smoke.isEnabled());
    }

    @Test
    public void theScreenFollowsTheStateChangedBroadcastIntoAForbiddenWindow() {
        long now = System.currentTimeMillis();
        // Starts in an Allowed window, so the smoke button is visible.
        saveProgram(now - MINUTE, new SemaforeState(SemaforeState.State.Allowed, now - MINUTE, now + 30 * MINUTE));
        SmokeSemaforeWidgetActivity activity = launch();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_smoke).getVisibility());

        // The Forbidden window is saved before the broadcast so that the code reacting to
        // INTENT_ACTION_STATE_CHANGED reads the new state; the test sends that broadcast itself.
        app().getPreferencesHelper().saveSemaphoreState(
                new SemaforeState(SemaforeState.State.Forbidden, now, now + 30 * MINUTE));
        activity.sendBroadcast(new Intent(SmokeSemaforeUpdateService.INTENT_ACTION_STATE_CHANGED));
        idle();

        // In a Forbidden window the smoke button is INVISIBLE, keeping its place in the layout,
        // and the state text is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_smoke).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.state_text).getVisibility());
    }

    @Test
    public void theTimersEndAdvancesTheProgram() throws Exception {
        long now = System.currentTimeMillis();
        // The Allowed window ends 1.5 seconds from now.
        saveProgram(now - MINUTE, new SemaforeState(SemaforeState.State.Allowed, now - MINUTE, now + 1500));
        SmokeSemaforeWidgetActivity activity = launch();
        idle();

        // Sleeping 1.6 seconds takes the wall clock past that end; three looper seconds then let
        // the countdown's finish run.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        SemaforeState state = app().getPreferencesHelper().getSavedSemaphoreState();
        // The program moved on: the new window is Forbidden and starts exactly at the old end, now
        // + 1500, and the screen shows the state text.
        assertEquals(SemaforeState.State.Forbidden, state.getState());
        assertEquals(now + 1500, state.getStartTime());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.state_text).getVisibility());
    }

    @Test
    public void completionCountsTheTimeSinceCompletionAndSharesIt() {
        long now = System.currentTimeMillis();
        // Completion happened 3 days and 5 minutes ago in a program begun 80 days back, and the
        // Complete window starts and ends at that moment.
        long completed = now - 3 * DAY - 5 * MINUTE;
        saveProgram(now - 80 * DAY, new SemaforeState(SemaforeState.State.Complete, completed, completed));
        SmokeSemaforeWidgetActivity activity = launch();
        idle();

        // A Complete state brings up the completion fragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CompleteFragment.TAG));
        // Robolectric reports the window as gone; the counter ticks only in a visible window.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The counter pads days to three digits and minutes to two, so 3 days 0 hours 5 minutes
        // shows as 003 and 05.
        assertEquals("003", ((TextView) activity.findViewById(R.id.days)).getText().toString());
        assertEquals("05", ((TextView) activity.findViewById(R.id.minutes)).getText().toString());

        activity.findViewById(R.id.share_result).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent it wraps is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text puts the elapsed time, spelled out in words, into
        // R.string.share_message_text.
        assertEquals(activity.getString(R.string.share_message_text, "3 days 0 hours 5 minutes"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the screen as the user does: the main screen steps back, then comes back to front. */
    private void openFromTheMenu(ActivityController<SmokeSemaforeWidgetActivity> main,
            MenuItem item, Class<? extends Activity> screen) {
        // A handled item returns true and starts the target screen, which Robolectric records but
        // does not run.
        assertTrue(main.get().onOptionsItemSelected(item));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The main screen pauses and stops, the opened screen runs its whole lifecycle, then the
        // main screen restarts and resumes as after the user comes back. This way its resume path
        // runs after each visit.
        main.pause().stop();
        Robolectric.buildActivity(screen, next).setup().pause().stop().destroy();
        main.restart().resume();
    }

    @Test
    public void theMenuIsOfferedOnlyOnceAStateIsSavedAndOpensEachScreen() {
        ActivityController<SmokeSemaforeWidgetActivity> main =
                Robolectric.buildActivity(SmokeSemaforeWidgetActivity.class).setup();
        SmokeSemaforeWidgetActivity activity = main.get();
        RoboMenu menu = new RoboMenu(activity);
        // Before any semaphore state is saved the menu is declined and left empty.
        assertFalse(activity.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());

        activity.findViewById(R.id.ok).performClick();
        idle();
        // Once OK has saved a state the menu offers three items: statistics, settings and the
        // debug dialog.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(3, menu.size());

        openFromTheMenu(main, menu.findItem(R.id.statistics), StatisticsActivity.class);
        openFromTheMenu(main, menu.findItem(R.id.settings), PreferencesActivity.class);
        // After both round trips the in-progress fragment is still in place.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(InProgressFragment.TAG));
        // The debug item shows a DebugDialog instead of starting a screen.
        activity.onOptionsItemSelected(menu.findItem(R.id.dialog));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugDialog);
    }

    @Test
    public void theDebugDialogBackdatesTheStartWithBlankFieldsAsZero() {
        long now = System.currentTimeMillis();
        // The program starts now, so any backdating shows as a clear gap.
        saveProgram(now, new SemaforeState(SemaforeState.State.Allowed, now, now + 30 * MINUTE));
        SmokeSemaforeWidgetActivity activity = launch();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.dialog));
        DebugDialog dialog = (DebugDialog) ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(R.id.weeks)).setText("2");
        ((EditText) dialog.findViewById(R.id.hours)).setText("3");
        // Weeks 2 and hours 3 with the other fields blank, blanks counting as zero, move the start
        // back 2 times 7 days plus 3 hours, so expected is now minus 14 days minus 3 hours.
        dialog.findViewById(R.id.ok).performClick();

        // The start is read from the raw timeStamp key in default shared preferences.
        long start = PreferenceManager.getDefaultSharedPreferences(activity).getLong("timeStamp", -1);
        long expected = now - 14 * DAY - 3 * 60 * MINUTE;
        // Five seconds of slack cover the time from now to the click.
        assertTrue(Math.abs(start - expected) < 5000);
        // After backdating, the saved semaphore state is cleared and the update service is started
        // (recorded, not run), and the dialog closes.
        assertNull(app().getPreferencesHelper().getSavedSemaphoreState());
        assertEquals(SmokeSemaforeUpdateService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
