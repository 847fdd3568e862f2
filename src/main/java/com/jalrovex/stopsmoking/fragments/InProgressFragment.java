/*
 * Shows the in-progress state on two pager pages: an icon page, and a page with status text, a
 * countdown TimerView and a button that records a smoke. The inner adapter creates the pages and
 * fills the view fields; on the last page it sets isViewReady and calls updateState, which does
 * nothing before that. updateState picks icon and text by Forbidden or Allowed, hands the state to
 * the timer and leaves the button to updateButtonState. When the button is too recent to enable,
 * updateButtonState posts one delayed re-check on the shared Handler, guarded by
 * isMessageSchedulled.
 */
package com.jalrovex.stopsmoking.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrovex.stopsmoking.DatabaseManager;
import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.SemaforeState;
import com.jalrovex.stopsmoking.SmokeSemaforeUpdateService;
import com.jalrovex.stopsmoking.StopSmokingApplication;
import com.jalrovex.stopsmoking.time.TimeUtils;
import com.jalrovex.stopsmoking.view.TimerView;
import com.jalrovex.stopsmoking.view.ViewPagerTabs;

public class InProgressFragment extends StateFragment {

    /**
     * After the last recorded smoke, the button stays disabled for two minutes.
     */
    private static final long BUTTON_DISABLED_TIMEOUT = 2 * TimeUtils.MILLISECS_PER_MINUTE;
    /**
     * Only the seconds field is compared, not the whole duration: 0 min 5 s restarts the service,
     * but 2 min 1 s does not, since 1 is below 3.
     */
    private static final int TIME_WAIT_TOLLERANCE = 3;
    public static final String TAG = InProgressFragment.class.getSimpleName();
    private ViewPagerTabs pagerTabs;
    private ViewPager viewPager;
    private ImageView stateIcon;
    private TimerView timer;
    private TextView stateTextView;
    private Button startSmokingBtn;
    /**
     * Set only by the adapter when it creates the last page; updateState needs it because the
     * state views are null until then.
     */
    private boolean isViewReady;
    /**
     * Created in onCreate, so it posts to the thread that runs the fragment's lifecycle callbacks.
     */
    private Handler handler;
    private DatabaseManager databaseManager;
    /**
     * True while a re-check is pending, so repeated calls post at most one runnable.
     */
    private boolean isMessageSchedulled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateButtonState and the button click both read this manager, so it must be set before
        // they run.
        databaseManager = ((StopSmokingApplication) getActivity().getApplication()).getDatabaseManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.pager);
        // The pages this adapter creates fill stateIcon, stateTextView, timer and startSmokingBtn,
        // and the last one triggers the first updateState.
        viewPager.setAdapter(new PagerAdapterEx());
        pagerTabs = view.findViewById(R.id.tab_bar);
        pagerTabs.setViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.in_progress_state_fragment, container, false);
    }

    @Override
    void updateState() {
        if (currentState != null && isViewReady) {
            final int[] duration = TimeUtils.getDuration(currentState.getEndTime(), System.currentTimeMillis());

            // When the seconds part of the time since the state's end exceeds the tolerance of 3,
            // the update service is started again through its boot-complete action.
            if (duration[TimeUtils.SECONDS] > TIME_WAIT_TOLLERANCE) {
                Intent resend = new Intent(getActivity(), SmokeSemaforeUpdateService.class);
                resend.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_BOOT_COMPLETE);
                getActivity().startService(resend);
            }

            switch (currentState.getState()) {
                case Forbidden: {
                    updateStateIcon(R.drawable.wipe_not_allow);

                    stateTextView.setVisibility(View.VISIBLE);
                    // In the Forbidden state the button is hidden here; the Allowed branch leaves
                    // visibility to updateButtonState below.
                    startSmokingBtn.setVisibility(View.INVISIBLE);
                }
                    break;
                case Allowed: {
                    updateStateIcon(R.drawable.wipe_allow);
                    stateTextView.setVisibility(View.INVISIBLE);
                }
                    break;
            }
            // Runs for either state, so the button's visibility and enabled flag always follow the
            // latest state.
            updateButtonState();

            // The timer belongs to the second page and is null until that page exists.
            if (timer != null) {
                timer.setState(currentState);
                timer.start();
            }
        }
    }

    private void updateStateIcon(int backgroundResId) {
        if (stateIcon != null) {
            stateIcon.setBackgroundResource(backgroundResId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending re-check holds this view's button; a new view re-checks once its pages exist.
        handler.removeCallbacksAndMessages(null);
        // Without this reset the guard would stay true and the next view could never post its own
        // re-check.
        isMessageSchedulled = false;
    }

    /**
     * The button is enabled only once BUTTON_DISABLED_TIMEOUT has passed since the
     * stored last smoke time. For example, if 30 s have passed, it stays disabled and a re-check
     * is posted 90 s later.
     */
    private void updateButtonState() {

        if (startSmokingBtn != null && currentState != null) {
            if (currentState.getState() == SemaforeState.State.Forbidden) {
                startSmokingBtn.setVisibility(View.INVISIBLE);
            } else {
                startSmokingBtn.setVisibility(View.VISIBLE);
                final long timeEllapsedSinceLastPressed = System.currentTimeMillis() - databaseManager.getLastSmokeTime();
                if (timeEllapsedSinceLastPressed >= BUTTON_DISABLED_TIMEOUT) {
                    startSmokingBtn.setEnabled(true);
                } else {
                    startSmokingBtn.setEnabled(false);
                    if (!isMessageSchedulled) {

                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Cleared first, so that a smoke recorded meanwhile gets its own
                                // re-check.
                                isMessageSchedulled = false;
                                updateButtonState();
                            }
                        }, BUTTON_DISABLED_TIMEOUT - timeEllapsedSinceLastPressed);
                        isMessageSchedulled = true;
                    }
                }
            }
        }
    }

    /**
     * Supplies two pages, built as plain views instead of fragments; each page object is its own
     * view.
     */
    private class PagerAdapterEx extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as the state page; any other position as the timer page.
            return position == 0 ? getString(R.string.state) : getString(R.string.timer);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                // Inflated without a parent; the view is attached to the container further down.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.smoking_state_layout, null);
                stateIcon = view.findViewById(R.id.wipe_view);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.smoking_timer_layout, null);
                stateTextView = view.findViewById(R.id.state_text);
                timer = view.findViewById(R.id.countdown_timer);
                startSmokingBtn = view.findViewById(R.id.start_smoke);
                startSmokingBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After a smoke is recorded, the re-check sees a fresh last smoke time,
                        // disables the button and, if nothing is pending, posts a re-check for the
                        // full two minutes.
                        databaseManager.increaseSmokeCounter();
                        updateButtonState();
                    }
                });
            }

            // With getCount returning 2, this fires for position 1; if page 0 is not built yet,
            // updateStateIcon skips the null icon.
            if (position == getCount() - 1) {
                isViewReady = true;
                updateState();
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The object returned by instantiateItem is the page view itself, so identity is the
            // test.
            return view == obj;
        }

    }
}
