package com.jalrovex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalrovex.lib.R;

import java.util.List;

public class ChartView extends View {

	private static final float BAR_PADDING = 2;
	// max height of the unit (cigar) or graph
	// if the height of unit is greater, it will be shrinked to this values
	private float maxUnitHeight = 10;
	
	//Height in PIXELS of the one unit of bar
	//dynamically computed within @onLayout
	private float unitHeight = 10;
	
	// Gap between the dashes of a bar
	private float unitPadding = 2;
	
	//Width of the bar, dynamically computed
	private float unitWidth;
	
	//Text size of the bottom
	private float textSize = 20;
	
	//Padding between base-line and text
	//and between text and upper value
	private float textBottomPadding = 10;
	
	//Padding between top line and minute axis text
	private float axitTextTopPadding = 30;
	
	//Position within Y axis where the base line of the chart view
	//will be placed
	private float chartBaseLine;
	
	//Paint used to draw chart contents
	private Paint paint;
	
	//Rectangle used as a container for the text boounds computed
	//by the paint
	private Rect textRectanlge;
	
	//Paint used to draw axis text
	private Paint textPaint;
	
	//Paint used to draw axis text on currently active entry
	private Paint activeTextPaint;
	
	//Labels for X axis
	private List<String> axis;
	
	//Y date points in a chart
	private List<Integer> data;

	// Index of currently active item
	private int currentIndex;
	
	public ChartView(Context context) {
		this(context, null);
	}
	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The other constructors pass through this one, which creates the paints used by onDraw and
	 * drawBar.
	 */
	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentIndex = -1;
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setStyle(Paint.Style.STROKE);
		// Each dash plus its gap spans unitHeight pixels, so one dash stands for one unit. With 10
		// and 2 this gives 8 px dashes with 2 px gaps; onLayout sets it again for its unitHeight.
		paint.setPathEffect(new DashPathEffect(new float[] { unitHeight-unitPadding, unitPadding}, 0));
		
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		activeTextPaint = new Paint(textPaint);
		activeTextPaint.setColor(getResources().getColor(R.color.blue));
		
		textRectanlge = new Rect();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// All sizes come from the data, so nothing is computed until setData has supplied both
		// lists.
		if( data == null || axis == null )
			return;
		
		float numPoints = data.size();
		
		float textHeight = (( textPaint.descent() - textPaint.ascent() )+textBottomPadding);
		float axitTextHeight = (( textPaint.descent() - textPaint.ascent() )+axitTextTopPadding);
		
		//compute lowest string's baseline
		chartBaseLine = getHeight()-axitTextHeight;
		// Fits the tallest bar between the value label above and the axis label below, then caps
		// it at maxUnitHeight. E.g. height 400, 100 reserved and a max of 5 gives 60, capped to
		// 10.
		unitHeight = (getHeight()-(textHeight+axitTextHeight))/getMaxValue(data);
		
		if( unitHeight > maxUnitHeight ){
			unitHeight = maxUnitHeight;
		}
		paint.setPathEffect(new DashPathEffect(new float[] { unitHeight-unitPadding, unitPadding}, 0));
		
		// Gives one equal-width slot per data point. The stroke is narrowed by BAR_PADDING to
		// leave a gap between bars.
		unitWidth = getWidth()/numPoints;
		paint.setStrokeWidth(unitWidth-BAR_PADDING);
	}
	
	private int getMaxValue( List<Integer> data ){
		int maxVal = -1;
		for( int datum : data ){
			if( datum > maxVal ){
				maxVal = datum;
			}
		}
		return maxVal;
	}
	
	/**
	 * axis and data are read in parallel by index, so they must be the same length. onDraw counts
	 * entries by axis.
	 */
	public void setData( List<String> axis, List<Integer> data ){
		this.axis = axis;
		this.data = data;
		requestLayout();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( data == null || axis == null )
			return;
		
		canvas.save();
		
		// After this, y=0 is the base line. Bars and value labels sit at negative y, and axis
		// labels at positive y.
		canvas.translate(0, chartBaseLine);

		for( int i = 0 ; i < axis.size() ; i++ ){
			drawBar( canvas, i, i == currentIndex );
		}
		
		canvas.restore();
	}
	
	private void drawBar( Canvas canvas, int index, boolean isCurrent ){
		
		String axisPoint = axis.get(index);
		int smoked = data.get(index);
		
		float height = smoked*unitHeight;
		float xPoint = index*unitWidth;
		
		textPaint.getTextBounds(axisPoint, 0, axisPoint.length(), textRectanlge);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		// A zero count gets no value label.
		if( smoked!=0 ){
			canvas.drawText(String.valueOf(smoked), xPoint + unitWidth*.5f, -height - textBottomPadding, textPaint);
		}
		
		canvas.drawLine(xPoint + unitWidth*.5f, 0, xPoint + unitWidth*.5f, -height, paint);
		
		if( isCurrent ){
			canvas.drawText(axisPoint, xPoint + unitWidth*.5f, axitTextTopPadding, activeTextPaint);
		} else {
			canvas.drawText(axisPoint, xPoint + unitWidth*.5f, axitTextTopPadding, textPaint);
		}
	
	}
	
	/**
	 * Pass -1 to highlight no entry. This repaints without a new layout.
	 */
	public void setCurrentItemIndex( int idx ){
		currentIndex = idx;
		invalidate();
	}

}
