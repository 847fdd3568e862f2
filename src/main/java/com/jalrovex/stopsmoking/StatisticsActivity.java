/*
 * Statistics screen that pages between a daily chart, a weekly chart and an archive list in a
 * ViewPager, with a tab bar bound to the pager. The adapter's title array sets the page count and
 * titles, and getItem must build fragments in the same order.
 */
package com.jalrovex.stopsmoking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalrovex.stopsmoking.fragments.statisitcs.DailyReportListFragment;
import com.jalrovex.stopsmoking.fragments.statisitcs.DayChartFragment;
import com.jalrovex.stopsmoking.fragments.statisitcs.WeeklyChartFragment;
import com.jalrovex.stopsmoking.view.ViewPagerTabs;

public class StatisticsActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerTabs tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_activity_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new StatisticsFragmentPagerAdapter(getSupportFragmentManager()));

        tabView = (ViewPagerTabs) findViewById(R.id.tab_bar);
        // The tab bar is bound after the adapter is set, so it can read the page titles from it.
        tabView.setViewPager(viewPager);
    }

    private class StatisticsFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array order fixes the page order and its length is the page count, so positions run
         * 0 to 2.
         */
        private final int[] PAGE_TITLE_STRING_ID = new int[] { R.string.daily, R.string.weekly,
                R.string.archive };
        
        public StatisticsFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            // getCount keeps positions within 0 to 2, so the null default is never returned.
            // FragmentPagerAdapter calls getItem only for a page whose fragment does not exist
            // yet.
            Fragment fragment = null;
            switch (i) {
            case 0:
                fragment = new DayChartFragment();
                break;
            case 1:
                fragment = new WeeklyChartFragment();
                break;
            case 2:
                fragment = new DailyReportListFragment();
                break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(PAGE_TITLE_STRING_ID[position]);
        }

        @Override
        public int getCount() {
            return PAGE_TITLE_STRING_ID.length;
        }

    }
}
