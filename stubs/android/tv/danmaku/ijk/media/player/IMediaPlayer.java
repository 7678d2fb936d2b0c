package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IMediaPlayer: only the listener interfaces the app implements.
 * Nothing decodes video here; see tv.danmaku.ijk.media.widget.VideoView.
 */
public interface IMediaPlayer {

	/**
	 * ijkplayer's IMediaPlayer also declares the player's own calls, such as setDataSource,
	 * prepareAsync, start and release, but this stub has none of them.
	 */
	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}
