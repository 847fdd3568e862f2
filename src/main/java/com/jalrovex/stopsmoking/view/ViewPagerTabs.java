/*
 * Builds one tab button per page of a ViewPager and draws a sliding indicator drawable behind them
 * that follows the pager's scroll. setViewPager registers this view as the page change listener
 * and inflates the buttons and separators from layout resources read from XML attributes. Scroll
 * callbacks store the current page and fraction, and dispatchDraw interpolates the indicator
 * between that tab and the next. Clicking a tab scrolls the pager to the page stored in that tab's
 * tag.
 */
package com.jalrovex.stopsmoking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrovex.stopsmoking.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private ViewPager viewPager;
	/**
	 * Holds only the buttons, so the list index equals the page index even though separators also
	 * sit among the children.
	 */
	private List<Button> tabViews = new ArrayList<Button>();
	private float scrolledPercent;
	private Drawable activeTabIndicator;

	private int tabViewId;
	private int separatorViewId;

	/**
	 * Leftmost page visible during a scroll; it starts at 0, the first tab.
	 */
	private int scrollFromViewIndex;

	private Rect nextViewRect;
	private Rect activeViewRect;

	public ViewPagerTabs(Context context, AttributeSet attrs) {
		super(context, attrs);

		// get XML attributes
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ViewPagerTabs);

		int attributesCount = attributes.getIndexCount();

		for (int i = 0; i < attributesCount; i++) {
			int attr = attributes.getIndex(i);
			switch (attr) {
			case R.styleable.ViewPagerTabs_tab_view:
				tabViewId = attributes.getResourceId(attr, 0);
				break;
			case R.styleable.ViewPagerTabs_separator_view:
				separatorViewId = attributes.getResourceId(attr, 0);
				break;
			case R.styleable.ViewPagerTabs_active_tab_drawable:
				activeTabIndicator = getResources().getDrawable(
						attributes.getResourceId(attr, 0));
				break;
			}
		}

		attributes.recycle();

		activeViewRect = new Rect();
		nextViewRect = new Rect();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(this);
		setupButtons();
	}

	private void setupButtons() {
		final int pagesCount = viewPager.getAdapter().getCount();

		LayoutInflater inflator = LayoutInflater.from(getContext());

		Button button;
		View separatorView;

		for (int i = 0; i < pagesCount; i++) {
			// With attachToRoot false the view gets this layout's params but is not added yet;
			// addView adds it below.
			button = (Button) inflator.inflate(tabViewId, this, false);
			button.setText(viewPager.getAdapter().getPageTitle(i));
			button.setOnClickListener(this);
			button.setTag(i);
			addView(button);

			tabViews.add(button);

			// Separators go only between tabs: three pages give button, separator, button,
			// separator, button.
			if (separatorViewId != 0 && i < pagesCount - 1) {
				separatorView = inflator.inflate(separatorViewId, this, false);
				addView(separatorView);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// positionOffset is the fraction, from 0 to 1, by which the pager has moved from page
		// position toward the next page.
		scrolledPercent = positionOffset;
		scrollFromViewIndex = position;

		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onClick(View view) {
		int pageIndex = (Integer) view.getTag();
		viewPager.setCurrentItem(pageIndex, true);
	}

	/**
	 * dispatchDraw draws the child views, so this is the right place to draw
	 * an indicator that is placed under the children and interpolates
	 * between positions.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		tabViews.get(scrollFromViewIndex).getHitRect(activeViewRect);

		// On the last tab there is no next tab, so the indicator stays on its rect unshifted.
		if (scrollFromViewIndex + 1 < tabViews.size()) {
			tabViews.get(scrollFromViewIndex + 1).getHitRect(nextViewRect);

			// offset left and right coordinates according to interpolation
			float offset = (nextViewRect.exactCenterX() - activeViewRect
					.exactCenterX()) * scrolledPercent;
			// For example, tab centres at 50 and 150 with scrolledPercent 0.25 shift the rect 25
			// px to the right.
			activeViewRect.offset(Math.round(offset), 0);
		}

		activeTabIndicator.setBounds(activeViewRect);
		activeTabIndicator.draw(canvas);

		// Children draw after the indicator, so the buttons paint over it.
		super.dispatchDraw(canvas);
	}
}
