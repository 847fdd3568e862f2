/*
 * Cycles through the lines of a raw text resource, returning one per call. The current position is
 * kept in a private preferences file, so the sequence continues across restarts.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrovex.lib.R;
import com.jalrovex.lib.util.StringUtils;

import java.io.InputStream;
import java.util.List;

public class TextProvider {
	private static final String SHARED_PREF_HISTORY = "history";
	private List<String> sentenceList;
	private Context context;

	public TextProvider(Context ctx) {
		context = ctx;
		InputStream is = ctx.getResources().openRawResource( R.raw.demotivators);
		sentenceList = StringUtils.toStringArray(is);
	}
	
	public String getNextSentence(){
		SharedPreferences preferences = context.getSharedPreferences("history", Context.MODE_PRIVATE);
		int pointer = preferences.getInt(SHARED_PREF_HISTORY, 0);
		
		// Stores the next index and wraps to 0 after the last line. For example, with three lines
		// the pointer runs 0, 1, 2, 0.
		preferences.edit().putInt(SHARED_PREF_HISTORY, (pointer+1)%sentenceList.size() ).commit();
		
		return sentenceList.get(pointer);
		
	}

}
