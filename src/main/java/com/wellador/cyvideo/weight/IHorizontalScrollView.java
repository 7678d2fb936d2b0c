/*
 * HorizontalScrollView that reports its scroll state to a single OnScrolledListener each time the
 * framework calls computeScroll. It passes the first child's measured width, this view's measured
 * width and getScrollX.
 */
package com.wellador.cyvideo.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IHorizontalScrollView extends HorizontalScrollView {

	private OnScrolledListener onScrolledListener;

	public interface OnScrolledListener {

		public void onScrolled(int totalWidth, int displayWidth,
				int currentPosition);
	}

	public IHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public IHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// A missing listener or a missing child throws NullPointerException, which is swallowed,
		// so nothing is reported. With a 1000-pixel child in a 400-pixel view, the listener gets
		// 1000, 400 and the current scroll offset.
		try {
			onScrolledListener.onScrolled(getChildAt(0).getMeasuredWidth(),
					getMeasuredWidth(), getScrollX());
		} catch (Exception e) {

		}
	}

	public void setOnScrolledListener(OnScrolledListener onScrolledListener) {
		this.onScrolledListener = onScrolledListener;
	}
}
