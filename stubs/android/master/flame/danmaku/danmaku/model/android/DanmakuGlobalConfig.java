package master.flame.danmaku.danmaku.model.android;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuGlobalConfig (v0.3.x): the settings every danmaku
 * view draws with.
 */
public class DanmakuGlobalConfig {

	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

	/** radius of the shadow drawn around the text, in px (every style is drawn as that shadow here) */
	public float danmakuStyleSize;
	public boolean duplicateMergingEnabled = true;
	/** most danmaku on screen at once; 0 is no limit */
	public int maximumVisibleSize;

	public DanmakuGlobalConfig setDanmakuStyle(int style, float size) {
		danmakuStyleSize = size;
		return this;
	}

	public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enabled) {
		duplicateMergingEnabled = enabled;
		return this;
	}

	public DanmakuGlobalConfig setMaximumVisibleSizeInScreen(int maxSize) {
		maximumVisibleSize = maxSize;
		return this;
	}
}
