/*
 * Holds process-wide caches of user data keyed by uid: full UserInfoM records, experience levels,
 * wealth levels and VIP markers. The maps are static fields, so they are shared whichever instance
 * hands them out. Callers get them through the singleton and read or write them directly.
 */
package com.wellador.cyvideo.service.utils;

import com.wellador.cyvideo.bean.UserInfoM;

import java.util.concurrent.ConcurrentHashMap;

public class UserInfoManager {

	private static UserInfoManager uInfoInstance;
	private static ConcurrentHashMap<String, UserInfoM> uInfoMap = new ConcurrentHashMap<String, UserInfoM>();
	private static ConcurrentHashMap<String, String> expLevelMap = new ConcurrentHashMap<String, String>();
	private static ConcurrentHashMap<String, String> richLevelMap = new ConcurrentHashMap<String, String>();
	private static ConcurrentHashMap<String, String> vipMap = new ConcurrentHashMap<String, String>();
	
	private UserInfoManager(){}
	
	public static UserInfoManager getInstance(){
		// The instance is created on the first call and reused afterwards.
		if (uInfoInstance == null){
			uInfoInstance = new UserInfoManager();
		}
		return uInfoInstance;
	}
	
	public ConcurrentHashMap<String, UserInfoM> getuInfoMap(){
		return uInfoMap;
	}
	
	public ConcurrentHashMap<String, String> getExpLevelMap(){
		return expLevelMap;
	}
	
	public ConcurrentHashMap<String, String> getRichLevelMap(){
		return richLevelMap;
	}
	
	public ConcurrentHashMap<String, String> getVipMap(){
		return vipMap;
	}
}
