/*
 * Maps each semaphore state to its 1x1 black drawable; Forbidden and Complete share the
 * not-allowed icon, and all four State values have an entry.
 */
package com.jalrovex.stopsmoking;

import com.jalrovex.stopsmoking.SemaforeState.State;

import java.util.HashMap;

class SmallBlackIcons extends HashMap<State, Integer> {

    SmallBlackIcons() {
        put(State.Allowed, R.drawable.allow_smoke_1x1_black);
        put(State.Forbidden, R.drawable.not_allow_smoke_1x1_black);
        put(State.Complete, R.drawable.not_allow_smoke_1x1_black);
        put(State.NotStarted, R.drawable.not_active_1x1_black);
    }
}
