/*
 * A bare View with only the XML constructor; it measures and draws as a plain View, so it shows
 * nothing of its own.
 */
package com.wellador.cyvideo.weight.datetime.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener and OnWheelScrollListener report on. No screen shows one.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
