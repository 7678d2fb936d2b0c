package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (v0.3.x): makes a danmaku of a type; only
 * right-to-left scrolling ones exist here, any other type gives null.
 */
public class DanmakuFactory {

	public static BaseDanmaku createDanmaku(int type) {
		return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
	}
}
