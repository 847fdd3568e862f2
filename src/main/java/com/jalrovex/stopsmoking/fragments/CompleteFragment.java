/*
 * Shows the finished state: a TimerCounter counting up from the state's start time, and a share
 * button that sends a plain-text message with the elapsed duration through the system chooser.
 * StateFragment calls updateState once a state is set, which points the counter at that start time
 * and starts it.
 */
package com.jalrovex.stopsmoking.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.time.TimeUtils;
import com.jalrovex.stopsmoking.view.TimerCounter;

public class CompleteFragment extends StateFragment {

    public static final String TAG = CompleteFragment.class.getName();
    private TimerCounter timeCounter;
    private Button shareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.complete_state_fragment, container, false);
        timeCounter = root.findViewById(R.id.timer);
        shareButton = root.findViewById(R.id.share_result);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // The range ends at the moment of the click, so each share reports the time up to
                // now, not up to when the screen opened.
                final String durationText = TimeUtils.formatRange(currentState.getStartTime(), System.currentTimeMillis(),
                        getActivity());
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_message_title));
                // The formatted duration fills the placeholder of the share text resource.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message_text, durationText));
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        return root;
    }

    @Override
    void updateState() {
        // The base is the state's start time, so the counter shows time elapsed since the start.
        timeCounter.setBase(currentState.getStartTime());
        timeCounter.start();
    }
}
