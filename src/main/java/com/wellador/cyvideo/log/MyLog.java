/*
 * Tag and message go through unchanged; nothing is filtered here.
 */
package com.wellador.cyvideo.log;

/**
 * The same job as LogHelper.d: hands on to it.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		LogHelper.d(tag, msg);
	}
}
