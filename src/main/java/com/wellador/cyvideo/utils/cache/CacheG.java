/*
 * Reads typed values from a named SharedPreferences file in private mode, returning a fixed
 * default when the key is absent. The values are written by the matching putCache overloads with
 * the same spName and key.
 */
package com.wellador.cyvideo.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheG {


	/**
	 * 获取缓存的值
	 */
	public static int getCacheInteger(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// A missing key gives -1, so a stored -1 looks the same as no value.
		return sp.getInt(key, -1);
	}

	/**
	 * 获取缓存的值
	 */
	public static String getCacheString(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	/**
	 * 获取缓存的值
	 */
	public static long getCacheLong(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// A missing key gives 0.
		return sp.getLong(key, 0);
	}
	public static boolean getCacheBoolean(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}


}
