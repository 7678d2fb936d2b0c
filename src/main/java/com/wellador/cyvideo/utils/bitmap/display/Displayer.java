/*
 * Callbacks that show a bitmap on a view after loading succeeds, using the display config, or
 * after it fails.
 */
package com.wellador.cyvideo.utils.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.wellador.cyvideo.utils.bitmap.core.BitmapDisplayConfig;

/**
 * 图片加载成功或失败后在UI上的显示
 */
public interface Displayer {
	void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);
	void loadFailDisplay(View imageView, Bitmap bitmap);
}
