/*
 * Main screen that shows one of three fragments according to the training program's current state,
 * and refreshes it whenever a state-change broadcast arrives while the activity is resumed.
 * updateState asks the application's training program for its state, puts the setup, in-progress
 * or complete fragment into the main container, and passes the state to that fragment. The
 * receiver is registered in onResume and unregistered in onPause, so updates only arrive between
 * those two calls. The options menu appears only when a saved state exists in the default shared
 * preferences, and the ad layout is shown only once the program has left the NotStarted state.
 */
package com.jalrovex.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.fragments.CompleteFragment;
import com.jalrovex.lib.fragments.InProgressFragment;
import com.jalrovex.lib.fragments.SetupFragment;
import com.jalrovex.lib.fragments.StateFragment;
import com.jalrovex.lib.util.StringUtils;
import com.jalrovex.lib.view.AdLayout;
import com.jalrovex.lib.view.DebugDialog;

public class SmokeSemaforeWidgetActivity extends BaseActivity {

	private static final String LOG_TAG = SmokeSemaforeWidgetActivity.class
			.getSimpleName();
	private static final int ABOUT_DIALOG_ID = 1;
	private static final int DEBUG_DIALOG_ID = 2;

	private UpdateReceiver receiver;
	private IntentFilter filter;
	private AdLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_activity_layout);
		// The receiver and filter are built once here and then registered and unregistered on
		// every resume and pause.
		receiver = new UpdateReceiver();
		filter = new IntentFilter();
		filter.addAction(SmokeSemaforeUpdateService.INTENT_ACTION_STATE_CHANGED);

		adLayout = findViewById(R.id.ad_layout);
		// The ad layout starts hidden; updateState makes it visible and activates it the first
		// time a started state is seen.
		adLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration comes before the refresh so that a state change broadcast during or after
		// the refresh still triggers another update.
		registerReceiver(receiver, filter);
		updateState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is offered only when all three state keys exist in the default shared
		// preferences; returning false means no menu is shown.
		SemaforeState state = SemaforeState
				.restoreFormPreference(PreferenceManager
						.getDefaultSharedPreferences(this));
		if (state != null) {
			getMenuInflater().inflate(R.menu.menu, menu);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.statistics) {
			startActivity(new Intent(this, StatisticsActivity.class));
			return true;
		} else if (id == R.id.settings) {
			startActivity(new Intent(this, PreferencesActivity.class));
			return true;
		} else if (id == R.id.dialog) {
			showDialog(DEBUG_DIALOG_ID);
			return true;
		}
		return false;
	}

	/**
	 * Picks and shows the fragment for the current state. Existing fragments are found by tag and
	 * reused, so a repeated call with the same state only hands the new state to the fragment
	 * already on screen.
	 */
	private void updateState() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		SemaforeState state = StopSmokingApplication.getInstance()
				.getTrainingProgram().getAndUpdateState();
		// A null state and NotStarted both lead to setup, and the method returns early, so the
		// title, ad layout and setState are left untouched.
		if (state == null || state.getState() == SemaforeState.State.NotStarted) {
			SetupFragment fragment = (SetupFragment) fragmentManager
					.findFragmentByTag(SetupFragment.TAG);
			if (fragment == null) {
				fragment = new SetupFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.main_container, fragment,
								SetupFragment.TAG).commit();
				// Rebuilding the menu after a fragment swap makes onCreateOptionsMenu run again,
				// so the menu can appear once a state has been saved.
				invalidateOptionsMenu();
			}
			return;
		}

		setTitle(R.string.title_activity_no_smoke);
		// The visibility check keeps activate from running again on later refreshes.
		if (adLayout.getVisibility() != View.VISIBLE) {
			adLayout.setVisibility(View.VISIBLE);
			adLayout.activate();
		}
		StateFragment fragment = null;
		switch (state.getState()) {
		case Allowed:
		case Forbidden: {
			fragment = (StateFragment) fragmentManager
					.findFragmentByTag(InProgressFragment.TAG);
			if (fragment == null) {
				fragment = new InProgressFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.main_container, fragment,
								InProgressFragment.TAG).commit();
				invalidateOptionsMenu();
			}
			break;
		}
		case Complete: {
			fragment = (CompleteFragment) fragmentManager
					.findFragmentByTag(CompleteFragment.TAG);
			if (fragment == null) {
				fragment = new CompleteFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.main_container, fragment,
								CompleteFragment.TAG).commit();
				invalidateOptionsMenu();
			}
			break;
		}
		}
		// Any state not listed in the switch leaves fragment null, and then no state is handed
		// over.
		if (fragment != null)
			fragment.setState(state);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the receiver must not stay registered while the
		// activity is paused.
		unregisterReceiver(receiver);
	}

	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Triggered by the state-changed action that the application broadcasts after each
			// state change.
			SmokeSemaforeWidgetActivity.this.updateState();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == ABOUT_DIALOG_ID) {
			// The about text is HTML from a raw resource, shown in a WebView with a transparent
			// background so the dialog's own background shows through.
			String dialog = StringUtils.readFullyFromRawResource(this,
					R.raw.about);
			View layout = getLayoutInflater().inflate(
					R.layout.dialog_layout, null);
			WebView webView = layout.findViewById(R.id.dialog_text);
			webView.loadDataWithBaseURL(null, dialog, "text/html", "utf-8",
					null);
			webView.setBackgroundColor(Color.TRANSPARENT);
			return builder.setTitle(R.string.about_title).setView(layout)
					.setPositiveButton(android.R.string.ok, null).create();
		} else if (id == DEBUG_DIALOG_ID) {
			// This dialog is opened from the debug menu item in onOptionsItemSelected.
			return new DebugDialog(this);
		}
		return super.onCreateDialog(id);
	}

}
