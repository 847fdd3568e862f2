/*
 * Shows a screen whose privacy-policy and terms-of-use labels render HTML taken from string
 * resources and respond to link taps, with the up arrow inherited from BaseActivity.
 */
package com.jalrovex.stopsmoking;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_layout);
        TextView privatePolicy = (TextView) findViewById(R.id.privacy_policy_label);
        privatePolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        // Html.fromHtml only styles the text; without LinkMovementMethod the links would be drawn
        // but taps on them would do nothing.
        privatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        TextView termsOfUse = (TextView) findViewById(R.id.terms_of_use_label);
        termsOfUse.setText(Html.fromHtml(getResources().getString(R.string.terms_of_use)));
        termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
