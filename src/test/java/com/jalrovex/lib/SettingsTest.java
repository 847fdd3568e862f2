/*
 * Checks the settings and about screens: pack price entry through its preference dialog, the
 * notification switch, the about preference's intent, and the about screen's links and Up button.
 * launch builds PreferencesActivity and takes the preference fragment it put in
 * android.R.id.content. enterPrice opens the price dialog, types into its edit field and presses
 * OK as a user would. Tests that use the fragment call launch first, since both fields are set
 * only there.
 */
package com.jalrovex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.jalrovex.lib.preferences.PricePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferencesActivity activity;
    private PreferenceFragmentCompat fragment;

    private void launch() {
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private void enterPrice(String text) {
        // Opens the pack_price dialog through the fragment; idle lets it show so ShadowDialog can
        // return it.
        fragment.onDisplayPreferenceDialog(fragment.findPreference("pack_price"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        // The positive button commits the text, and the second idle lets work posted by that
        // commit finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePackPriceIsStoredAsAFloatAndOtherInputIsIgnored() {
        launch();
        PreferencesHelper helper = StopSmokingApplication.getInstance().getPreferencesHelper();

        enterPrice("6.5");
        // A valid number is stored as the float 6.5, and the preference keeps showing the text the
        // user typed.
        assertEquals(6.5f, helper.getBoxPrice(), 0f);
        assertEquals("6.5", ((PricePreference) fragment.findPreference("pack_price")).getText());

        // A negative price, text that is not a number and an empty string are each refused, so the
        // stored price stays 6.5.
        enterPrice("-1");
        enterPrice("abc");
        enterPrice("");
        assertEquals(6.5f, helper.getBoxPrice(), 0f);

        // The older package's price preference takes such text without failing.
        new com.jalrovex.stopsmoking.preferences.PricePreference(activity).setText("abc");
    }

    @Test
    public void theNotificationSwitchIsStoredAndAboutOpensTheAboutScreen() {
        launch();
        // A single click turns the switch on, so it starts off here, and the preferences helper
        // reads true back.
        SwitchPreference notification = fragment.findPreference("update.notification");
        notification.performClick();
        assertTrue(StopSmokingApplication.getInstance().getPreferencesHelper().updateNotification());

        Preference about = fragment.findPreference("about.us");
        // The intent set in SettingsFragment makes the click start AboutActivity, which
        // Robolectric records.
        about.performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsThePrivacyPolicyAndTermsWithTappableLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Each label must carry exactly one URLSpan and use LinkMovementMethod, which is what lets
        // a link in a TextView react to a tap.
        for (int id : new int[]{R.id.privacy_policy_label, R.id.terms_of_use_label}) {
            TextView label = about.findViewById(id);
            Spanned text = (Spanned) label.getText();
            assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
            assertTrue(label.getMovementMethod() instanceof LinkMovementMethod);
        }
        // The Up arrow is enabled in the action bar's display options, and selecting home finishes
        // the screen.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
