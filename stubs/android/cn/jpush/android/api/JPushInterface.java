package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK's JPushInterface (the Maven artifact io.github.jpush:jiguang-sdk
 * is JPush's server API, without this class). No push service here: the device never registers,
 * so its registration id is "".
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
