/*
 * Statistics screen made of three swipeable pages: a daily chart, a weekly chart and an archive
 * list of daily reports. The pager adapter builds each page's fragment by position and takes page
 * titles from a string-resource array whose length also sets the page count.
 */
package com.jalrovex.lib;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalrovex.lib.fragments.statisitcs.DailyReportListFragment;
import com.jalrovex.lib.fragments.statisitcs.DayChartFragment;
import com.jalrovex.lib.fragments.statisitcs.WeeklyChartFragment;

public class StatisticsActivity extends BasePagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentPagerAdapter(new StatisticsFragmentPagerAdapter(
				getSupportFragmentManager()));
	}

	private class StatisticsFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order here must match the cases in getItem; for example, position 1 is titled with
		 * R.string.weekly and builds WeeklyChartFragment.
		 */
		private final int[] PAGE_TITLE_STRING_ID = { R.string.daily,
				R.string.weekly, R.string.archive };

		public StatisticsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions come from getCount, which is the length of the title array, so only 0 to 2
			// are requested and the null return is not reached.
			switch (position) {
			case 0:
				return new DayChartFragment();
			case 1:
				return new WeeklyChartFragment();
			case 2:
				return new DailyReportListFragment();
			}
			return null;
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
