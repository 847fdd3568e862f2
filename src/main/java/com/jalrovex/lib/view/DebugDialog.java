/*
 * Dialog that moves the stored start timestamp into the past. It reads weeks, days, hours and
 * minutes from four text fields and converts them to milliseconds. It then clears the default
 * shared preferences, writes now minus that span under "timeStamp" and starts the update service.
 */
package com.jalrovex.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.jalrovex.lib.R;
import com.jalrovex.lib.SmokeSemaforeUpdateService;
import com.jalrovex.lib.time.TimeUtils;

public class DebugDialog extends Dialog {

	private EditText weeks;
	private EditText days;
	private EditText hours;
	private EditText minutes;

	public DebugDialog(Context context ) {
		super(context);
		super.setContentView(R.layout.test_dialog);
		weeks = findViewById(R.id.weeks);
		days = findViewById(R.id.days);
		hours = findViewById(R.id.hours);
		minutes = findViewById(R.id.minute);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int[] timeSpan = new int[]{ 0, 0, 0 ,0};
				// Weeks fold into days. For example, 1 week 2 days 3 hours becomes 9 days 3 hours,
				// which mergeTime turns into 788,400,000 ms.
				timeSpan[TimeUtils.DAY] = TimeUtils.DAYS_IN_WEEK*fromCharSequence(weeks.getText()) + 
						fromCharSequence(days.getText());
				timeSpan[TimeUtils.HOUR] = fromCharSequence(hours.getText());
				timeSpan[TimeUtils.MINUTE] = fromCharSequence(minutes.getText());
				long elapsed = TimeUtils.mergeTime(timeSpan);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				// Clears every key in the default preferences, not only the timestamp, before the
				// new value is written.
				prefs.edit().clear().commit();
				
				prefs.edit().putLong("timeStamp", System.currentTimeMillis()-elapsed).commit();
				
				getContext().startService(new Intent(getContext(), SmokeSemaforeUpdateService.class));
				dismiss();
			}

			private int fromCharSequence(CharSequence charSequence) {
				try{
					// Empty or non-numeric input counts as zero.
					return Integer.valueOf(charSequence.toString());
				} catch(NumberFormatException ex ){
					return 0;
				}
			}
		});
	}

}
