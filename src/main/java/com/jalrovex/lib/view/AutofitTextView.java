package com.jalrovex.lib.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that makes its text size smaller, down from the size it was given, until its text
 * fits its width.
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8;
	private float maxTextSize;

	public AutofitTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refitText(w);
	}

	private void refitText( int width ){
		int available = width - getPaddingLeft() - getPaddingRight();
		// Nothing to fit before layout, nor before the constructor has read the given size.
		if( available <= 0 || maxTextSize <= 0 )
			return;
		String text = getText().toString();
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while( size > MIN_TEXT_SIZE && paint.measureText(text) > available ){
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
