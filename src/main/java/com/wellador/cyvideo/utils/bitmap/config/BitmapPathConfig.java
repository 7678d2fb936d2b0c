/*
 * Builds and creates the storage paths for saved pictures and voice recordings under the external
 * storage root. Every path is built at call time as root/package name/CREATE_USER_NAME, plus a
 * Photographic or VoiceManagement subfolder where needed, so changing CREATE_USER_NAME redirects
 * all later lookups. CreateInitialize makes the three folders only while storage is mounted; the
 * getters only build strings.
 */
package com.wellador.cyvideo.utils.bitmap.config;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 使用说明，保存图片，配置路径
 * 1.所有路由路径统一在这里设置，不可单独更改文件路径，
 * 2.目录结构为 SD卡根目录/包名/用户名，其下有 Photographic 和 VoiceManagement 两个子目录
 * 3.使用前调用 CreateInitialize(context) 创建上述目录
 */
public class BitmapPathConfig {

	/**
	 * Read once when the class loads; OpenCardPath reads the root again on each call instead of
	 * using this field.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();

	public static final String photographic = "Photographic";
	public static final String voiceManagement = "VoiceManagement";

	// 当前用户目录名，切勿改动！否则路径失效
	public static String CREATE_USER_NAME ="admin";

	/**
	 * A null date gives null; a null or empty format falls back to year-month-day with 24-hour
	 * time.
	 */
	public static String date2Str(Date date, String format) {
		if (date == null)
			return null;
		if (format == null || format.length() == 0)
			format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	// 包名/用户名 形式的相对路径
	public static String getSDPath(Context context) {
		// Unlike OpenCardPath there is no storage root in front, e.g. "<package>/admin".
		return getAppInfo(context) + "/" + CREATE_USER_NAME;
	}

	public static void CreateInitialize(Context context){
		createSDCardDir(context);
		createSDCardFile(context);
		createSDCardMeida(context);
	}

	/**
	 * 在SD卡上创建文件夹
	 */
	public static void createSDCardDir(Context context) {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(OpenCardPath(context));
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 在SD卡上创建文件夹
	 */
	public static void createSDCardFile(Context context) {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(OpenCardPath(context) + "/"+photographic);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 在SD卡上创建文件夹,录音文件保存
	 */
	public static void createSDCardMeida(Context context) {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(OpenCardPath(context) + "/"+voiceManagement);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public static String getSDCardFile(Context context,String str) {

		// str is appended as the name inside the Photographic folder.
		return OpenCardPath(context) + "/" +photographic+ "/"+str;
	}

	public static String getSDCardFile(Context context) {

		return OpenCardPath(context) + "/" +photographic+ "/";
	}
	public static String getSDCardFileA(Context context) {

		// Gives root/<package>/admin/Photographic/Photographic.
		return OpenCardPath(context) + "/" +photographic+ "/"+photographic;
	}
	public static String getSDCardVideo(Context context) {

		return OpenCardPath(context) + "/" +voiceManagement+ "/";
	}
	/**
	 * 检测SD是否能用
	 */
	public static boolean checksdCard(Context context) {
		// When storage is not mounted, a short toast is shown before returning false.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (!sdCardExist) {
			Toast.makeText(context, "SD卡不存在，请检查SD卡！",
					Toast.LENGTH_SHORT).show();
			return false;
		}else {
			return true;
		}
	}
	public static String getAppInfo(Context context) {
		String pkName = null;
		try {
			pkName = context.getPackageName();
	
	
		} catch (Exception e) {
		}
		// Any exception leaves this null, and callers then put the text "null" into the path.
		return pkName;
	}

	public static String OpenCardPath(Context context){
		return Environment.getExternalStorageDirectory().getPath()+"/"+getAppInfo(context)+"/"+CREATE_USER_NAME;
	}
}
