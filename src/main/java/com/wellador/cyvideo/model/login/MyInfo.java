/*
 * Holds the signed-in user's profile fields, some of which are loaded from and written back to
 * AppSharedPreference under fixed keys. The constructor runs init, which reads seven keys;
 * saveAcountInfo writes the same seven keys back. clearAccout changes memory only until
 * saveAcountInfo runs. The has* methods test the loaded username and nick.
 */
package com.wellador.cyvideo.model.login;

import com.wellador.cyvideo.app.AppSharedPreference;
import com.wellador.cyvideo.app.VideoApp;
import com.wellador.cyvideo.log.MyLog;

public class MyInfo implements Cloneable{

	//基本用户信息
	public int uid;
	public String username;
	public String password; 
	public String nick;
	public int sex;
	public String avatar;
	public String phoneId;
	public String smsCode;//短信验证码
	public String city;
	public int birthday;	
	
	//拓展信息
	public int pk_win;
	public int pk_lose;
	public int pk_total;
	
	public int accout_type;
	public boolean secondLogin;
	public boolean activeLogout;
	public int ugc_cnt;
	
	/**
	 * Obtained in init; saveAcountInfo depends on it, and the constructor guarantees init has run.
	 */
	AppSharedPreference sharedPreference;
	
	private String tag = MyInfo.class.getSimpleName();
	public MyInfo() {
		init();
	}

	/**
	 * Object.clone copies fields one by one, so the clone shares the same sharedPreference and
	 * String references. Because the class implements Cloneable, the catch branch, which would
	 * return null, is not reached.
	 */
	@Override
	public MyInfo clone() {
		MyInfo myInfo = null;
		try {
			myInfo = (MyInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			MyLog.d(tag,"-MyInfo---CloneNotSupportedException--");
			e.printStackTrace();
		}
		return myInfo;
	}
	
	/**
	 * Blanks username and nick in memory so hasAccountInfo returns false; stored preferences keep
	 * the old values until saveAcountInfo is called.
	 */
	public void clearAccout() {
		username = "";
		nick = "";
	}
	
	/**
	 * sex is set to -1 here and not loaded; the "first_login" key is read into secondLogin. uid,
	 * password and the pk fields are not loaded.
	 */
	public void init() {
		sex = -1;
		sharedPreference = VideoApp.instance.getSharedPreference();
		username = sharedPreference.getString("username");
		nick = sharedPreference.getString("nickname");
		avatar = sharedPreference.getString("avatar");
		secondLogin = sharedPreference.getBoolean("first_login");
		activeLogout = sharedPreference.getBoolean("active_logout");
		ugc_cnt = sharedPreference.getInt("ugc_cnt");
		accout_type = sharedPreference.getInt("account_type");
	}
	
	public void saveAcountInfo() {
		sharedPreference.putString("username", username);
		sharedPreference.putString("nickname",nick);
		sharedPreference.putString("avatar",avatar);
		sharedPreference.putBoolean("first_login",secondLogin);
		sharedPreference.putBoolean("active_logout",activeLogout);
		sharedPreference.putInt("account_type",accout_type);
		sharedPreference.putInt("ugc_cnt",ugc_cnt);
	}
	
	/**
	 * Both fields must be non-empty: username "a" with an empty nick gives false.
	 */
	public boolean hasAccountInfo() {
		return !username.isEmpty() && !nick.isEmpty();
	}
	
	public boolean hasUserName() {
		return !username.isEmpty();
	}
	
	public boolean hasNick() {
		return !nick.isEmpty();
	}
}
