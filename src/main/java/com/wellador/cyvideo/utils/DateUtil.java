/*
 * Turns text timestamps in milliseconds into a date, or a date with hours and minutes, in the
 * device's time zone.
 */
package com.wellador.cyvideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the server's timestamps: text of milliseconds since 1970.
 */
public class DateUtil {

	public static String getTimeStampFormat(String timeStamp) {
		// Long.parseLong throws NumberFormatException for null or non-numeric text; "86400000"
		// gives 1970-01-02 in UTC.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timeStamp)));
	}

	public static String getTimeStampFormatWithH(String timeStamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(timeStamp)));
	}
}
