/*
 * Writes typed values into a named SharedPreferences file in private mode, one key per call. Each
 * overload opens the file by name, edits one key and commits, so the value is stored when the
 * method returns and CacheG can read it back with the same spName and key.
 */
package com.wellador.cyvideo.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheP {
	
	/**
	 * 保存cache
	 */
	public static void putCache(Context cxt, String spName, String key, String value) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		sp.edit().putString(key, value).commit();
	}
	
	/**
	 * 保存cache
	 */
	public static void putCache(Context cxt, String spName, String key, int value) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 保存cache
	 */
	public static void putCache(Context cxt, String spName, String key, Boolean value) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// The Boolean is unboxed here, so a null value throws NullPointerException.
		sp.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 保存cache
	 */
	public static void putCache(Context cxt, String spName, String key, float value) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putFloat(key, value).commit();
	}

	/**
	 * 保存cache
	 */
	public static void putCache(Context cxt, String spName, String key, long value) {
		SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}


}
