/*
 * A subclass with no added code, so layouts can name it in this package while all drawing comes
 * from the superclass.
 */
package com.wellador.cyvideo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading wave under the name VideoPlayerActivity uses: the same view as the ijk widget one.
 */
public class WaterWaveView extends tv.danmaku.ijk.media.widget.WaterWaveView {

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
