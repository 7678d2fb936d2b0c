/*
 * Works out the storage root the app writes under and builds its working folders from it. A root
 * saved with saveSDPath is read back by getSDcardPath, which falls back to GetSdcardPath's default
 * when nothing is saved. Each path getter reads the root again on every call, so a newly saved
 * root applies to the next path asked for.
 */
package com.wellador.cyvideo.utils.image;

import android.content.Context;
import android.text.TextUtils;

import com.wellador.cyvideo.utils.cache.CacheG;
import com.wellador.cyvideo.utils.cache.CacheP;

import java.util.Map;

/**
 * SdCard 配置设置
 */
public class SdCardConfig {

	/**
	 * 获取SD卡列表数据
	 */
	public static Map<String, String> getSDList() {
		return GetSdcardPath.getExternalStorageDirectory();
	}

	/**
	 * 保存SDcard根目录，为空时保存默认SD卡路径
	 */
	public static void saveSDPath(Context context, String sdPath) {
		// A null or empty sdPath stores the default root instead of an empty value.
		CacheP.putCache(context, CACHE_SDCONFIG, "sdPath", TextUtils.isEmpty(sdPath) ? GetSdcardPath.getSDCardPath()
				: sdPath);
	}

	/**
	 * 获取SDcard根目录，未保存时返回默认SD卡路径
	 */
	public static String getSDcardPath(Context context) {
		String path = CacheG.getCacheString(context, CACHE_SDCONFIG, "sdPath");
		if (TextUtils.isEmpty(path))
			path = GetSdcardPath.getSDCardPath();
		return path;
	}

	public static final String ROOTDIR = "com.xcbobo";
	private static final String CACHE_SDCONFIG = "sdConfig";

	/**
	 * 获取基础存储路径
	 */
	public static String getStartSavePath(Context context) {
		// Joins root, ROOTDIR and a subfolder with "/": a root of /sd gives /sd/com.xcbobo/flush,
		// and the two getters below build /sd/com.xcbobo/cache and /sd/com.xcbobo/cache/image the
		// same way.
		StringBuffer sb = new StringBuffer();
		sb.append(getSDcardPath(context));
		sb.append("/").append(ROOTDIR).append("/flush");
		return sb.toString();
	}

	/**
	 * 获取缓存路径
	 */
	public static String getCachePath(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getSDcardPath(context));
		sb.append("/").append(ROOTDIR).append("/cache");
		return sb.toString();
	}

	/**
	 * 获取图片缓存路径
	 */
	public static String getImageCachePath(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getSDcardPath(context));
		sb.append("/").append(ROOTDIR).append("/cache").append("/image");
		return sb.toString();
	}
}
