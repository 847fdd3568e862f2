/*
 * Checks the order in which FragmentLifecyclePageListener calls resume and pause as pages are
 * selected. It uses a pager adapter over three pages whose middle one is a plain Fragment without
 * IFragmentLifecycle.
 */
package com.jalrovex.lib.fragments;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentLifecyclePageListenerTest {

    /**
     * Page is an inner class, so every Page writes into this one list, recording the order of
     * callbacks.
     */
    private final List<String> events = new ArrayList<>();

    public class Page extends Fragment implements IFragmentLifecycle {
        private final String name;

        Page(String name) {
            this.name = name;
        }

        @Override
        public void onResumeFragment() {
            events.add("resume " + name);
        }

        @Override
        public void onPauseFragment() {
            events.add("pause " + name);
        }
    }

    @Test
    public void theSelectedPageResumesBeforeThePreviousOnePauses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // The middle page has no lifecycle callbacks, so selecting it or leaving it adds no event.
        final Fragment[] pages = {new Page("a"), new Fragment(), new Page("c")};
        FragmentLifecyclePageListener listener = new FragmentLifecyclePageListener(
                new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return pages[position];
                    }

                    @Override
                    public int getCount() {
                        return pages.length;
                    }
                });

        // Selecting 2 first only resumes c, since there is no earlier page. Selecting 0 resumes a
        // and then pauses c. Selecting 1 only pauses a.
        listener.onPageSelected(2);
        listener.onPageSelected(0);
        listener.onPageSelected(1);

        assertEquals(List.of("resume c", "resume a", "pause c", "pause a"), events);
    }
}
