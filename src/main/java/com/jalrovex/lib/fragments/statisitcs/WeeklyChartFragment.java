/*
 * Fills the shared chart with weekly totals over a window of twelve weeks that starts at the
 * midnight of the program start. Bars are labelled with 1-based week numbers. The week holding the
 * current time is highlighted. The totals show the count and cost for the visible window only, so
 * events outside those twelve weeks are not counted.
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
import java.util.ArrayList;
import java.util.List;

public class WeeklyChartFragment extends ChartFragmentStatistics {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view
                .findViewById(R.id.total_saved).findViewById(R.id.key_label);
        title.setText(R.string.total_money_saved);
        title = view
                .findViewById(R.id.total_smoked).findViewById(R.id.key_label);
        title.setText(R.string.total_smoked);
        // The date view shows the day and the full month name instead of a time.
        currentTimeView.setDateFormat("d MMMM");
    }

    @Override
    protected void bindData() {
        ReportManager manager = StopSmokingApplication.getInstance().getReportManager();
        int total = 0;
        int lastIndex = -1;
        long visibleStartMidnight = TimeUtils.getTimeMidnight(StopSmokingApplication.getInstance()
                .getPreferencesHelper().getProgramTimeStart());
        // 12 weeks × 7 days = 84 days after the start midnight ends the window.
        long visibleEndMidnight = visibleStartMidnight + 12*7*AlarmManager.INTERVAL_DAY;
        long currentTime = System.currentTimeMillis();
        List<ReportItem> groups = manager.groupEventsByRange(7*AlarmManager.INTERVAL_DAY,
                visibleStartMidnight, visibleEndMidnight);
        List<String> labels = new ArrayList<>(groups.size());
        List<Integer> values = new ArrayList<>(groups.size());

        for (int i = 0; i < groups.size(); i++) {
            ReportItem group = groups.get(i);
            // Bars carry week numbers counted from the program start, so "1" is the first seven
            // days.
            labels.add(String.valueOf(i + 1));
            values.add(groups.get(i).getCount());
            total += groups.get(i).getCount();
            long groupStart = group.getStartRange();
            long groupEnd = group.getEndRange();
            // A half-open test, so the instant a week ends counts as part of the following week.
            if (groupStart <= currentTime && currentTime < groupEnd) {
                lastIndex = i;
            }
        }

        chartView.setData(labels, values);
        chartView.setCurrentItemIndex(lastIndex);
        totalSmokedValueLabel.setText(String.valueOf(total));
        PreferencesHelper preferencesHelper = StopSmokingApplication.getInstance().getPreferencesHelper();
        // Cost is the total count times the box price divided by the cigars per pack.
        float price = preferencesHelper.getBoxPrice() / preferencesHelper.getCigarsPerPack();
        String moneyStr = NumberFormat.getCurrencyInstance().format(total * price);
        totalSavedValueLabel.setText(moneyStr);
    }
}
