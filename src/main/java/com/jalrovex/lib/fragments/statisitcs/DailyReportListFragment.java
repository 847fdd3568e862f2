/*
 * Lists one row per day, from the midnight of the program start up to the last smoked time. Each
 * row shows the date, the cigarette count and that count's cost. onViewCreated finds the list and
 * the empty label. onActivityCreated then builds the day groups and attaches the adapter. The
 * empty label is hidden only when at least one group exists.
 */
package com.jalrovex.lib.fragments.statisitcs;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrovex.lib.PreferencesHelper;
import com.jalrovex.lib.R;
import com.jalrovex.lib.StopSmokingApplication;
import com.jalrovex.lib.report.ReportItem;
import com.jalrovex.lib.report.ReportManager;
import com.jalrovex.lib.time.TimeUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class DailyReportListFragment extends Fragment {

    public final static String TAG = DailyReportListFragment.class.getSimpleName();

    private List<ReportItem> reportData;
    private ListView reportListView;
    /**
     * Shared by every row; "d MMMM" gives the day number and the full month name in the default
     * locale.
     */
    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("d MMMM");
    private TextView emptyListLabel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_report_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportListView = view.findViewById(R.id.daily_report_listview);
        emptyListLabel = view.findViewById(android.R.id.empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportManager manager = StopSmokingApplication.getInstance().getReportManager();
        // The range starts one millisecond before the program start's midnight and ends one
        // millisecond after the last smoked time.
        long visibleStartMidnight = TimeUtils.getTimeMidnight(StopSmokingApplication.getInstance()
                .getPreferencesHelper().getProgramTimeStart()) - 1;
        reportData = manager.groupEventsByRange(AlarmManager.INTERVAL_DAY, visibleStartMidnight, manager.getLastSmokedTime() + 1);

        // With no groups, no adapter is set and the empty label stays visible.
        if(reportData.size() > 0) {
            reportListView.setAdapter(new ReportListAdapter(getActivity(), reportData, manager.getFirstWeekCigarsCount(System.currentTimeMillis())));
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    private static class ReportListAdapter extends ArrayAdapter<ReportItem> {

        public ReportListAdapter(Context context, List<ReportItem> objects, Integer firstWeekCigarsCount) {
            // The -1 resource ids are never used for inflation, because getView inflates
            // daily_report_list_item itself.
            super(context, -1, -1, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // Reuses the recycled row when one is given, so a layout is inflated only for rows
            // that have none.
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.daily_report_list_item, parent, false);
            }

            ReportItem item = getItem(position);
            PreferencesHelper helper = StopSmokingApplication.getInstance().getPreferencesHelper();
            int cigarsPerPack = helper.getCigarsPerPack();
            float boxPrice = helper.getBoxPrice();
            // Cost per cigarette is the box price divided by cigars per pack. For example, 5.00 /
            // 20 = 0.25, so a row with 12 cigarettes shows 3.00 in the default locale's currency.
            // This is float division, so a pack size of 0 gives infinity or NaN instead of
            // throwing.
            float cigarsPrice = boxPrice / cigarsPerPack;
            String moneyString = NumberFormat.getCurrencyInstance().format(item.getCount() * cigarsPrice);
            TextView moneyLabel = convertView.findViewById(R.id.money_label);
            moneyLabel.setText(moneyString);
            TextView dateLabel = convertView.findViewById(R.id.date_label);
            // Subtracting one millisecond labels a range that ends exactly at midnight with the
            // day it covers, not with the next day.
            dateLabel.setText(dateFormatter.format(item.getEndRange()-1));
            TextView quntityLabel = convertView.findViewById(R.id.quantity_label);
            quntityLabel.setText(String.valueOf(item.getCount()));
            return convertView;
        }
    }
}
