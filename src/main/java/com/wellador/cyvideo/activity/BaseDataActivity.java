package com.wellador.cyvideo.activity;

import com.wellador.cyvideo.activity.base.NBaseActivity;

/**
 * 需要向服务器请求数据的页面基类
 */
public class BaseDataActivity extends NBaseActivity {

	/**
	 * 请求页面数据, 由子类实现
	 */
	protected void requestData() {
	}
}
