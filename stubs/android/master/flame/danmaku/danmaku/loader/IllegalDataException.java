package master.flame.danmaku.danmaku.loader;

/**
 * Stand-in for DanmakuFlameMaster's IllegalDataException (v0.3.x): a danmaku file that cannot be read.
 */
public class IllegalDataException extends Exception {

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
