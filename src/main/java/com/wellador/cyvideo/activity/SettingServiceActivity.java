package com.wellador.cyvideo.activity;

import com.wellador.cyvideo.config.Api;

/**
 * 服务条款页面: 与帮助页面相同, 只是页面地址不同
 */
public class SettingServiceActivity extends SettingHelpActivity {

	@Override
	protected String getPageUrl() {
		return Api.Service_RequestUrl;
	}
}
