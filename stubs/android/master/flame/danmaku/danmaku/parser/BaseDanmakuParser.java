package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (v0.3.x): turns loaded data into the
 * danmaku a view starts with. The view hands it its displayer when it prepares.
 */
public abstract class BaseDanmakuParser {

	protected IDataSource<?> mDataSource;
	private IDisplayer mDisp;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer disp) {
		mDisp = disp;
		return this;
	}

	public IDisplayer getDisplayer() {
		return mDisp;
	}

	/**
	 * Parses anew on each call; the library parses once and keeps the result.
	 */
	public Danmakus getDanmakus() {
		return parse();
	}

	protected abstract Danmakus parse();
}
