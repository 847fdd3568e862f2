/*
 * Base screen for paged content. It inflates a layout holding a view pager and a tab bar, and
 * sends the pager's page changes through one observer that fans them out to registered listeners
 * such as the tab bar.
 */
package com.jalrovex.lib;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrovex.lib.fragments.OnPageChangeObserver;
import com.jalrovex.lib.view.ViewPagerTabs;

public class BasePagerActivity extends BaseActivity {

    private ViewPagerTabs tabView;

    private ViewPager viewPager;

    private OnPageChangeObserver pageChangeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.statistics_activity_layout);

        pageChangeObserver = new OnPageChangeObserver();

        viewPager = findViewById(R.id.view_pager);
        // The pager keeps a single listener here, so the observer is what lets several parties
        // follow page changes.
        viewPager.setOnPageChangeListener(pageChangeObserver);

        tabView = findViewById(R.id.tab_bar);
        pageChangeObserver.addOnPageChangeListener(tabView);
    }

    /**
     * Requires onCreate to have run, since viewPager and tabView are null until then.
     */
    protected void setFragmentPagerAdapter(PagerAdapter adapter){
        viewPager.setAdapter(adapter);
        tabView.setViewPager(viewPager);
        pageChangeObserver.addOnPageChangeListener(tabView);
    }
}
