package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster's Danmakus (v0.3.x): a list of danmaku.
 */
public class Danmakus extends ArrayList<BaseDanmaku> {
}
