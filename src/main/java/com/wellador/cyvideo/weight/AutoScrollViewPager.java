/*
 * Turns pages with a Runnable that reposts itself on the view's message queue; it runs until
 * stopAutoScroll removes it.
 */
package com.wellador.cyvideo.weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every few seconds, from the last back to the first,
 * between startAutoScroll and stopAutoScroll.
 */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * Milliseconds between page turns.
	 */
	private static final long INTERVAL = 4000;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page nothing moves, but the loop keeps running, so pages
			// added later start turning.
			if (adapter != null && adapter.getCount() > 1)
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first stops repeated starts from stacking loops that would turn pages faster.
		removeCallbacks(turn);
		postDelayed(turn, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(turn);
	}
}
