/*
 * Wraps android.util.Base64 to encode text, with the charset fixed to UTF-8 so the output does not
 * depend on the device default.
 */
package com.wellador.cyvideo.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Coder {

	/**
	 * Base64 of the UTF-8 bytes of s, on one line.
	 */
	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
