package com.jalrovex.stopsmoking.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class PricePreference extends EditTextPreference {

  public PricePreference (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public PricePreference (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PricePreference (Context context) {
    super(context);
  }

  /**
   * The typed text is stored as a float, so the key holds a float; getPersistedString below must
   * read it back as one. Non-numeric text is not stored.
   */
  @Override protected boolean persistString (String value) {
    try {
      return value == null ? false : persistFloat(Float.valueOf(value));
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Turns the stored float back into text. If the key is absent, the caller's default is returned
   * unchanged.
   */
  @Override protected String getPersistedString (String defaultReturnValue) {
    if(getSharedPreferences().contains(getKey())) {
      float value = getPersistedFloat(0.0f);
      defaultReturnValue = String.valueOf(value);
    }
    return defaultReturnValue;
  }
}
