/*
 * A button that accepts touches only inside a circle centred on the view. The radius is half the
 * smaller side and is recomputed on each layout. Before the first layout the radius is 0, so every
 * touch is rejected.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.jalrovex.lib.util.GeomUtils;

public class RoundButton extends Button {

	private int touchRadius;

	public RoundButton(Context context) {
		super(context);
	}
	
	public RoundButton(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
	
	public RoundButton(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Measures from the view centre to the touch point, both in the view's own coordinates.
		double distance = GeomUtils.distance(getWidth()/2, getHeight()/2, event.getX(), event.getY());
		
		if( distance < touchRadius ){
			return super.onTouchEvent(event);
		} else {
			// Touches on or beyond the radius, such as the corners of a square button, are not
			// consumed and never reach the button's click handling.
			return false;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		touchRadius = Math.min(getWidth(), getHeight())/2;
	}
	
}
