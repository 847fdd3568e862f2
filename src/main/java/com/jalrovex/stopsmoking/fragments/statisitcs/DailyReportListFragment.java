/*
 * Lists smoking counts per day since the program started. onActivityCreated has the ReportManager
 * group events into day-long ranges, from the midnight of the program start day up to just past
 * the last smoke. It binds the result to ReportListAdapter, whose rows show each range's date, its
 * count, and that count priced per cigarette. If the list is empty, no adapter is set and the
 * empty label stays shown.
 */
package com.jalrovex.stopsmoking.fragments.statisitcs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.jalrovex.stopsmoking.PreferencesHelper;
import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.SmokeSemaforeUpdateService;
import com.jalrovex.stopsmoking.StopSmokingApplication;
import com.jalrovex.lib.report.ReportItem;
import com.jalrovex.stopsmoking.report.ReportManager;
import com.jalrovex.stopsmoking.time.TimeUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class DailyReportListFragment extends SherlockFragment {

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("d MMMM");
    public static final String TAG = DailyReportListFragment.class.getSimpleName();
    private ListView reportListView;
    private TextView emptyListLabel;
    private List<ReportItem> reportData;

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
        final ReportManager reportManager = ((StopSmokingApplication) getActivity().getApplication())
                .getReportManager();
        final long programStartTime = SmokeSemaforeUpdateService.getProgramTimeStart(getActivity());
        // The ranges are stepped by DAY_IN_MILLIS from this value.
        final long startDayMidnight = TimeUtils.getTimeMidnight(programStartTime);
        reportData = reportManager.groupEventsByRange(DateUtils.DAY_IN_MILLIS, startDayMidnight,
                reportManager.getLastSmokedTime() + 1);
        // The empty label is hidden only when there is at least one day to list.
        if (reportData.size() > 0) {
            reportListView.setAdapter(new ReportListAdapter(getActivity(), reportData, reportManager
                    .getFirstWeekCigarsCount(System.currentTimeMillis())));
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    private static class ReportListAdapter extends ArrayAdapter<ReportItem> {

        public ReportListAdapter(Context context, List<ReportItem> objects, Integer firstWeekCigars) {
            // Both ids are -1 because getView inflates and fills its own row layout and never uses
            // the base view lookup.
            super(context, -1, -1, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only its three labels are rewritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.daily_report_list_item,
                        parent, false);
            }

            final ReportItem reportItem = getItem(position);
            final PreferencesHelper helper = StopSmokingApplication.getInstance().getPreferencesHelper();
            // Per-cigarette price: with a box price of 40 and 20 cigarettes per pack it is 2, so a
            // day with 8 cigarettes shows 16 in the default locale's currency.
            final float cigarPrice = helper.getBoxPrice() / helper.getCigarsPerPack();
            final String moneyString = NumberFormat.getCurrencyInstance()
                    .format(reportItem.getCount() * cigarPrice);

            ((TextView) convertView.findViewById(R.id.money_label)).setText(moneyString);
            ((TextView) convertView.findViewById(R.id.date_label)).setText(dateFormatter.format(reportItem
                    .getStartRange()));
            ((TextView) convertView.findViewById(R.id.quantity_label)).setText(String.valueOf(reportItem.getCount()));
            return convertView;
        }

    }
}
