package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for android-viewbadger's BadgeView: a small red label with white text over a corner
 * of its target view. show() puts the target and the badge in a FrameLayout that takes the
 * target's place and layout parameters.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private final View mTarget;
	private int mPosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		float density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setTextSize(10);
		setGravity(Gravity.CENTER);
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
	}

	public void setBadgePosition(int position) {
		mPosition = position;
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = position;
			requestLayout();
		}
	}

	/**
	 * Wraps the target on the first show only; viewbadger's BadgeView wraps it already in its
	 * constructor.
	 */
	public void show() {
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
			FrameLayout frame = new FrameLayout(getContext());
			parent.removeView(mTarget);
			frame.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mPosition));
			parent.addView(frame, index, lp);
		}
		setVisibility(View.VISIBLE);
	}
}
