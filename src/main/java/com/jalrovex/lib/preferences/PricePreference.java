/*
 * An editable preference that accepts only non-negative numbers and stores them as a float rather
 * than a string. Invalid input is dropped at setText and again at persistString. The stored float
 * is read back as a string for the edit box.
 */
package com.jalrovex.lib.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class PricePreference extends EditTextPreference {

    public PricePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PricePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PricePreference(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        // Invalid text is ignored, and the previous value stays in place.
        if (isValid(text)) {
            super.setText(text);
        }
    }

    /**
     * False for null, unparsable or negative text. For example, "1.5" passes and "-2" fails; "NaN"
     * parses but fails the >= 0 test.
     */
    private boolean isValid(String text) {
        if (text != null) {
            try {
                Float price = Float.valueOf(text);
                return price >= 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean persistString(String value) {
        if(isValid(value)) {
            return persistFloat(Float.valueOf(value));
        }
        return false;
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The default applies only when the key is absent. Otherwise the stored float is turned
        // back into text, so an entry of "5" reads back as "5.0".
        if (getSharedPreferences().contains(getKey())) {
            return String.valueOf(getPersistedFloat(0));
        }
        return defaultReturnValue;
    }
}
