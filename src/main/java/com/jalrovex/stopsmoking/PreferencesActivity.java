/*
 * Settings screen built from the preferences XML, where the about entry opens AboutActivity and
 * the up arrow closes the screen. It repeats BaseActivity's up-arrow handling because it extends
 * the Sherlock preference activity instead of BaseActivity.
 */
package com.jalrovex.stopsmoking;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class PreferencesActivity extends SherlockPreferenceActivity {

    final private static String ABOUT_PREFERENCE = "about.us";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // The XML must define a preference with key about.us; findPreference returns null
        // otherwise and this call would throw.
        findPreference(ABOUT_PREFERENCE).setIntent(new Intent(this, AboutActivity.class));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;
        // Only the home item is consumed; other items return false.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;


    }
}
