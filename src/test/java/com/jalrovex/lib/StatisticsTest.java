/*
 * Checks StatisticsActivity's three pager pages: today's and the week's totals with money, and the
 * per-day archive list. launch saves a program start and a pack price before building the
 * activity. page moves the pager to a position and returns the view of the fragment behind it, and
 * value reads a total's number from its row. In these numbers money grows by a twentieth of the
 * pack price per cigarette: 0.25 each at a price of 5 and 0.10 each at a price of 2.
 */
package com.jalrovex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrovex.lib.time.TimeUtils;
import com.jalrovex.lib.view.DateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final StopSmokingApplication app = StopSmokingApplication.getInstance();

    private StatisticsActivity launch(long programStart, float packPrice) {
        app.getPreferencesHelper().saveProgramTimeStart(programStart);
        // The price goes straight into default shared preferences as a float under pack_price, the
        // key the settings screen uses; commit writes it before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putFloat("pack_price", packPrice).commit();
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String value(View page, int totalId) {
        // Each total is an included row whose number sits in its R.id.value_lable child.
        return ((TextView) page.findViewById(totalId).findViewById(R.id.value_lable)).getText().toString();
    }

    private static View page(StatisticsActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // false skips the scroll animation; idle lets the pager attach the page's fragment.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager's fragments carry tags ending in a colon and the position, so the suffix
            // picks the page; null means no fragment matched.
            if (fragment.getTag().endsWith(":" + position)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void theChartsShowTodayAndTheWeeksAndRefreshWhenACigaretteIsRecorded() {
        long now = System.currentTimeMillis();
        long midnight = TimeUtils.getLocalTimeMidnight();
        // Two smokes fall today: one at midnight and one a second ago, which max keeps after
        // midnight. A third, a millisecond before midnight, falls on yesterday.
        app.getDatabaseManager().saveTimeStamp(midnight);
        app.getDatabaseManager().saveTimeStamp(Math.max(midnight + 1, now - 1000));
        app.getDatabaseManager().saveTimeStamp(midnight - 1);
        StatisticsActivity activity = launch(now - 20 * DAY, 5f);

        View daily = page(activity, 0);
        // Today counts 2 and shows $0.50 at a pack price of 5.
        assertEquals("2", value(daily, R.id.total_smoked));
        assertEquals("$0.50", value(daily, R.id.total_saved));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()),
                ((DateView) daily.findViewById(R.id.date_view)).getText().toString());
        // The week also holds yesterday's smoke: 3, worth $0.75.
        View weekly = page(activity, 1);
        assertEquals("3", value(weekly, R.id.total_smoked));
        assertEquals("$0.75", value(weekly, R.id.total_saved));

        // A smoke recorded through the database manager refreshes both open pages, today going
        // from 2 to 3 and the week from 3 to 4.
        app.getDatabaseManager().increaseSmokeCounter();

        assertEquals("3", value(daily, R.id.total_smoked));
        assertEquals("4", value(weekly, R.id.total_smoked));
    }

    @Test
    public void theArchiveListsARowADay() {
        long now = System.currentTimeMillis();
        // Half a day after the midnight two days back; two smokes fall on that day and one on the
        // next.
        long start = TimeUtils.getTimeMidnight(now) - 2 * DAY + DAY / 2;
        app.getDatabaseManager().saveTimeStamp(start);
        app.getDatabaseManager().saveTimeStamp(start + 1000);
        app.getDatabaseManager().saveTimeStamp(start + DAY + 5000);
        StatisticsActivity activity = launch(start, 2f);

        View archive = page(activity, 2);
        ListView list = archive.findViewById(R.id.daily_report_listview);
        ListAdapter adapter = list.getAdapter();
        // One row for each of the two days with records.
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        // The first row is the earliest day, named with the d MMMM pattern, holding 2 smokes worth
        // $0.20 at a price of 2.
        assertEquals(new SimpleDateFormat("d MMMM").format(new Date(start)),
                ((TextView) first.findViewById(R.id.date_label)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.quantity_label)).getText().toString());
        assertEquals("$0.20", ((TextView) first.findViewById(R.id.money_label)).getText().toString());
        // With rows present the empty label is hidden.
        assertEquals(View.GONE, archive.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void theArchiveShowsTheEmptyLabelWithoutData() {
        StatisticsActivity activity = launch(System.currentTimeMillis(), 2f);

        View archive = page(activity, 2);
        // A program with no records leaves the list without any adapter and shows the empty label.
        assertNull(((ListView) archive.findViewById(R.id.daily_report_listview)).getAdapter());
        assertEquals(View.VISIBLE, archive.findViewById(android.R.id.empty).getVisibility());
    }
}
