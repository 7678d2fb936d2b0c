package com.wellador.cyvideo.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.wellador.xiaocaobobo.R;

/**
 * 我的资产: VIP、座驾、守护三个标签页
 */
public class MeAssetActivity extends TabActivity {
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("vip").setIndicator(getString(R.string.xiu_asset_vip))
				.setContent(new Intent(this, MeAssetVipActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("car").setIndicator(getString(R.string.xiu_asset_car))
				.setContent(new Intent(this, MeAssetCarActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("guard").setIndicator(getString(R.string.xiu_asset_guard))
				.setContent(new Intent(this, MeAssetGuardActivity.class)));
	}
}
