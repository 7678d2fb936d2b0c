/*
 * Collects an account and password, posts them to the login endpoint, and on a successful JSON
 * reply saves the returned user as the logged-in account before finishing with RESULT_LOGIN.
 * onCreate sets RESULT_CANCEL first, so every other way out reports cancel to the caller. The
 * social buttons hand off to SDKLoginActivity through startActivityForResult, and onActivityResult
 * then checks the stored login state instead of the returned result code. The register button
 * opens SignupActivity and closes this dialog.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账号登录对话框: 登录成功返回2, 取消返回1
 */
public class LoginDialogActivity extends Activity implements OnClickListener {
	public static final int RESULT_LOGIN = 2;
	public static final int RESULT_CANCEL = 1;

	private EditText editAccount;
	private EditText editPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_login_dialog);
		// Set before anything else so that a dialog closed by back or by the cancel button still
		// returns RESULT_CANCEL; only the two login paths overwrite it.
		setResult(RESULT_CANCEL);
		editAccount = (EditText) findViewById(R.id.login_account);
		editPwd = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_cancel).setOnClickListener(this);
		findViewById(R.id.qq_view).setOnClickListener(this);
		findViewById(R.id.weibo_view).setOnClickListener(this);
		findViewById(R.id.weixin_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, SignupActivity.class));
			// The dialog finishes with RESULT_CANCEL here, so the caller does not treat opening
			// the signup page as a login.
			finish();
			break;
		case R.id.login_cancel:
			finish();
			break;
		case R.id.qq_view:
			sdkLogin(1);
			break;
		case R.id.weibo_view:
			sdkLogin(2);
			break;
		case R.id.weixin_view:
			sdkLogin(3);
			break;
		}
	}

	/**
	 * type is 1, 2 or 3 as chosen in onClick; 10011 is the request code that onActivityResult
	 * matches.
	 */
	private void sdkLogin(int type) {
		Intent intent = new Intent(this, SDKLoginActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 10011);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not read; success is judged only by whether a fresh UInfo reads as
		// logged in, so a login saved by the other screen closes this dialog with RESULT_LOGIN.
		if (requestCode == 10011 && new UInfo().isLogin()) {
			setResult(RESULT_LOGIN);
			finish();
		}
	}

	private void login() {
		String account = editAccount.getText().toString();
		String pwd = editPwd.getText().toString();
		// An empty field shows a toast and returns before any request is built.
		if (StringUtil.strIsEmpty(account)) {
			toastMsg(getString(R.string.xiu_login_account_null));
			return;
		}
		if (StringUtil.strIsEmpty(pwd)) {
			toastMsg(getString(R.string.xiu_login_pwd_null));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("pwd", pwd);
		TwitterRestClient.post(Api.LoginRequestUrl, params, jsonHandler);
	}

	/**
	 * Runs on the reply to the login post; a missing key or wrong type in the JSON lands in the
	 * catch and shows the same failure toast as a reply with "success": false.
	 */
	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if (response.getBoolean("success")) {
					JSONObject user = response.getJSONObject("user");
					UInfo uInfo = new UInfo();
					uInfo.uid = user.getInt("uid");
					uInfo.nick = user.getString("nick");
					uInfo.sex = user.getInt("sex");
					uInfo.islogin = true;
					uInfo.token = response.getString("token");
					uInfo.sid = response.getInt("sid");
					// The account comes from the text field, not the reply; the typed password is
					// not kept, and a fixed mask is stored in its place.
					uInfo.account = editAccount.getText().toString();
					uInfo.password = "******";
					// Saved before setResult and finish, so the caller already finds the login
					// stored when it receives RESULT_LOGIN.
					uInfo.saveAcountInfo();
					toastMsg(getString(R.string.xiu_login_success));
					setResult(RESULT_LOGIN);
					finish();
				} else {
					toastMsg(getString(R.string.xiu_login_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastMsg(getString(R.string.xiu_login_failed));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			toastMsg(getString(R.string.xiu_login_failed));
		}
	};

	private void toastMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
