package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ijkplayer widget WaterWaveView, the "loading" view shown while a stream
 * starts: a water level that rises while it waves, with a line of text over it.
 */
public class WaterWaveView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";
	private boolean mWaving;
	private int mLevel;

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void startWave() {
		mWaving = true;
		invalidate();
	}

	public void stopWave() {
		mWaving = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (mWaving) {
			mLevel = (mLevel + 2) % 100;
			postInvalidateDelayed(50);
		}
		mPaint.setColor(0x6633b5e5);
		canvas.drawRect(0, h - h * mLevel / 100f, w, h, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(mText, w / 2f, h / 2f, mPaint);
	}
}
