/*
 * Gives the log file's location under the external storage root, creating its folder on every
 * call.
 */
package com.wellador.cyvideo.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * The log file, &lt;sd root&gt;/com.xcbobo/log.txt; its folder is made when missing.
	 */
	public static File getFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "com.xcbobo");
		// mkdirs returns false when the folder already exists; that result is not checked.
		dir.mkdirs();
		return new File(dir, "log.txt");
	}
}
