/*
 * Help screen: if there is no network it shows a toast and closes. Otherwise a WebView with
 * JavaScript enabled loads the page from getPageUrl() and keeps link navigation inside itself. The
 * page can call the "demo" object's clickOnAndroid, which posts a call to the page's wave()
 * function back through mHandler. The back key steps through the WebView's history before it
 * leaves the screen.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.xiaocaobobo.R;

@SuppressLint("JavascriptInterface")
public class SettingHelpActivity extends Activity {
	private static final String TAG = SettingHelpActivity.class.getSimpleName();
	private WebView mWebView;
	/**
	 * Lets the JavaScript callback move its loadUrl call onto the thread that created the
	 * activity.
	 */
	private Handler mHandler = new Handler();
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_help_webview);
		context = this;
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(getApplicationContext(),
					context.getString(R.string.xiu_msg_no_network),
					Toast.LENGTH_SHORT).show();
			SettingHelpActivity.this.finish();
		} else {
			initView();
		}
	}

	public void initView() {
		ImageView backBtn = (ImageView) this.findViewById(R.id.left_bt);
		TextView title = (TextView) this.findViewById(R.id.title_text);
		title.setText(R.string.xiu_help_title);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
				view.loadUrl(url);
				// Returning true tells the WebView the load has been handled here, after loadUrl
				// has opened the link in this same view.
				return true;
			}
		});
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// WebView runs JavaScript interface methods on a background thread, so loadUrl
				// must be posted rather than called directly.
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:wave()");
					}
				});
			}
		}, "demo");
		mWebView.loadUrl(getPageUrl());
	}

	/**
	 * Protected, so a subclass can load a different page through the same screen setup.
	 */
	protected String getPageUrl() {
		return Api.FAQ_RequestUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to the previous page; only when there is no history does it fall through
		// to the default close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
