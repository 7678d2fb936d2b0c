/*
 * Plays a GIF by hand with android.graphics.Movie. onDraw maps elapsed uptime to a frame position,
 * draws that frame and asks for the next one. start and time are the shared state: start is when
 * position 0 played, and time is the position last drawn. setPaused freezes time, and on resume
 * moves start back so play continues from that frame.
 */
package com.wellador.cyvideo.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays the GIF named by android:src in a loop, until paused.
 */
@SuppressWarnings("deprecation")
public class GifMovieView extends View {
	private Movie movie;
	private long start;
	private int time;
	private boolean paused;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		// Reads android:src as a raw resource id; with no src, movie stays null and nothing is
		// drawn.
		int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		if (res != 0)
			movie = Movie.decodeStream(getResources().openRawResource(res));
	}

	/**
	 * Paused at position 700 ms and resumed at uptime 10000, start becomes 9300, so the next draw
	 * computes 700 and play carries on.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		// Playing on resumes from the frame shown when paused.
		if (!paused)
			start = SystemClock.uptimeMillis() - time;
		// Redraws now, so the frozen frame or the resumed play shows.
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a movie the default measuring applies; otherwise the GIF's own size is
		// requested, within the parent's limits.
		if (movie == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			// The first draw while playing sets the start time.
			if (start == 0)
				start = now;
			// A duration of 0 falls back to 1000 ms, so the modulo never divides by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			// Loops by remainder: 2500 ms elapsed with a 1000 ms GIF gives time 500.
			time = (int) ((now - start) % duration);
		}
		movie.setTime(time);
		movie.draw(canvas, 0, 0);
		// Only a playing view schedules another frame; a paused one redraws only when invalidated.
		if (!paused)
			postInvalidateOnAnimation();
	}
}
