/*
 * Registers a new account. It checks that the account and password are not empty, then posts them
 * with a generated nickname to the signup URL. On success it builds and saves a UInfo from the
 * reply and moves to the success screen. Three social buttons instead open SDKLoginActivity with a
 * type code under request code 10011. When that returns, the screen asks a new UInfo whether a
 * login is stored and, if so, follows the same success path.
 */
package com.wellador.cyvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.LocationUtils;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignupActivity extends BaseDataActivity{
	private final String TAG = "SignupActivity";
	
	/**
	 * Set in onCreate before initView, so the listeners, signupTask and the handler can load
	 * strings through it.
	 */
	private Context context;
	private EditText editAccount;
	private EditText editPwd;
	private EditText editToken;
	
	/**
	 * True means the password is masked. Each tap on the toggle flips it and swaps the
	 * transformation method on the single password field.
	 */
	private boolean showPassword = true;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_user_register);
		context = this;
		initView();
	}
	
	public void initView(){
		editAccount = (EditText) findViewById(R.id.signup_account);
		editPwd = (EditText) findViewById(R.id.signup_pwd);

		TextView serviceTextView = (TextView) findViewById(R.id.register_service);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SignupActivity.this.finish();
			}
		});
		
		Button showPwdBtn = (Button) findViewById(R.id.is_show_password);
		final ImageButton deletePwdBtn = (ImageButton) findViewById(R.id.delete_pwd_button);
		
		Button signupBtn = (Button) findViewById(R.id.register_btn);
		signupBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = editAccount.getText().toString();
				String pwd = editPwd.getText().toString();
				// Account is checked first, then password. The first empty field shows its toast
				// and no request is started.
				if (account == null || account.equals("")) {					
					Toast.makeText(getApplicationContext(), R.string.xiu_login_account_null,Toast.LENGTH_SHORT).show();
				} else if (pwd == null || pwd.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.xiu_login_pwd_null,Toast.LENGTH_SHORT).show();
				} else {
					// Registration runs on a separate thread. signupTask reads the fields again
					// when it runs.
					new Thread(signupTask).start();
				}
			}
		});
		
		editPwd.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { }			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!editPwd.getText().equals("")) {
					deletePwdBtn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear button once the password field becomes empty.
				if (editPwd.getText().toString().equals("")) {
					deletePwdBtn.setVisibility(View.GONE);
				}
			}
		});
		deletePwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher. The explicit GONE hides the button
				// either way.
				editPwd.setText("");
				deletePwdBtn.setVisibility(View.GONE);
			}
		});
		showPwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showPassword) {
					showPassword = false;
					editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					showPassword = true;
					editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		serviceTextView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this, SettingServiceActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton weixinView = (ImageButton) findViewById(R.id.weixin_view);
		ImageButton weiboView = (ImageButton) findViewById(R.id.weibo_view);
		ImageButton qqView = (ImageButton) findViewById(R.id.qq_view);
		// Each social button opens the same SDKLoginActivity and differs only in its "type" extra:
		// 2 here, 1 for qq and 3 for weixin.
		weiboView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this, SDKLoginActivity.class);
				intent.putExtra("type", 2);
				// This request code must match the one checked in onActivityResult, or the result
				// is ignored.
				startActivityForResult(intent, 10011);
			}
		});
		qqView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this, SDKLoginActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 10011);
			}
		});
		weixinView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this, SDKLoginActivity.class);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 10011);
			}
		});
	}
	
	/**
	 * A single Runnable instance that every tap on the signup button reuses. It builds the request
	 * from the current field contents.
	 */
	Thread signupTask = new Thread() {
		@Override
		public void run() {
			String account = editAccount.getText().toString();
			String pwd = editPwd.getText().toString();
			// The nickname is the current LocationUtils.cityName followed by a fixed suffix
			// string.
			String name = LocationUtils.cityName + context.getString(R.string.xiu_login_nick_tag);
			String httpUrl = Api.SignupRequestUrl;
			RequestParams params = new RequestParams();
			params.put("account", account);
			params.put("pwd", pwd);
			params.put("name", name);
			TwitterRestClient.post(httpUrl, params, jsonHandler);
		}
	};
	
	/**
	 * Builds the stored account from the reply. uid, nick and sex come from the nested "user"
	 * object, while token and sid come from the top level.
	 */
	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				if (success) {
					JSONObject user = response.getJSONObject("user");
					int uid = user.getInt("uid");
					String nick = user.getString("nick");
					int sex = user.getInt("sex");
					UInfo uInfo = new UInfo();
					uInfo.uid = uid;
					uInfo.nick = nick;
					uInfo.sex = sex;
					uInfo.islogin = true;
					uInfo.token = response.getString("token");
					uInfo.sid = response.getInt("sid");
					// The account is read again from the field when the reply arrives, not taken
					// from the reply.
					uInfo.account = editAccount.getText().toString();
					// Only a fixed mask is saved, never the password that was typed.
					uInfo.password = "******";
					uInfo.saveAcountInfo();
					toastMsg(context.getString(R.string.xiu_register_success));
					Intent intent = new Intent(SignupActivity.this, SignupSuccessActivity.class);
					startActivity(intent);
					SignupActivity.this.finish();
				} else {
					int error_code = response.getInt("error_code");
					// Error -2 means a bad account, -3 a bad password and -4 an account that
					// already exists. Any other code shows a general failure message.
					if (error_code == -2) {
						toastMsg(context.getString(R.string.xiu_register_account_error));
					} else if (error_code == -3) {
						toastMsg(context.getString(R.string.xiu_register_pwd_error));
					} else if (error_code == -4) {
						toastMsg(context.getString(R.string.xiu_register_account_exist));
					} else {
						toastMsg(context.getString(R.string.xiu_register_failed));
					}
				}
			} catch (Exception e) {
				// Catches any missing or mistyped field in the reply. The error is only printed,
				// with no toast, and the screen stays open.
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Success is decided by calling isLogin on a new UInfo; resultCode and data are not read.
		// If no login is stored, the screen simply stays open.
		if(requestCode == 10011){
			UInfo uInfo = new UInfo();
			if (uInfo.isLogin()) {
				toastMsg(context.getString(R.string.xiu_register_success));
				Intent intent = new Intent(this, SignupSuccessActivity.class);
				startActivity(intent);
				finish();				
			}
		}
		// Called for every result, including results from request codes other than 10011.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A short toast using the application context. The handler and onActivityResult share it.
	 */
	public void toastMsg(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
