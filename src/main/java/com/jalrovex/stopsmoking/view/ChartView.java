package com.jalrovex.stopsmoking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalrovex.stopsmoking.R;

import java.util.List;

/**
 * Bar chart with one vertical dashed bar per item, its value printed above and its axis caption
 * below the baseline.
 */
public class ChartView extends View {

  private Paint paint;
  private List<String> axis; //list of axis caption positions
  private List<Integer> data; //list of data points
  private float unitHeight = 10;
  private float unitPadding = 2; //padding between units
  private float maxUnitHeight = 10; //max height of unit
  private Paint textPaint;
  private Paint activeTextPaint;
  private float textSize = 20;
  private float textBottomPadding = 10;
  private float axitTextTopPadding = 30;
  
  //index of currently active item in chart
  //if value is less than zero, no item will be highlighted
  private int currentIndex = -1;
  
  private Rect textRectanlge;
  private float chartBaseLine; //Y position on View, where our chart starts
  private float unitWidth;

  public ChartView (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.blue));
    paint.setStyle(Paint.Style.STROKE);
    // Dashes use the initial unitHeight of 10 until onLayout computes it: 8 px with a 2 px gap.
    paint.setPathEffect(new DashPathEffect(new float[] {unitHeight - unitPadding, unitPadding}, 0));
    
    textPaint = new Paint();
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    
    activeTextPaint = new Paint(textPaint);
    activeTextPaint.setColor(getResources().getColor(R.color.blue));

    textRectanlge = new Rect();
  }

  public ChartView (Context context) {
    this(context, null);
  }

  public ChartView (Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
    if(data == null || axis == null) {
      return;
    }
    float roundHeight, lineHeight;
    float dataCount = data.size();
    // Room above the tallest bar for its value label.
    roundHeight = textBottomPadding +  (textPaint.descent() - textPaint.ascent());
    // Room below the baseline for the axis captions.
    lineHeight = axitTextTopPadding + (textPaint.descent() - textPaint.ascent());
    //use descent of used font for computing base height
    chartBaseLine = getHeight() - lineHeight;
    float availableHeight = getHeight() - (roundHeight + lineHeight);
    int maxElement = getMaxValue(data);
    // Scales so the largest value fills availableHeight, capped at maxUnitHeight per unit.
    // Example: 300 px available and a maximum of 50 gives 6 px per unit.
    float height = availableHeight / maxElement;
    unitHeight = Math.min(height, maxUnitHeight);
    paint.setPathEffect(new DashPathEffect(new float[] {unitHeight - unitPadding, unitPadding}, 0));
    // The width is split evenly between bars. The stroke is 2 px narrower than the slot, leaving a
    // gap between bars.
    unitWidth = getWidth() / dataCount;
    paint.setStrokeWidth(unitWidth - 2);
  }
  
  private int getMaxValue(List<Integer> elements) {
    // Returns -1 for an empty list.
    int res = -1;
    for(Integer current : elements) {
      if(current > res) {
        res = current;
      }
    }
    return res;
  }

  public void setData (List<String> axis, List<Integer> data) {
    this.axis = axis;
    this.data = data;
    // onLayout recomputes scale and widths, so drawing reflects new data only after that pass.
    requestLayout();//run measure pass
  }

  @Override
  protected void onDraw (Canvas canvas) {
    super.onDraw(canvas);
    if(data == null || axis == null) {
      return;
    }
    canvas.save();
    // Bars are drawn upward with negative y, and captions go below with positive y.
    canvas.translate(0, chartBaseLine);//start painting from bottom
    // Iterates over axis, so data must be at least as long as axis.
    for(int i = 0; i < axis.size(); i++) {
      drawBar(canvas, i, i == currentIndex);
    }
    canvas.restore();
  }

  private void drawBar (Canvas canvas, int position, boolean active) {
    final String caption = axis.get(position);
    int value = data.get(position);

    float dataHeight = (value * unitHeight);
    float captionPos = (position * unitWidth);

    //get text bounds
    textPaint.getTextBounds(caption, 0, caption.length(), textRectanlge);

    textPaint.setTextAlign(Paint.Align.CENTER);
    //draw data on top of point
    if(value != 0) {
      canvas.drawText(String.valueOf(value), captionPos + unitWidth * 0.5f, -dataHeight - textBottomPadding, textPaint);
    }

    canvas.drawLine(captionPos + unitWidth * 0.5f, 0, captionPos + unitWidth * 0.5f,  -dataHeight, paint);
    
    if(active) {
      canvas.drawText(caption, captionPos + unitWidth * 0.5f, axitTextTopPadding, activeTextPaint);
    }else {
      canvas.drawText(caption, captionPos + unitWidth * 0.5f, axitTextTopPadding, textPaint);
    }
  }



  /**
   * Change active item in list for given position
   * @param position
   */
  public void setCurrentItemIndex (int position) {
    currentIndex = position;
    invalidate();
  }
  
  
}
