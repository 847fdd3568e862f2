/*
 * Shows a dialog with week, day, hour and minute fields. On OK it turns them into a duration,
 * clears all default shared preferences, stores the current time minus that duration under
 * "timeStamp", starts SmokeSemaforeUpdateService and closes. Blank or non-numeric fields count as
 * zero.
 */
package com.jalrovex.stopsmoking.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.SmokeSemaforeUpdateService;
import com.jalrovex.stopsmoking.time.TimeUtils;

public class DebugDialog extends Dialog {

  private EditText weeks;
  private EditText days;
  private EditText hours;
  private EditText minutes;

  public DebugDialog (Context context) {
    super(context);
    super.setContentView(R.layout.test_dialog);
    weeks = findViewById(R.id.weeks);
    days = findViewById(R.id.days);
    hours = findViewById(R.id.hours);
    minutes = findViewById(R.id.minute);

    findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick (View v) {

        // Slots are indexed by the TimeUtils constants, and the SECONDS slot stays 0. Example: 1
        // week and 2 days give time[DAY] = 1 * 7 + 2 = 9.
        int[] time = new int[5];
        time[TimeUtils.DAY] = fromCharSequence(weeks.getText()) * TimeUtils.DAYS_IN_WEEK + fromCharSequence(days.getText());
        time[TimeUtils.HOUR] = fromCharSequence(hours.getText());
        time[TimeUtils.MINUTE] = fromCharSequence(minutes.getText());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The clear is committed before the put, so the new timestamp survives; swapping the two
        // edits would erase it.
        pref.edit().clear().commit();
        // mergeTime converts the fields to milliseconds, so the stored moment lies that far before
        // now.
        pref.edit().putLong("timeStamp", System.currentTimeMillis() - TimeUtils.mergeTime(time)).commit();
        getContext().startService(new Intent (getContext(), SmokeSemaforeUpdateService.class));
        dismiss();
      }

      private int fromCharSequence (CharSequence chq) {
        int res = 0;
        try {
          res = Integer.valueOf(chq.toString());
        } catch (NumberFormatException e) {
          //any string not starting from digit
          //(for example, empty string)  will throw NumberFormatException
          //we just need to catch it and move on(return 0, as we
          //expect) because we expect to append everything in edits to 0
        }
        return res;
      }
    });
  }
}
