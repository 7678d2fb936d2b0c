package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (v0.3.x): one comment, and what it looks like.
 */
public class BaseDanmaku {

	/** scrolls from right to left */
	public static final int TYPE_SCROLL_RL = 1;

	public CharSequence text;
	/** time it appears, on the view's clock (ms) */
	public long time;
	public float textSize;
	public int textColor;
	public int textShadowColor;
	public int underlineColor;
	public int padding;
	public byte priority;
	public boolean isLive;
}
