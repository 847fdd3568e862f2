/*
 * Shows a running counter from the current state's start time and lets the user share the elapsed
 * time as plain text. StateFragment calls updateState when a state is set or the fragment resumes,
 * which stores the start time in baseTime and restarts the counter. The share button reads
 * baseTime only when it is clicked and formats the range from it up to that moment.
 */
package com.jalrovex.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrovex.lib.R;
import com.jalrovex.lib.time.TimeUtils;
import com.jalrovex.lib.view.TimerCounter;

public class CompleteFragment extends StateFragment {

    private TimerCounter timeCounter;
    public static final String TAG = CompleteFragment.class.getName();
    private long baseTime;
    private Button shareButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.complete_state_fragment, container, false);
        timeCounter = view.findViewById(R.id.timer);

        shareButton = view.findViewById(R.id.share_result);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                // If no state has arrived yet, baseTime is still 0 and the range is measured from
                // that value.
                String diff = TimeUtils.formatRange(baseTime, System.currentTimeMillis(), getActivity());
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_message_title));
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message_text, diff));

                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        return view;
    }

    @Override
    void updateState() {
        setBaseTime(currentState.getStartTime());
    }

    /**
     * setState can run once the fragment is added but before onCreateView, so timeCounter may
     * still be null; the base is kept and applied again by updateState on resume.
     */
    protected void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
        if(timeCounter != null) {
            timeCounter.setBase(baseTime);
            timeCounter.start();
        }
    }
}
