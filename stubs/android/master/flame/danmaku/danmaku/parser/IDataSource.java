package master.flame.danmaku.danmaku.parser;

/**
 * Stand-in for DanmakuFlameMaster's IDataSource (v0.3.x): the loaded danmaku data a parser reads.
 */
public interface IDataSource<T> {

	T data();
}
