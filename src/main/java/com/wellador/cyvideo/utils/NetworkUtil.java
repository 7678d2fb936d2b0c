/*
 * Tells whether the device is online right now, judged by ConnectivityManager's active network.
 */
package com.wellador.cyvideo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo, with no active network, and a network still connecting both count as
		// not connected.
		return info != null && info.isConnected();
	}
}
