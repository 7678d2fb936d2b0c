package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the app's ijkplayer VideoView (a live-stream player view). It decodes nothing:
 * it takes the path "url -Ttoken", keeps the url and the token apart, and on start() reports
 * the stream as started to the views it was given (buffering indicator, wave view, cover image).
 * The error and completion listeners are kept; with no decoder they are never called.
 */
public class VideoView extends View {

	private String mVideoPath;
	private String mToken;
	private View mBufferingIndicator;
	private WaterWaveView mWaveView;
	private ImageView mCover;
	private boolean mFirstLoad = true;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		// "rtmp://host/app/room -Ttoken": the token is an option for the stream, not part of its url
		int t = path.indexOf(" -T");
		mVideoPath = t < 0 ? path : path.substring(0, t).trim();
		mToken = t < 0 ? null : path.substring(t + 3).trim();
	}

	public void setMediaBufferingIndicator(View bufferingIndicator) {
		mBufferingIndicator = bufferingIndicator;
	}

	public void setWave_view(WaterWaveView waveView) {
		mWaveView = waveView;
	}

	public void setTest(ImageView cover) {
		mCover = cover;
	}

	public void setFirstLoad(boolean firstLoad) {
		mFirstLoad = firstLoad;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void start() {
		if (mVideoPath == null) {
			return;
		}
		if (mBufferingIndicator != null) {
			mBufferingIndicator.setVisibility(View.GONE);
		}
		if (mFirstLoad) {
			// the loading wave and the cover image stay up until the first picture
			if (mWaveView != null) {
				mWaveView.stopWave();
				mWaveView.setVisibility(View.GONE);
			}
			if (mCover != null) {
				mCover.setVisibility(View.GONE);
			}
			mFirstLoad = false;
		}
	}
}
