/*
 * A plain GridView subclass that adds nothing beyond the XML-inflation constructor it passes to
 * super.
 */
package com.wellador.cyvideo.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of one emoji page.
 */
public class GrapeGridview extends GridView {

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
