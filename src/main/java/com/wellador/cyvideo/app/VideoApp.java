/*
 * Sets up process-wide services when the app starts and holds device and level data for the rest
 * of the app. onCreate publishes itself in the static instance, creates the shared preference
 * wrapper and starts push. It then creates the login and room singletons, points the image cache
 * at the files directory, looks up location, listens for connectivity changes and installs the
 * crash handler. Two concurrent maps keyed by string hold streamer and user levels, and their
 * setters replace a whole map.
 */
package com.wellador.cyvideo.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.wellador.cyvideo.handler.NetworkHandler;
import com.wellador.cyvideo.log.CrashHandler;
import com.wellador.cyvideo.model.login.LoginModel;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.networker.ConnectivityReceiver;
import com.wellador.cyvideo.networker.imageLoaderModel;
import com.wellador.cyvideo.utils.LocationUtils;

import java.util.concurrent.ConcurrentHashMap;

public class VideoApp extends Application {
	/**
	 * Null until onCreate runs for the process.
	 */
	public static VideoApp instance;
	private String os_ver;
	private String mUniqueID;
	private String phone_model;
	private AppSharedPreference sharedPreference;
	private Handler mHandler;

    /**
     * 主播等级
     */
    private ConcurrentHashMap<String, String> expLevel = new ConcurrentHashMap<String, String>();

    /**
     * 用户等级
     */
    private ConcurrentHashMap<String, String> richLevel = new ConcurrentHashMap<String, String>();

	@Override
	public void onCreate() {
		// Assigned before anything else, so code started later in onCreate can already reach
		// instance.
		instance = this;
		sharedPreference = new AppSharedPreference(this);
        // 推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
		Log.d("GTapp", "app create!");
		os_ver = Build.VERSION.RELEASE;
		super.onCreate();
		initImageLoader(getApplicationContext());

		mHandler = new Handler(getMainLooper());
		LoginModel.getInstance();
		RoomModel.getInstance();
		imageLoaderModel.getInstance().setCache2File(true);
		imageLoaderModel.getInstance().setCachedDir(
				this.getApplicationContext().getFilesDir().getAbsolutePath());
		LocationUtils.getCNBylocation(this);

		ConnectivityReceiver netChangeReceiver = new ConnectivityReceiver();
		// Registered on the Application, so connectivity broadcasts are received for as long as
		// the process lives.
		this.registerReceiver(
				netChangeReceiver,
				new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));

		new NetworkHandler();

        /**基本错误捕获 */
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
    }

	/**
	 * Has an empty body, so the call in onCreate has no effect.
	 */
	public static void initImageLoader(Context context) {

	}
	
	public String getPhone_model() {
		return phone_model;
	}

	public void setPhone_model(String phone_model) {
		this.phone_model = phone_model;
	}

	public String getOs_ver() {
		return os_ver;
	}

	public void setOs_ver(String os_ver) {
		this.os_ver = os_ver;
	}

	public String getUniqueID() {
		return mUniqueID;
	}
	
	public AppSharedPreference getSharedPreference() {
		return sharedPreference;
	}

	/**
	 * Returns the live map, so writes by one caller are seen by all. ConcurrentHashMap allows
	 * concurrent updates but rejects null keys and values.
	 */
	public ConcurrentHashMap<String, String> getExpLevel() {
		return expLevel;
	}

	/**
	 * Swaps only the reference; anyone still holding the old map keeps reading the old one.
	 */
	public void setExpLevel(ConcurrentHashMap<String, String> expLevel) {
		this.expLevel = expLevel;
	}

	public ConcurrentHashMap<String, String> getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(ConcurrentHashMap<String, String> richLevel) {
		this.richLevel = richLevel;
	}
	
	

}
