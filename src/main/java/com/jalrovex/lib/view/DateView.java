/*
 * Shows a timestamp: setDateFormat formats the current time once with the given SimpleDateFormat
 * pattern, so the text is a snapshot that stays until the method runs again.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the current time in the pattern given to setDateFormat.
 */
public class DateView extends TextView {

	public DateView(Context context) {
		super(context);
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDateFormat( String pattern ){
		setText(new SimpleDateFormat(pattern).format(new Date()));
	}
}
