package com.jalrovex.stopsmoking.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.util.StringUtils;

import java.util.List;

/**
 * Provides text phrases for showing to user
 * Instances of this class is intended to keeping texts history, 
 * so after restarting app we will display pharases in the correct 
 * order
 */
public class TextProvider{
  private static final String SHARED_PREF_HISTORY = "history";
  private List<String> sentenceList;
  private Context context;
  
  public TextProvider(Context context) {
    this.context = context;
    sentenceList = StringUtils.toStringArray(context.getResources().openRawResource(R.raw.demotivators));
  }
  
  /**
   * Gets next demotivation sentence to show to user
   */
  public String getNextSentence () {
    SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_HISTORY, Context.MODE_PRIVATE);
    // The preference file name and the key are the same string.
    int currentNumber = pref.getInt(SHARED_PREF_HISTORY, 0); //first time will return 0
    //move to next position
    pref.edit().putInt(SHARED_PREF_HISTORY, (currentNumber + 1) % sentenceList.size()).commit();
    return sentenceList.get(currentNumber);
  }
}
