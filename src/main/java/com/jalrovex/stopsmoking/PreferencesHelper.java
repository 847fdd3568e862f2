/*
 * Reads settings from the default shared preferences: the pack price, which is 0 when unset, and
 * the update-notification flag, which is false when unset. The cigarettes-per-pack value is a
 * constant of 20, not a stored preference, so users cannot change it.
 */
package com.jalrovex.stopsmoking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    public final static String CIGAR_BOX_PRICE = "pack_price";
    public static final String UPDATE_NOTIFICATION = "update.notification";
    private static final int CIGARS_IN_PACK = 20;
    private SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public float getBoxPrice() {
        return preferences.getFloat(CIGAR_BOX_PRICE, 0f);
    }

    public boolean updateNotification() {
        return preferences.getBoolean(UPDATE_NOTIFICATION, false);
    }

    public int getCigarsPerPack() {
        return CIGARS_IN_PACK;
    }
}
