/*
 * Turns ViewPager selection changes into resume and pause calls on pager fragments that implement
 * IFragmentLifecycle. On each selection the new page is resumed first, then the previously
 * selected page is paused, and the new position is remembered for the next change.
 */
package com.jalrovex.lib.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public class FragmentLifecyclePageListener implements OnPageChangeListener {

    private FragmentPagerAdapter adapter;
    /**
     * -1 marks that no page has been selected yet, so the first selection only resumes.
     */
    private int position = -1;

    public FragmentLifecyclePageListener(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int pos) {

        callTypeSafeResume(adapter.getItem(pos));

        // The bound check skips the pause when the adapter now has fewer pages than the remembered
        // position.
        if (position != -1 && position < adapter.getCount())
            callTypeSafePause(adapter.getItem(position));

        position = pos;
    }

    private void callTypeSafeResume(Fragment f) {
        if (f instanceof IFragmentLifecycle)
            ((IFragmentLifecycle) f).onResumeFragment();
    }

    private void callTypeSafePause(Fragment f) {
        if (f instanceof IFragmentLifecycle)
            ((IFragmentLifecycle) f).onPauseFragment();
    }
}
