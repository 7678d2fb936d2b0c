package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics MobclickAgent: no statistics are sent, every call does nothing.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
