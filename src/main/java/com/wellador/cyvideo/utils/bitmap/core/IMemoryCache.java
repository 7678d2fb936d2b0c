/*
 * Contract for a bitmap cache keyed by string, with removal and clearing.
 */
package com.wellador.cyvideo.utils.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {
	Bitmap get(String key);
	void put(String key, Bitmap value);
	void remove(String key);
	void evictAll();
}
