/*
 * Base for the chart statistics screens: it inflates a shared layout with a ChartView, a DateView
 * and two labelled value rows, and keeps them in protected fields for subclasses. bindData is an
 * empty hook that subclasses fill. It is called from both onViewCreated and onActivityCreated, so
 * an override may run twice for one view and should only overwrite what it shows.
 */
package com.jalrovex.stopsmoking.fragments.statisitcs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.view.ChartView;
import com.jalrovex.lib.view.DateView;

public abstract class ChartFragmentStatistics extends SherlockFragment {

    protected ChartView chartView;
    protected DateView currentTimeView;
    protected TextView totalSavedValueLabel;
    protected TextView totalSmokedValueLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chart_fragment_layout, container, false);
        chartView = root.findViewById(R.id.chart_view);
        currentTimeView = root.findViewById(R.id.date_view);
        // Both rows reuse one inner layout, so value_lable is looked up inside each row's own
        // container to get two different labels.
        totalSavedValueLabel = root.findViewById(R.id.total_saved).findViewById(R.id.value_lable);
        totalSmokedValueLabel = root.findViewById(R.id.total_smoked).findViewById(R.id.value_lable);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() != null || chartView != null) {
            bindData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null || chartView != null) {
            bindData();
        }
    }

    /**
     * Empty by default; subclasses override it to fill the chart and labels.
     */
    protected void bindData() {
    }
}
