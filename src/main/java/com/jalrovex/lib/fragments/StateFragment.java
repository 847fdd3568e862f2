/*
 * Base for fragments that render a SemaforeState. setState stores the state and redraws at once if
 * the fragment is added, and onResume redraws whenever a state is present. Because isAdded can be
 * true before the view exists, subclasses must null-check their widgets in updateState.
 */
package com.jalrovex.lib.fragments;

import androidx.fragment.app.Fragment;

import com.jalrovex.lib.algorithm.SemaforeState;

public abstract class StateFragment extends Fragment {
    protected SemaforeState currentState;

    abstract void updateState();

    @Override
    public void onResume() {
        super.onResume();
        if(currentState != null){
            updateState();
        }
    }

    public void setState(SemaforeState state) {
        this.currentState = state;
        if(isAdded()) {
            updateState();
        }
    }


}
