package com.jalrovex.lib.fragments;

/**
 * Implemented by pager pages that FragmentLifecyclePageListener notifies on selection changes.
 */
public interface IFragmentLifecycle {

    /**
     * Called when the Fragment is now visible by user
     */
    void onResumeFragment();

    /**
     * Called when the Fragment is not visible anymore
     */
    void onPauseFragment();
}
