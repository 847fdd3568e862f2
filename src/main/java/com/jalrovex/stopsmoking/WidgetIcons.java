/*
 * Pairs each of the four widget provider classes with its state-to-drawable map. Keys are Class
 * objects, so the widget provider can build a ComponentName from each key and then look up the
 * icon for a state. A new widget size or color needs its own entry here, with a map covering every
 * State.
 */
package com.jalrovex.stopsmoking;

import com.jalrovex.stopsmoking.SemaforeState.State;
import com.jalrovex.stopsmoking.provider.WidgetProviderMediumBlack;
import com.jalrovex.stopsmoking.provider.WidgetProviderMediumWhite;
import com.jalrovex.stopsmoking.provider.WidgetProviderSmallBlack;
import com.jalrovex.stopsmoking.provider.WidgetProviderSmallWhite;

import java.util.HashMap;
import java.util.Map;

class WidgetIcons extends HashMap<Class<?>, Map<State, Integer>> {

    WidgetIcons() {
        put(WidgetProviderSmallBlack.class, new SmallBlackIcons());
        put(WidgetProviderMediumBlack.class, new MediumBlackIcons());
        put(WidgetProviderSmallWhite.class, new SmallWhiteIcons());
        put(WidgetProviderMediumWhite.class, new MediumWhiteIcons());
    }
}
