package com.jalrovex.stopsmoking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.jalrovex.stopsmoking.R;

/**
 * Shows a default text until the first ad arrives. It is a Runnable so the load request can be
 * posted and later retried.
 */
public class AdLayout extends FrameLayout implements AdListener, Runnable{

  //default ad refresh rate in millis(if first ad wasn't loaded)
  private static final int REFRESH_RATE = 5 * 60 * 1000; //would be 5 minutes
  
  private AdView adView;
  private TextView defaultView;
  private boolean firstAdReceived;
  private Handler refreshHandler; //handler for refresh ads if first ad wasn't' loaded
  private boolean autoLoadOnAttach;
  
  public AdLayout (Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdLayout);
    
    int N = a.getIndexCount();
    for (int i = 0; i < N; ++i) {
        int attr = a.getIndex(i);
        switch (attr) {
        case R.styleable.AdLayout_autoLoad:
        	autoLoadOnAttach = a.getBoolean(attr, false);
        	break;
        default:
            break;
        }
    }
    a.recycle();
    init();
  }

  private void init () {
    View root = LayoutInflater.from(getContext()).inflate(R.layout.adlayout_merge, this);

    defaultView = root.findViewById(R.id.default_text);
    //initialize default sentence
    defaultView.setText(Html.fromHtml(getContext().getResources().getString(R.string.default_ad_text)));

    adView = root.findViewById(R.id.ad);
    adView.setAdListener(this);

    //by defaulf adView is invisible, but it will be shown after activation
    adView.setVisibility(View.GONE);
    defaultView.setVisibility(View.VISIBLE);
    
    refreshHandler = new Handler();
  }
  
  public AdLayout (Context context) {
    super(context);
    init();
  }


  @Override
  public void onDismissScreen (Ad arg0) {
  }

  @Override
  public void onFailedToReceiveAd (Ad arg0, AdRequest.ErrorCode arg1) {
    //if first ad was not received, let's try another receive later
    if(!firstAdReceived) {
      refreshHandler.removeCallbacks(this);
      refreshHandler.postDelayed(this, REFRESH_RATE);
    }
  }

  @Override
  public void onLeaveApplication (Ad arg0) {
  }

  @Override
  public void onPresentScreen (Ad arg0) {
  }

  @Override
  public void onReceiveAd (Ad arg0) {
    firstAdReceived = true;
    // Only the placeholder is hidden; adView was already made visible by activate.
    defaultView.setVisibility(View.GONE);
  }

  
  /**
   * Have to call to initialize ad-ViewGroup and start loading 
   * ad process
   */
  public void activate () {
    // After the first ad has arrived, further calls do nothing.
    if(!firstAdReceived) {
      adView.setVisibility(View.VISIBLE);
      // Runs loadAd on the UI thread later rather than inside this call.
      post(this); //put to UI-thread queue
    }
  }

  @Override
  public void run () {
    //here we can make ad request
    adView.loadAd(new AdRequest());
  }
  
  @Override
  protected void onAttachedToWindow () {
  	super.onAttachedToWindow();
  	// Set only by the two-argument constructor from XML attributes; the context-only constructor
  	// leaves it false.
  	if (autoLoadOnAttach) {
  		activate();
  	}
  }

  @Override
  protected void onDetachedFromWindow () {
    // Off screen, a pending retry is dropped.
    refreshHandler.removeCallbacks(this);
    super.onDetachedFromWindow();
  }
}
