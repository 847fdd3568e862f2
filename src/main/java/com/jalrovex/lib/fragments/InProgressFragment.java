/*
 * Shows the current semaphore state on two pager pages and records smokes. The first page holds a
 * state icon, and the second holds state text, a countdown timer and a smoke button. The inner
 * adapter builds the pages lazily and stores their widgets in fields, then runs updateState once
 * the last page exists. updateState may start the update service and then sets icon and text
 * visibility, refreshes the button and restarts the timer. After the last recorded smoke the
 * button stays disabled for BUTTON_DISABLED_TIMEOUT, and a Handler callback posted for the
 * remaining time re-checks it.
 */
package com.jalrovex.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrovex.lib.DatabaseManager;
import com.jalrovex.lib.R;
import com.jalrovex.lib.SmokeSemaforeUpdateService;
import com.jalrovex.lib.StopSmokingApplication;
import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.time.TimeUtils;
import com.jalrovex.lib.view.TimerView;
import com.jalrovex.lib.view.ViewPagerTabs;

public class InProgressFragment extends StateFragment {
    public static final String TAG = InProgressFragment.class.getSimpleName();
    /**
     * Two minutes, built from TimeUtils' per-minute millisecond constant and compared with the
     * milliseconds since the last smoke.
     */
    private static final long BUTTON_DISABLED_TIMEOUT = 2 * TimeUtils.MILLISECS_PER_MINUTE;
    /**
     * Compared with the seconds returned by TimeUtils.getDuration.
     */
    private static final int TIME_WAIT_TOLLERANCE = 3;


    private DatabaseManager databaseManager;
    /**
     * Created in onCreate; it runs the delayed button re-check and is cleared in onDestroyView.
     */
    private Handler handler;
    /**
     * Ensures at most one delayed re-check is pending at any time.
     */
    private boolean isMessageSchedulled;
    private boolean isViewReady;

    /**
     * Widget handles stay null until PagerAdapterEx inflates the pages, which is why every use is
     * null-checked.
     */
    private ImageView stateIcon;
    private TextView stateTextView;
    private TimerView timer;
    private Button startSmokingBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StopSmokingApplication app = (StopSmokingApplication) getActivity().getApplication();
        // updateButtonState and the smoke button's listener read the last smoke time through this
        // manager.
        databaseManager = app.getDatabaseManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.in_progress_state_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager viewPager = view.findViewById(R.id.pager);
        // Setting the adapter makes the pager call instantiateItem, which fills the widget fields
        // above.
        viewPager.setAdapter(new PagerAdapterEx());

        ViewPagerTabs indicator = view.findViewById(R.id.tab_bar);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateState();
    }

    @Override
    void updateState() {
        if (currentState == null)
            return;

        // setState may call this while the fragment is added but not resumed; the redraw is then
        // left to onResume.
        if (!isResumed()) {
            return;
        }

        int[] durationArray = TimeUtils.getDuration(currentState.getEndTime(), System.currentTimeMillis());
        // When the seconds part of the time from the state's end to now exceeds the tolerance, the
        // update service is started with the boot-complete action.
        if (durationArray[TimeUtils.SECONDS] > TIME_WAIT_TOLLERANCE) {
            Intent intent = new Intent(getActivity(), SmokeSemaforeUpdateService.class);
            intent.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_BOOT_COMPLETE);
            getActivity().startService(intent);
        }

        // Allowed hides the state text and leaves the button to updateButtonState; Forbidden shows
        // the text and hides the button. Any other state leaves the icon and text unchanged.
        switch (currentState.getState()) {
            case Allowed:
                updateStateIcon(R.drawable.wipe_allow);
                if(stateTextView != null) {
                    stateTextView.setVisibility(View.GONE);
                }
                break;
            case Forbidden:
                updateStateIcon(R.drawable.wipe_not_allow);
                if(stateTextView != null) {
                    stateTextView.setVisibility(View.VISIBLE);
                }
                if(startSmokingBtn != null) {
                    startSmokingBtn.setVisibility(View.GONE);
                }
                break;
        }
        // Runs after the switch, so in the Forbidden case its INVISIBLE replaces the GONE set just
        // above.
        updateButtonState();

        if (timer != null) {
            // The timer receives the whole state and is restarted on every refresh.
            timer.setState(currentState);
            timer.start();
        }
    }


    /**
     * Does nothing before page 0 exists; the icon is applied by the updateState call made after
     * the last page is built.
     */
    private void updateStateIcon(int drawableId) {
        if (stateIcon != null) {
            stateIcon.setBackgroundResource(drawableId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending re-check holds this view's button; a new view re-checks from onResume.
        handler.removeCallbacksAndMessages(null);
        // Without this reset, the flag would stay true and a later view's button would never get a
        // re-check scheduled.
        isMessageSchedulled = false;
    }

    /**
     * Allowed state: the button is visible but enabled only once BUTTON_DISABLED_TIMEOUT has
     * passed since the last smoke.
     */
    private void updateButtonState() {
        // Returns early when called before the timer page is built or before any state has
        // arrived.
        if (startSmokingBtn == null || currentState == null)
            return;


        if (currentState.getState() == SemaforeState.State.Forbidden) {
            startSmokingBtn.setVisibility(View.INVISIBLE);
        } else {
            startSmokingBtn.setVisibility(View.VISIBLE);
            // Example: with a 120000 ms timeout and a smoke 30000 ms ago, the button is disabled
            // and the re-check is posted 90000 ms later.
            long lastSmokingDate = databaseManager.getLastSmokeTime();
            long currentDate = System.currentTimeMillis();

            long timeSinceLastSmoking = currentDate - lastSmokingDate;
            if (timeSinceLastSmoking >= BUTTON_DISABLED_TIMEOUT) {
                startSmokingBtn.setEnabled(true);
            } else {
                startSmokingBtn.setEnabled(false);
                // While one re-check is pending no other is posted; if it fires while the window
                // is still open, it disables the button again and posts a new one.
                if (!isMessageSchedulled) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first, so a smoke recorded meanwhile gets its own re-check.
                            isMessageSchedulled = false;
                            updateButtonState();
                        }
                    }, BUTTON_DISABLED_TIMEOUT - timeSinceLastSmoking);
                    isMessageSchedulled = true;
                }
            }
        }
    }

    /**
     * Fixed two-page adapter: position 0 is the state icon and any other position is the timer
     * page. Each page's view is its own key object.
     */
    private class PagerAdapterEx extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                // The view is inflated without a parent and then added to the container at index
                // 0.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.smoking_state_layout, null);
                stateIcon = view.findViewById(R.id.wipe_view);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.smoking_timer_layout, null);
                stateTextView = view.findViewById(R.id.state_text);
                timer = view.findViewById(R.id.countdown_timer);

                startSmokingBtn = view.findViewById(R.id.start_smoke);
                // A click records a smoke and immediately re-evaluates the button from the stored
                // last smoke time.
                startSmokingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        databaseManager.increaseSmokeCounter();
                        updateButtonState();
                    }
                });
            }

            container.addView(view, 0);
            // Once the last page is built, the new widgets receive the current state without
            // waiting for another setState or resume.
            if (position == getCount() - 1) {
                isViewReady = true;
                updateState();
            }
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the state title; every other position gets the timer title.
            if(position == 0) {
                return getString(R.string.state);
            }else{
                return getString(R.string.timer);
            }
        }
    }

}
