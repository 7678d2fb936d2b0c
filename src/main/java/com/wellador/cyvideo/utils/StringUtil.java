/*
 * Emptiness test that accepts null; whitespace such as " " counts as not empty.
 */
package com.wellador.cyvideo.utils;

public class StringUtil {

	/**
	 * True for null or "".
	 */
	public static boolean strIsEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
