/*
 * Hosts the settings screen. On first creation it puts a SettingsFragment in the content area.
 * That fragment loads the preference tree from R.xml.preferences and gives the about preference an
 * intent, so a click on it opens AboutActivity.
 */
package com.jalrovex.lib;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Settings screen: the preferences from R.xml.preferences; "about.us" opens AboutActivity.
 */
public class PreferencesActivity extends BaseActivity {

    final private static String ABOUT_PREFERENCE = "about.us";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragment and replacing it would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            findPreference(ABOUT_PREFERENCE).setIntent(new Intent(getActivity(), AboutActivity.class));
        }
    }
}
