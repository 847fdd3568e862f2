/*
 * Shows a placeholder text until a banner ad loads in the wrapped AdView. activate is called
 * directly, or on attach when the autoLoad attribute is set. It makes the ad view visible and
 * posts this view, whose run method builds and sends the ad request. A failed load before the
 * first success schedules a retry through the handler after REFRESH_RATE, and detaching removes
 * that handler's pending retry.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalrovex.lib.R;

public class AdLayout extends FrameLayout implements Runnable {

	/**
	 * Five minutes in milliseconds, used as the delay before retrying a failed load.
	 */
	private static final int REFRESH_RATE = 5*60*1000;  
	private static final String TAG = AdLayout.class.getSimpleName();
	/**
	 * Becomes true on the first loaded ad. After that, activate and load failures no longer
	 * request ads.
	 */
	private boolean firstAdReceived;
	private TextView defaultView;
	private AdView adView;
	private Handler refreshHandler;
	private boolean autoLoadOnAttach;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the autoLoad attribute is read, and it defaults to false when absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdLayout);
		final int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i) {
	        int attr = a.getIndex(i);
	        if (attr == R.styleable.AdLayout_autoLoad) {
	        	autoLoadOnAttach = a.getBoolean(attr, false);
	        }
	    }
		
		a.recycle();
		init();
	}
	
	public AdLayout(Context context){
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates the merge layout straight into this frame, so its children become this view's
		// children.
		View rootView = inflater.inflate(R.layout.adlayout_merge, this);
		defaultView = rootView.findViewById(R.id.default_text);
		defaultView.setText( getContext().getResources().getString(R.string.default_ad_text));
		adView = rootView.findViewById(R.id.ad);
		adView.setVisibility(GONE);
		adView.setAdListener(new AdListenerImpl());
		defaultView.setVisibility(VISIBLE);
		refreshHandler = new Handler();
		setBackgroundColor(Color.WHITE);
	}
	
	public void activate(){
		if( !firstAdReceived ){
			adView.setVisibility(VISIBLE);
			// Posting defers the load request to the UI thread's queue instead of running it
			// immediately.
			post(this);
		}
	}

	@Override
	public void run() {
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if( autoLoadOnAttach ){
			activate();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Off screen, a pending retry is dropped.
		refreshHandler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}
	
	private class AdListenerImpl extends AdListener {

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if( !firstAdReceived ){
				// Removing before posting keeps at most one retry pending, even when failures
				// repeat.
				refreshHandler.removeCallbacks(AdLayout.this);
				refreshHandler.postDelayed(AdLayout.this, REFRESH_RATE);
			}
		}

		@Override
		public void onAdLoaded() {
			firstAdReceived = true;
			// The placeholder is hidden only on success, and the ad view stays visible.
			defaultView.setVisibility(GONE);
		}
		
	}

}
