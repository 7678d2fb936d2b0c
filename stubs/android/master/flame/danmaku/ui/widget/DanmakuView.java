package master.flame.danmaku.ui.widget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (v0.3.x): holds the danmaku it is given and
 * draws each one's text plainly (no spans, no drawing cache, no FPS counter), scrolling right
 * to left over DURATION ms from its time, one row each, under DanmakuGlobalConfig.DEFAULT.
 */
public class DanmakuView extends View implements IDanmakuView {

	private static final long DURATION = 4000;

	private final List<BaseDanmaku> mDanmakus = new ArrayList<BaseDanmaku>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DanmakuTimer mTimer = new DanmakuTimer();
	private DrawHandler.Callback mCallback;
	private boolean mPrepared;
	private long mStartTime = -1;
	private long mPausedAt = -1;

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		mCallback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		final float density = getResources().getDisplayMetrics().density;
		parser.setDisplayer(() -> density);
		// Parses and calls prepared() at once on the calling thread; the library prepares on its
		// draw thread and reports back later.
		mDanmakus.addAll(parser.getDanmakus());
		mPrepared = true;
		if (mCallback != null) {
			mCallback.prepared();
		}
	}

	@Override
	public boolean isPrepared() {
		return mPrepared;
	}

	@Override
	public void start() {
		mStartTime = SystemClock.uptimeMillis();
		mPausedAt = -1;
		invalidate();
	}

	@Override
	public boolean isPaused() {
		return mPausedAt >= 0;
	}

	@Override
	public void pause() {
		if (mStartTime >= 0 && mPausedAt < 0) {
			mPausedAt = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void resume() {
		if (mPausedAt >= 0) {
			mStartTime += SystemClock.uptimeMillis() - mPausedAt;
			mPausedAt = -1;
			invalidate();
		}
	}

	@Override
	public void release() {
		mDanmakus.clear();
		mPrepared = false;
		mStartTime = -1;
		mPausedAt = -1;
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void showFPS(boolean show) {
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public long getCurrentTime() {
		if (mStartTime < 0) {
			return 0;
		}
		return (mPausedAt >= 0 ? mPausedAt : SystemClock.uptimeMillis()) - mStartTime;
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		mDanmakus.add(item);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mStartTime < 0) {
			return;
		}
		DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
		long now = getCurrentTime();
		mTimer.currMillisecond = now;
		if (mCallback != null) {
			mCallback.updateTimer(mTimer);
		}
		float y = 0;
		int shown = 0;
		Set<String> texts = new HashSet<String>();
		for (Iterator<BaseDanmaku> it = mDanmakus.iterator(); it.hasNext();) {
			BaseDanmaku d = it.next();
			if (d.time + DURATION < now) {
				it.remove();
				continue;
			}
			String text = String.valueOf(d.text);
			if (d.time > now || (config.maximumVisibleSize > 0 && shown >= config.maximumVisibleSize)
					|| (config.duplicateMergingEnabled && !texts.add(text))) {
				continue;
			}
			mPaint.setTextSize(d.textSize);
			mPaint.setColor(d.textColor);
			mPaint.setShadowLayer(config.danmakuStyleSize, 0, 0, d.textShadowColor);
			float width = mPaint.measureText(text) + 2 * d.padding;
			float x = getWidth() - (getWidth() + width) * (now - d.time) / DURATION;
			y += d.textSize + 2 * d.padding;
			canvas.drawText(text, x + d.padding, y - d.padding, mPaint);
			if (d.underlineColor != 0) {
				mPaint.setColor(d.underlineColor);
				canvas.drawLine(x, y, x + width, y, mPaint);
			}
			shown++;
		}
		if (!isPaused() && !mDanmakus.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}
}
