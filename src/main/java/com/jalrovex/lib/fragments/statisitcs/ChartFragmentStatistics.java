/*
 * Base fragment for the chart screens. onCreateView inflates a shared layout and keeps the chart,
 * the date view and the value labels of two stat blocks. onResume fills them through bindData and
 * registers an observer that calls bindData again on each data change. onPause unregisters it.
 * Subclasses override bindData to fill the views.
 */
package com.jalrovex.lib.fragments.statisitcs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrovex.lib.DatabaseManager;
import com.jalrovex.lib.R;
import com.jalrovex.lib.view.ChartView;
import com.jalrovex.lib.view.DateView;

public abstract class ChartFragmentStatistics extends Fragment {

    protected ChartView chartView;
    protected DateView currentTimeView;
    protected TextView totalSavedValueLabel;
    protected TextView totalSmokedValueLabel;

    /**
     * While registered, between onResume and onPause, each change notification redraws the
     * fragment through bindData.
     */
    private DatabaseManager.DataObserver dataObserver = new DatabaseManager.DataObserver() {
        @Override
        public void onChange(boolean selfChange) {
            bindData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chart_fragment_layout, container, false);
        chartView = root.findViewById(R.id.chart_view);
        currentTimeView = root.findViewById(R.id.date_view);
        // Both stat blocks use the same inner id value_lable, so each label is looked up inside
        // its own block's view rather than from root.
        View statView = root.findViewById(R.id.total_saved);
        totalSavedValueLabel = statView.findViewById(R.id.value_lable);
        statView = root.findViewById(R.id.total_smoked);
        totalSmokedValueLabel = statView.findViewById(R.id.value_lable);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null || (chartView != null)) {
            bindData();
            dataObserver.register(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dataObserver.unregister(getActivity());
    }

    /**
     * Empty by default. It runs on resume and on every data change, so an override must tolerate
     * repeated calls.
     */
    protected void bindData() {
    }
}
