/*
 * Holds the SemaforeState for subclasses and calls their updateState when a state is set while the
 * fragment is attached, or on resume if a state was set earlier.
 */
package com.jalrovex.stopsmoking.fragments;

import android.support.v4.app.Fragment;

import com.jalrovex.stopsmoking.SemaforeState;

public abstract class StateFragment extends Fragment {

    protected SemaforeState currentState;

    @Override
    public void onResume() {
        super.onResume();
        if (currentState != null) {
            updateState();
        }
    }

    abstract void updateState();

    public void setState(SemaforeState state) {
        this.currentState = state;
        if (isAdded()) {
            updateState();
        }
    }

}
