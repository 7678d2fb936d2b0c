/*
 * Settings for one display call, filled in by MBitmapService and read by its ViewDisplayer. Every
 * field starts unset, with null bitmaps and no rounding, which gives a plain display.
 */
package com.wellador.cyvideo.utils.bitmap.core;

import android.graphics.Bitmap;

/**
 * How one image is shown: the bitmaps while loading and after a failure, and whether it is cut
 * round.
 */
public class BitmapDisplayConfig {
	private Bitmap loadingBitmap;
	private Bitmap loadFailBitmap;
	private boolean circular;

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public Bitmap getLoadFailBitmap() {
		return loadFailBitmap;
	}

	public void setLoadFailBitmap(Bitmap loadFailBitmap) {
		this.loadFailBitmap = loadFailBitmap;
	}

	public boolean isCircular() {
		return circular;
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}
}
