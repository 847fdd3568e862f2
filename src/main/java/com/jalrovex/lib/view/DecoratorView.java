package com.jalrovex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalrovex.lib.R;

public class DecoratorView extends View {

	private float zwidth;
	private Path path;
	private Paint paint;

	public DecoratorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DecoratorView);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		path = new Path();
		
		final int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i) {
	        int attr = a.getIndex(i);
	        if (attr == R.styleable.DecoratorView_zwidth) {
	            zwidth = a.getDimension(attr, 0);
	        } else if (attr == R.styleable.DecoratorView_color_bg) {
	        	paint.setColor(a.getColor(attr, 0));
	        }
	    }

	    a.recycle();
	}
	
	/**
	 * Leaves path and paint null, which onDraw checks for. zwidth stays 0, so onLayout builds no
	 * path.
	 */
	public DecoratorView(Context context) {
		super(context);
	}

	/**
	 * Rebuilds the zigzag only when the bounds change. Each zwidth step adds one V, zwidth/2 down
	 * to the bottom edge and zwidth/2 back up. E.g. width 100 and zwidth 20 gives 5 Vs. Without a
	 * positive zwidth there is no zigzag.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if( !changed || zwidth <= 0 )
			return;
		float width = getWidth();
		path.rewind();
		float offset = zwidth*0.5f;
		
		for( float xOffset = 0 ; xOffset < width ;xOffset +=zwidth ){
			path.rLineTo(offset, getHeight());
			path.rLineTo(offset, -getHeight());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( path !=null && paint != null ){
			canvas.drawPath(path, paint);
		}
	}
}
