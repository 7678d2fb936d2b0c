/*
 * Device network helpers: a connection check that passes straight to NetworkUtil, and a scan of
 * network interfaces for the device's own IPv4 address.
 */
package com.wellador.cyvideo.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AndroidUtil {

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.isNetworkConnected(context);
	}

	/**
	 * The first IPv4 address of the device that is not a loopback, or "" when there is none.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			// Interfaces come in the order the platform lists them, so when several are up the
			// first listed wins; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
		}
		// Also returned when listing interfaces throws SocketException; context is not used.
		return "";
	}
}
