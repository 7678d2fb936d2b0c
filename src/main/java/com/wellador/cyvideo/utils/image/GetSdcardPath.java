/*
 * Collects storage roots keyed by a short name, keeping insertion order so the primary volume is
 * listed first.
 */
package com.wellador.cyvideo.utils.image;

import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The external storage volumes of the device.
 */
public class GetSdcardPath {

	/**
	 * Name to path: the default storage as "sdcard", then each readable volume listed in
	 * SECONDARY_STORAGE.
	 */
	public static Map<String, String> getExternalStorageDirectory() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Always present and always first, whether or not the volume is mounted.
		map.put("sdcard", getSDCardPath());
		// When set, this holds several paths joined by File.pathSeparator, ':' on Android.
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(File.pathSeparator)) {
				File dir = new File(path);
				// Keyed by the folder's last name, so two volumes with the same last segment keep
				// only the later one, and one named "sdcard" replaces the primary entry.
				if (dir.isDirectory() && dir.canRead())
					map.put(dir.getName(), dir.getPath());
			}
		}
		return map;
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
