/*
 * Service terms page built on SettingHelpActivity, which asks this class for its page address
 * through getPageUrl.
 */
package com.wellador.cyvideo.activity;

import android.widget.TextView;

import com.wellador.cyvideo.config.Api;
import com.wellador.xiaocaobobo.R;

/**
 * 服务条款页面: 与帮助页面相同, 只是页面地址和标题不同
 */
public class SettingServiceActivity extends SettingHelpActivity {

	@Override
	public void initView() {
		// The title is set after the parent's setup has run, so this text is applied last.
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(R.string.acc_about_service);
	}

	@Override
	protected String getPageUrl() {
		return Api.Service_RequestUrl;
	}
}
