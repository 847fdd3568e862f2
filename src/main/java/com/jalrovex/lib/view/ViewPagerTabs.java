/*
 * Builds a row of tab buttons for a ViewPager and draws a sliding indicator drawable under them.
 * setViewPager registers the row as page-change listener and inflates one button per adapter page,
 * with optional separators between them. A button click selects its page, and page scroll
 * callbacks record the current position and offset. dispatchDraw then paints the indicator behind
 * the children, interpolated between the current tab and the next one.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalrovex.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Holds only the buttons, in page order, so an index here equals a page index even when
     * separator views sit between them among the children.
     */
    private List<Button> tabViews = new ArrayList<Button>();
    private int scrollFromViewIndex;
    private float scrolledPercent;
    private int tabViewId;
    private int separatorViewId;
    private Drawable activeTabIndicator;
    private Rect activeViewRect;
    private Rect nextViewRect;

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ViewPagerTabs_tab_view) {
                tabViewId = a.getResourceId(attr, 0);
            } else if (attr == R.styleable.ViewPagerTabs_separator_view) {
                separatorViewId = a.getResourceId(attr, 0);
            } else if (attr == R.styleable.ViewPagerTabs_active_tab_drawable) {
                activeTabIndicator = getResources().getDrawable(a.getResourceId(attr, 0));
            }
        }
        a.recycle();
        activeViewRect = new Rect();
        nextViewRect = new Rect();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        setupButtons();
    }

    /**
     * The adapter must already be set on the pager; without one no buttons are created.
     */
    private void setupButtons() {
        if (viewPager.getAdapter() == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            Button view = (Button) inflater.inflate(tabViewId, this, false);
            view.setText(viewPager.getAdapter().getPageTitle(i));
            view.setOnClickListener(this);
            // The page index is kept in the tag and read back in onClick.
            view.setTag(i);
            addView(view);
            tabViews.add(view);

            // This adds count - 1 separators: with three pages, one goes after the first button
            // and one after the second.
            if (separatorViewId != 0 && i < count - 1) {
                View separator = inflater.inflate(separatorViewId, this, false);
                addView(separator);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.scrolledPercent = positionOffset;
        this.scrollFromViewIndex = position;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        viewPager.setCurrentItem(index, true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Example: a current tab centre of 50, a next tab centre of 150 and an offset of 0.4 shift
        // the indicator by round(100 * 0.4) = 40 pixels toward the next tab; the last tab has no
        // next one, so the indicator stays on it.
        if (!tabViews.isEmpty()) {
            tabViews.get(scrollFromViewIndex).getHitRect(activeViewRect);
            if (scrollFromViewIndex + 1 < tabViews.size()) {
                tabViews.get(scrollFromViewIndex + 1).getHitRect(nextViewRect);
                float diffX = (nextViewRect.exactCenterX() - activeViewRect.exactCenterX()) * scrolledPercent;
                activeViewRect.offset(Math.round(diffX), 0);
            }
            activeTabIndicator.setBounds(activeViewRect);
            activeTabIndicator.draw(canvas);
        }
        // Drawn before super.dispatchDraw so the indicator lies beneath the buttons.
        super.dispatchDraw(canvas);
    }
}
