// Stand-in for the old ad service's banner view (com.google.ads), which no registry here serves.
// It has no ad to give and no listener to tell, so a request ends there.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
