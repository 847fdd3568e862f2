/*
 * Charts today's smoking in two-hour slots. bindData groups the events from local midnight to one
 * day later into 2-hour ranges and labels each bar with the hour it starts. It marks the slot that
 * holds the current time and fills the totals with today's count and that count priced per
 * cigarette. onViewCreated replaces the row captions with the texts for today and sets the clock
 * format.
 */
package com.jalrovex.stopsmoking.fragments.statisitcs;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrovex.stopsmoking.PreferencesHelper;
import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.StopSmokingApplication;
import com.jalrovex.lib.report.ReportItem;
import com.jalrovex.stopsmoking.report.ReportManager;
import com.jalrovex.stopsmoking.time.TimeUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DayChartFragment extends ChartFragmentStatistics {

    /**
     * A 24-hour span divides into 12 ranges of this size.
     */
    private static final int REPORT_GROUP_HOURS_DURATION = 2;
    /**
     * Hour of day 0 to 23 without padding, such as 14 for a slot starting at 14:00.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("H");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.total_saved).findViewById(R.id.key_label))
                .setText(R.string.today_money_saved);
        ((TextView) view.findViewById(R.id.total_smoked).findViewById(R.id.key_label)).setText(R.string.today_smoked);
        currentTimeView.setDateFormat("HH:mm");
    }

    @Override
    protected void bindData() {
        // The formatter is static, so its zone is reset to the current default on every bind, and
        // labels follow a changed device zone.
        timeFormat.setTimeZone(TimeZone.getDefault());
        final ReportManager reportManager = StopSmokingApplication.getInstance().getReportManager();
        final long timeStamp = System.currentTimeMillis();

        final long todayMidnight = TimeUtils.getLocalTimeMidnight();
        final List<ReportItem> report = reportManager.groupEventsByRange(DateUtils.HOUR_IN_MILLIS
                * REPORT_GROUP_HOURS_DURATION, todayMidnight, todayMidnight + DateUtils.DAY_IN_MILLIS);
        final List<String> names = new ArrayList<String>(report.size());
        final List<Integer> values = new ArrayList<Integer>(report.size());
        int totalSmoked = 0;
        // Stays -1 when no slot holds the current time, and is passed to the chart as it is.
        int currentIndex = -1;
        for (int i = 0; i < report.size(); i++) {
            final ReportItem reportItem = report.get(i);
            names.add(timeFormat.format(reportItem.getStartRange()));
            values.add(report.get(i).getCount());
            totalSmoked += report.get(i).getCount();
            // The start is inclusive and the end exclusive, so at exactly 14:00 the 14 to 16 slot
            // is current, not the 12 to 14 slot.
            if ((reportItem.getStartRange() <= timeStamp && timeStamp < reportItem.getEndRange())) {
                currentIndex = i;
            }
        }
        chartView.setData(names, values);
        chartView.setCurrentItemIndex(currentIndex);

        totalSmokedValueLabel.setText(String.valueOf(totalSmoked));
        final PreferencesHelper helper = StopSmokingApplication.getInstance().getPreferencesHelper();
        // Same per-cigarette price as the daily list; for example, 6 cigarettes at 2 each show 12.
        final float cigarPrice = helper.getBoxPrice() / helper.getCigarsPerPack();
        final String moneyString = NumberFormat.getCurrencyInstance().format(totalSmoked * cigarPrice);
        totalSavedValueLabel.setText(moneyString);
    }

}
