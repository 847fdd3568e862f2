/*
 * Charts weekly counts over twelve weeks, starting from the midnight of the program start day.
 * bindData groups events into week-long ranges, numbers the bars from 1 and marks the week that
 * contains the current time. It then shows the total count and that total priced per cigarette.
 * onViewCreated sets the captions to the overall texts and the date format to day and month.
 */
package com.jalrovex.stopsmoking.fragments.statisitcs;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrovex.stopsmoking.PreferencesHelper;
import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.SmokeSemaforeUpdateService;
import com.jalrovex.stopsmoking.StopSmokingApplication;
import com.jalrovex.lib.report.ReportItem;
import com.jalrovex.stopsmoking.report.ReportManager;
import com.jalrovex.stopsmoking.time.TimeUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class WeeklyChartFragment extends ChartFragmentStatistics {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.total_saved).findViewById(R.id.key_label))
                .setText(R.string.total_money_saved);
        ((TextView) view.findViewById(R.id.total_smoked).findViewById(R.id.key_label)).setText(R.string.total_smoked);
        currentTimeView.setDateFormat("d MMMM");
    }

    @Override
    protected void bindData() {
        final ReportManager reportManager = ((StopSmokingApplication) getActivity().getApplication())
                .getReportManager();

        final long programStartDay = TimeUtils.getTimeMidnight(SmokeSemaforeUpdateService
                .getProgramTimeStart(getActivity()));
        final long currentTimeStamp = System.currentTimeMillis();

        final List<ReportItem> report = reportManager.groupEventsByRange(DateUtils.WEEK_IN_MILLIS, programStartDay,
                programStartDay + DateUtils.WEEK_IN_MILLIS * 12);
        final List<String> names = new ArrayList<String>(report.size());
        final List<Integer> values = new ArrayList<Integer>(report.size());
        int totalSmoked = 0;
        // Stays -1 once now is past the charted span, for example 90 days after the start day.
        int currentIndex = -1;

        for (int i = 0; i < report.size(); i++) {
            final ReportItem reportItem = report.get(i);
            // Labels are 1-based week numbers, so the first range shows as 1.
            names.add(String.valueOf(i + 1));
            values.add(reportItem.getCount());
            totalSmoked += reportItem.getCount();
            // The start is inclusive and the end exclusive, so the boundary instant belongs to the
            // later week.
            if (reportItem.getStartRange() <= currentTimeStamp && currentTimeStamp < reportItem.getEndRange()) {
                currentIndex = i;
            }
        }
        chartView.setData(names, values);
        chartView.setCurrentItemIndex(currentIndex);

        // The total is the sum over the whole twelve-week span, not just the current week.
        totalSmokedValueLabel.setText(String.valueOf(totalSmoked));
        final PreferencesHelper helper = StopSmokingApplication.getInstance().getPreferencesHelper();
        final float cigarPrice = helper.getBoxPrice() / helper.getCigarsPerPack();
        final String moneyString = NumberFormat.getCurrencyInstance().format(totalSmoked * cigarPrice);
        totalSavedValueLabel.setText(moneyString);
    }
}
