package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Stand-in for DanmakuFlameMaster's ILoader (v0.3.x): reads a danmaku file for a parser.
 */
public interface ILoader {

	void load(InputStream in) throws IllegalDataException;

	IDataSource<?> getDataSource();
}
