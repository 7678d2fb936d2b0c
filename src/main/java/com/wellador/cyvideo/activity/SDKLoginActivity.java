/*
 * Shows an unavailable toast and finishes at once without touching the login state, whatever type
 * extra it was started with, so the caller gets the default result.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.wellador.xiaocaobobo.R;

/**
 * Third-party sign-in (extra "type": 1 QQ, 2 Weibo, 3 WeChat). No sign-in service is wired in:
 * the screen says the sign-in is not available and finishes without logging in.
 */
public class SDKLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(getApplicationContext(), R.string.xiu_sdk_login_unavailable, Toast.LENGTH_SHORT).show();
		finish();
	}
}
