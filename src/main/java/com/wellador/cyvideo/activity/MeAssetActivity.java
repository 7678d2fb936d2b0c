/*
 * Tab screen for three asset pages, where each tab opens its own activity; the screen also keeps a
 * static reference to itself in context.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellador.xiaocaobobo.R;

/**
 * 我的资产: VIP、座驾、守护三个标签, 每个标签打开它的页面
 */
public class MeAssetActivity extends Activity implements View.OnClickListener {
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_asset_tabs);
		context = this;
		findViewById(R.id.me_asset_tab_vip).setOnClickListener(this);
		findViewById(R.id.me_asset_tab_car).setOnClickListener(this);
		findViewById(R.id.me_asset_tab_guard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the VIP or car tab opens the guard page, which works because the
		// three tabs are the only views given this listener.
		Class<?> tab = v.getId() == R.id.me_asset_tab_vip ? MeAssetVipActivity.class
				: v.getId() == R.id.me_asset_tab_car ? MeAssetCarActivity.class : MeAssetGuardActivity.class;
		startActivity(new Intent(this, tab));
	}
}
