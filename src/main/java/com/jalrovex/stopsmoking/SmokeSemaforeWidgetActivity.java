/*
 * Main screen that shows the current stage of the program from the SemaforeState saved in the
 * default shared preferences. While resumed, it listens for the update service's state-changed
 * broadcast and redraws. Allowed and Forbidden share one in-progress fragment, Complete gets its
 * own, and both are found again by tag before new ones are made. With no saved state, it asks
 * SmokeSemaforeUpdateService to start the program, and that service's broadcast then triggers the
 * redraw.
 */
package com.jalrovex.stopsmoking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalrovex.stopsmoking.fragments.CompleteFragment;
import com.jalrovex.stopsmoking.fragments.InProgressFragment;
import com.jalrovex.stopsmoking.fragments.StateFragment;
import com.jalrovex.stopsmoking.util.StringUtils;
import com.jalrovex.stopsmoking.view.AdLayout;
import com.jalrovex.stopsmoking.view.DebugDialog;

public class SmokeSemaforeWidgetActivity extends BaseActivity {

    private static final int DEBUG_DIALOG_ID = 2;
    private static final int ABOUT_DIALOG_ID = 1;
    private static final String LOG_TAG = SmokeSemaforeWidgetActivity.class.getSimpleName();
    private UpdateReceiver receiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        receiver = new UpdateReceiver();
        filter = new IntentFilter();
        filter.addAction(SmokeSemaforeUpdateService.INTENT_ACTION_STATE_CHANGED);
        adLayout = (AdLayout) findViewById(R.id.ad_layout);
        // The ad stays hidden until a saved state exists; updateState shows and activates it.
        adLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so broadcasts only redraw a
        // visible screen; the two calls must stay paired.
        registerReceiver(receiver, filter);
        updateState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean hasMenu = false;
        // The menu appears only after a state exists; updateState calls invalidateOptionsMenu when
        // it first adds a fragment, so the menu is rebuilt then.
        SemaforeState state = SemaforeState.restoreFormPreference(PreferenceManager
                .getDefaultSharedPreferences(this));
        if (state != null) {
            getSupportMenuInflater().inflate(R.menu.menu, menu);
            hasMenu = true;
        }
        return hasMenu;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.statistics:
            Intent intent = new Intent(this, StatisticsActivity.class);
            startActivity(intent);
            break;
        case R.id.settings:
            Intent settingsIntent = new Intent(this, PreferencesActivity.class);
            startActivity(settingsIntent);
            break;
        case R.id.dialog:
            showDialog(DEBUG_DIALOG_ID);
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    private AdLayout adLayout;

    @SuppressLint("NewApi")
    private void updateState() {
        FragmentManager fManager = getSupportFragmentManager();
        SemaforeState state = SemaforeState.restoreFormPreference(PreferenceManager
                .getDefaultSharedPreferences(this));
        if (state != null) {
            setTitle(R.string.title_activity_no_smoke);

            // Checking visibility makes activate run once per activity instance rather than on
            // every redraw.
            if(adLayout.getVisibility()!=View.VISIBLE) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.activate();
            }


            StateFragment fragment = null;
            switch (state.getState()) {
            case Forbidden:
            case Allowed:
                // Looking the fragment up by tag keeps repeated redraws from adding another copy;
                // switching between Allowed and Forbidden keeps the same fragment.
                fragment = (StateFragment) fManager.findFragmentByTag(InProgressFragment.TAG);
                if (fragment == null) {
                    fragment = new InProgressFragment();
                    FragmentTransaction ft = fManager.beginTransaction();
                    ft.replace(R.id.main_container, fragment, InProgressFragment.TAG)
                            .commit();
                    // Force update menu
                    invalidateOptionsMenu();
                }
                break;
            case Complete:
                fragment = (CompleteFragment) fManager.findFragmentByTag(CompleteFragment.TAG);
                if (fragment == null) {
                    fragment = new CompleteFragment();
                    FragmentTransaction ft = fManager.beginTransaction();
                    ft.replace(R.id.main_container, fragment, CompleteFragment.TAG)
                            .commit();
                    // Force update menu
                    invalidateOptionsMenu();
                }
                break;
            default:
                break;
            }
            // Runs the committed transaction now so a newly created fragment is attached before
            // setState is called.
            fManager.executePendingTransactions();
            fragment.setState(state);
        } else {
            // Try to start service again
            Intent intent = new Intent(this, SmokeSemaforeUpdateService.class);
            intent.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_START);
            startService(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (id == ABOUT_DIALOG_ID) {
            String strAbout = StringUtils.readFullyFromRawResource(this, R.raw.about);
            // The about text is HTML from a raw resource, shown in a WebView with a transparent
            // background inside a plain alert dialog.
            View root = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            WebView dialogView = root.findViewById(R.id.dialog_text);
            dialogView.loadDataWithBaseURL(null, strAbout, "text/html", "utf-8", null);
            dialogView.setBackgroundColor(Color.TRANSPARENT);
            dialog = builder.setTitle(R.string.about_title).setView(root)
                    .setPositiveButton(android.R.string.ok, null).create();
        } else if (id == DEBUG_DIALOG_ID) {
            dialog = new DebugDialog(this);
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Calls updateState for every state-changed broadcast received while the activity is between
     * onResume and onPause.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    }
}
