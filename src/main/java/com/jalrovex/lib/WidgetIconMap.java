/*
 * Holds a static table from each widget provider class (small or medium, black or white) to the
 * drawable for each smoking state. The widget provider uses it both to pick the image and to know
 * which provider classes to check.
 */
package com.jalrovex.lib;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.provider.WidgetProviderMediumBlack;
import com.jalrovex.lib.provider.WidgetProviderMediumWhite;
import com.jalrovex.lib.provider.WidgetProviderSmallBlack;
import com.jalrovex.lib.provider.WidgetProviderSmallWhite;

import java.util.HashMap;
import java.util.Map;

/**
 * Widget icon resources for each widget provider class and smoking state.
 */
final class WidgetIconMap extends HashMap<Class<?>, Map<SemaforeState.State,Integer>> {

    WidgetIconMap(){
        super();

        // Each inner map is filled by double-brace initialisation: an anonymous HashMap subclass
        // whose initializer block runs the puts.
        put(WidgetProviderSmallBlack.class, new HashMap<SemaforeState.State, Integer>() {
            {
                put(SemaforeState.State.Allowed, R.drawable.allow_smoke_1x1_black);
                put(SemaforeState.State.Forbidden, R.drawable.not_allow_smoke_1x1_black);
                // Complete reuses the not-allowed drawable, so a finished program looks the same
                // as a forbidden window.
                put(SemaforeState.State.Complete, R.drawable.not_allow_smoke_1x1_black);
                // NotStarted has its own inactive drawable, shown before the program starts.
                put(SemaforeState.State.NotStarted, R.drawable.not_active_1x1_black);
            }
        });

        // Medium variants use the 2x2 drawables, while the small ones above use 1x1.
        put(WidgetProviderMediumBlack.class, new HashMap<SemaforeState.State, Integer>() {
            {
                put(SemaforeState.State.Allowed, R.drawable.allow_smoke_2x2_black);
                put(SemaforeState.State.Forbidden, R.drawable.not_allow_smoke_2x2_black);
                put(SemaforeState.State.Complete, R.drawable.not_allow_smoke_2x2_black);
                put(SemaforeState.State.NotStarted, R.drawable.not_active_2x2_black);
            }
        });

        put(WidgetProviderSmallWhite.class, new HashMap<SemaforeState.State, Integer>() {
            {
                put(SemaforeState.State.Allowed, R.drawable.allow_smoke_1x1_white);
                put(SemaforeState.State.Forbidden, R.drawable.not_allow_smoke_1x1_white);
                put(SemaforeState.State.Complete, R.drawable.not_allow_smoke_1x1_white);
                put(SemaforeState.State.NotStarted, R.drawable.not_active_1x1_white);
            }
        });


        // Each class maps the same four states, so a lookup for any of them succeeds whichever
        // widget is placed.
        put(WidgetProviderMediumWhite.class, new HashMap<SemaforeState.State, Integer>() {
            {
                put(SemaforeState.State.Allowed, R.drawable.allow_smoke_2x2_white);
                put(SemaforeState.State.Forbidden, R.drawable.not_allow_smoke_2x2_white);
                put(SemaforeState.State.Complete, R.drawable.not_allow_smoke_2x2_white);
                put(SemaforeState.State.NotStarted, R.drawable.not_active_2x2_white);
            }
        });

    }

}
