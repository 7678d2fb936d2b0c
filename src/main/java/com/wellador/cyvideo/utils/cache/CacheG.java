package com.wellador.cyvideo.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheG {


	/**
	 * 获取缓存的值
	 */
	public static int getCacheInteger(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		int integer=-1;
		// A missing key returns -1, so a stored -1 cannot be told apart from an absent key.
		int receive = sp.getInt(key, integer);
		return receive;
	}

	/**
	 * 获取缓存的值
	 */
	public static String getCacheString(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		String receive = sp.getString(key, null);
		return receive;
	}
	/**
	 * 获取缓存的值
	 */
	public static long getCacheLong(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// A missing key returns 0, and the boolean getter returns false. Reading a key stored as
		// another type throws ClassCastException.
		long receive = sp.getLong(key, 0);
		return receive;
	}
	public static boolean getCacheBoolean(Context cxt, String spName, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		boolean receive = sp.getBoolean(key, false);
		return receive;
	}


}
