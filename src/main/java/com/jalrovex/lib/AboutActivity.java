/*
 * Shows the about screen. The privacy-policy and terms-of-use labels are filled from string
 * resources parsed as HTML, so markup in those strings renders and their links are live.
 */
package com.jalrovex.lib;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity_layout);

        TextView privacyLabel = findViewById(R.id.privacy_policy_label);
        String privacy = getResources().getString(R.string.privacy_policy);
        privacyLabel.setText(Html.fromHtml(privacy));
        // Without a movement method the links would render but ignore taps.
        privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());

        TextView termsLabel = findViewById(R.id.terms_of_use_label);
        String terms = getResources().getString(R.string.terms_of_use);
        termsLabel.setText(Html.fromHtml(terms));
        termsLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
