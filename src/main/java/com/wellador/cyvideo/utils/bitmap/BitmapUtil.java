/*
 * Loads a drawable resource downsampled toward the size it will be shown at, so that less memory
 * is used than for a full decode.
 */
package com.wellador.cyvideo.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * Decodes a resource at the largest power-of-two reduction that still covers reqWidth x
	 * reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
		// allocated, and the call returns null.
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		// For 1000x800 asking 300x300: halving to 500x400 still covers it, so 2; 250x200 does not,
		// so inSampleSize stays 2.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight)
			inSampleSize *= 2;
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
