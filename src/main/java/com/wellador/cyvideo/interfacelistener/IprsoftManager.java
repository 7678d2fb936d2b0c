/*
 * Contract that initialises with an Activity, app id and key, then hides, shows or destroys a
 * float button.
 */
package com.wellador.cyvideo.interfacelistener;

import android.app.Activity;

public interface IprsoftManager {
	
	/**
	 * @param context
	 * @param appId
	 * @param appKey
	 */
	public void init(Activity context, int appId, String appKey);
	
	public void onHideFloatButton();
	
	public void onShowFloatButton();
	
	public void onDestoryFloatButton();
}
