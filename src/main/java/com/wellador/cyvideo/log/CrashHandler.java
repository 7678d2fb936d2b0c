/*
 * A single shared instance installs itself as the default uncaught-exception handler and remembers
 * the one it replaced.
 */
package com.wellador.cyvideo.log;

import android.content.Context;
import android.util.Log;

/**
 * Writes an uncaught exception to the log file, then hands it to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Calling init twice would otherwise store this instance as the previous handler and make
		// uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogHelper.writeLine(LogHelper.getLogTime() + " " + thread.getName() + " " + Log.getStackTraceString(ex));
		// Without a previous handler, the exception stops after the log line.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
