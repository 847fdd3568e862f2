/*
 * Base screen that turns on the action bar's up arrow and closes the current activity when it is
 * tapped; subclasses get both by calling super.onCreate.
 */
package com.jalrovex.stopsmoking;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class BaseActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;
        // Only the home item is handled; any other item returns false and is left unconsumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;

    }


}
