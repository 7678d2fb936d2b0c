package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (v0.3.x): the danmaku clock, in ms since start.
 */
public class DanmakuTimer {

	public long currMillisecond;
}
