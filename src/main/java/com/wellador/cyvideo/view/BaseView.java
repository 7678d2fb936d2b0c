/*
 * A FrameLayout with no behaviour of its own; its three standard constructors let subclasses be
 * built in code or inflated from XML, with or without a default style.
 */
package com.wellador.cyvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container that EmojiView and GiftView build their content in.
 */
public class BaseView extends FrameLayout {

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
