package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakuView (v0.3.x), the danmaku ("bullet comment") view
 * as the app calls it; the view is master.flame.danmaku.ui.widget.DanmakuView.
 */
public interface IDanmakuView {

	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	boolean isPrepared();

	void start();

	boolean isPaused();

	void pause();

	void resume();

	void release();

	void show();

	void hide();

	void setVisibility(int visibility);

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	long getCurrentTime();

	void addDanmaku(BaseDanmaku item);
}
