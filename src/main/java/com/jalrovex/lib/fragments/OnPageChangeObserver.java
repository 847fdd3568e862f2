/*
 * Fans one ViewPager's page-change callbacks out to any number of registered listeners, in the
 * order they were added. Listeners are kept in a plain list, so one added twice receives each
 * event twice, and remove drops only one occurrence.
 */
package com.jalrovex.lib.fragments;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.LinkedList;

public class OnPageChangeObserver implements OnPageChangeListener {
    private LinkedList<OnPageChangeListener> listeners = new LinkedList<OnPageChangeListener>();

    @Override
    public void onPageScrollStateChanged(int state) {
        // Callbacks must not add or remove listeners: the for-each iterator over the LinkedList
        // would throw ConcurrentModificationException.
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }
}
