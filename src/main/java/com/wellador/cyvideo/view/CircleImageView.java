/*
 * Replaces ImageView drawing with a circle filled by the current drawable. The drawable becomes a
 * bitmap, is scaled so its shorter side matches the circle's diameter, is centred in the padded
 * area, and is painted through a BitmapShader. super.onDraw is never called, so scaleType has no
 * effect. MBitmapService skips its own rounding for this view.
 */
package com.wellador.cyvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image as a circle, centred and cropped to the view.
 */
public class CircleImageView extends ImageView {
	/**
	 * paint and matrix are reused on every draw so that they are not reallocated each frame.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Draws nothing without an image or before layout gives the view room.
		if (bitmap == null || w <= 0 || h <= 0)
			return;
		float d = Math.min(w, h);
		// Centre-crop scaling: a 400x200 bitmap in a 100x100 area gives d = 100 and scale 0.5, so
		// it is drawn at 200x100.
		float scale = d / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centres the scaled bitmap in the padded area; in that example the x offset is (100 -
		// 200) / 2 = -50, so the middle 100 columns lie under the circle.
		matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
		// A new shader is built on each draw, so a changed drawable shows on the next invalidate.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, d / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is used directly.
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no intrinsic size, such as a plain colour, give null, so nothing is
		// drawn.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return null;
		// Other drawables are redrawn into a new bitmap at their intrinsic size on every draw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
