/*
 * Fills the shared chart with today's events, split into two-hour slots from local midnight to the
 * next midnight. Each bar is labelled with its slot's start hour. The slot holding the current
 * time is highlighted. The totals show today's count and its cost at the per-cigarette price.
 */
package com.jalrovex.lib.fragments.statisitcs;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrovex.lib.PreferencesHelper;
import com.jalrovex.lib.R;
import com.jalrovex.lib.StopSmokingApplication;
import com.jalrovex.lib.report.ReportItem;
import com.jalrovex.lib.report.ReportManager;
import com.jalrovex.lib.time.TimeUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DayChartFragment extends ChartFragmentStatistics {

    /**
     * Slot length in hours; a 24-hour day spans twelve such slots.
     */
    private static final int REPORT_GROUP_HOURS_DURATION = 2;
    /**
     * "H" prints the hour from 0 to 23 without padding, so a slot starting at 08:00 is labelled
     * "8".
     */
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("H");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view
                .findViewById(R.id.total_saved).findViewById(R.id.key_label);
        title.setText(R.string.today_money_saved);
        title = view
                .findViewById(R.id.total_smoked).findViewById(R.id.key_label);
        title.setText(R.string.today_smoked);
        // onCreateView has already run, so currentTimeView is set; it shows the time as hours and
        // minutes.
        currentTimeView.setDateFormat("HH:mm");
    }

    @Override
    protected void bindData() {
        // The zone is set again on every bind so that labels follow the current default zone, even
        // if it changed while the app was running.
        timeFormat.setTimeZone(TimeZone.getDefault());
        ReportManager manager = StopSmokingApplication.getInstance().getReportManager();
        int todayTotal = 0;
        // Stays -1 if no slot contains the current time, and is passed to the chart unchanged.
        int lastIndex = -1;
        long currentTime = System.currentTimeMillis();
        long todayMidnight = TimeUtils.getLocalTimeMidnight();
        List<ReportItem> groups = manager.groupEventsByRange(REPORT_GROUP_HOURS_DURATION*AlarmManager.INTERVAL_HOUR, todayMidnight, todayMidnight+AlarmManager.INTERVAL_DAY);
        List<String> labels = new ArrayList<>(groups.size());
        List<Integer> values = new ArrayList<>(groups.size());

        for (int i = 0; i < groups.size(); i++) {
            ReportItem group = groups.get(i);
            labels.add(timeFormat.format(group.getStartRange()));
            values.add(groups.get(i).getCount());
            todayTotal += groups.get(i).getCount();
            long groupStart = group.getStartRange();
            long groupEnd = group.getEndRange();
            // Each slot covers a half-open range, so 10:00 falls in the 10–12 slot, not in 8–10.
            if (groupStart <= currentTime && currentTime < groupEnd) {
                lastIndex = i;
            }
        }

        chartView.setData(labels, values);
        chartView.setCurrentItemIndex(lastIndex);
        totalSmokedValueLabel.setText(String.valueOf(todayTotal));
        PreferencesHelper preferencesHelper = StopSmokingApplication.getInstance().getPreferencesHelper();
        // Same per-cigarette price as in the daily list: box price divided by pack size,
        // multiplied by today's count.
        float price = preferencesHelper.getBoxPrice() / preferencesHelper.getCigarsPerPack();
        String moneyStr = NumberFormat.getCurrencyInstance().format(todayTotal * price);
        totalSavedValueLabel.setText(moneyStr);
    }
}
