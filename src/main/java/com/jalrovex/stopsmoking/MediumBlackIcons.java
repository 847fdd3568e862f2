/*
 * Maps each semaphore state to its 2x2 black drawable; Forbidden and Complete share the
 * not-allowed icon, and all four State values have an entry.
 */
package com.jalrovex.stopsmoking;

import com.jalrovex.stopsmoking.SemaforeState.State;

import java.util.HashMap;

class MediumBlackIcons extends HashMap<State, Integer> {

    MediumBlackIcons() {
        put(State.Allowed, R.drawable.allow_smoke_2x2_black);
        put(State.Forbidden, R.drawable.not_allow_smoke_2x2_black);
        put(State.Complete, R.drawable.not_allow_smoke_2x2_black);
        put(State.NotStarted, R.drawable.not_active_2x2_black);
    }
}
