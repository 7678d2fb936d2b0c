/*
 * Wrapper over the app's default SharedPreferences: each put opens an editor and commits it, so
 * the value is written before the call returns.
 */
package com.wellador.cyvideo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences. A missing key reads as 0, "" or false.
 */
public class AppSharedPreference {

	private SharedPreferences sp;

	public AppSharedPreference(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A stored 0 and a missing key read the same, as do "" and false for the other getters.
	 */
	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putInt(String key, int value) {
		// commit writes synchronously on the calling thread, so calling this from the UI thread
		// blocks it until the write ends.
		sp.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
