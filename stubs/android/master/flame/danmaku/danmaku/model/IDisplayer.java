package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's IDisplayer (v0.3.x): the screen a parser's danmaku are drawn on.
 */
public interface IDisplayer {

	float getDensity();
}
