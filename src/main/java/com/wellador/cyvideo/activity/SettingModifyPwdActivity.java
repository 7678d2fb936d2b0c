/*
 * Lets the user change their password. It checks the old and new password on the device, then
 * posts them with the uid and token from uInfo to the server's modifypwd endpoint. init must run
 * before initView, because the submit check and the request both read the uInfo that init creates.
 * The response handler either builds a new local token from the new password, saves it and closes
 * the screen, or turns the server's error_code into a message. The visibility toggle and the two
 * clear buttons only change the two input fields.
 */
package com.wellador.cyvideo.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.Base64Coder;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingModifyPwdActivity extends BaseDataActivity {
	private static final String TAG = "SettingModifyPwdActivity";
	/**
	 * Set to the activity in init; the click listeners and the response handler use it to load
	 * string resources.
	 */
	public Context context;
	private EditText editOldPwd;
	private EditText editNewPwd;	
	/**
	 * True means both fields are masked. Each tap on the toggle flips it and swaps the
	 * transformation method on both fields together, so the two fields always match.
	 */
	private boolean showPassword = true;
	/**
	 * Created in init. Its uid, token and account feed the submit checks and the request, and it
	 * takes the rebuilt token after a successful change.
	 */
	private UInfo uInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_user_modify_pwd);		
		// Runs before initView so that uInfo and context are set before any listener can fire.
		init();
		initView();
	}
	
	public void init() {
		context = this;
		uInfo = new UInfo();
		// 检查网络
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(this.getApplicationContext(), context.getString(R.string.xiu_msg_no_network),
					Toast.LENGTH_SHORT).show();
			// finish does not return early, so onCreate still goes on to initView and wires up the
			// layout even when there is no network.
			finish();
		}
	}
	
	public void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(R.string.xiu_modify_pwd_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		editOldPwd = (EditText) findViewById(R.id.edit_pwd_old);
		editNewPwd = (EditText) findViewById(R.id.edit_pwd_new);		
		LinearLayout showPwdTextView = (LinearLayout) findViewById(R.id.is_show_password);
		final ImageView showPwdImage = (ImageView) findViewById(R.id.show_pwd_image);
		final ImageButton deleteOldPwdBtn = (ImageButton) findViewById(R.id.delete_old_pwd);
		final ImageButton deleteNewPwdBtn = (ImageButton) findViewById(R.id.delete_new_pwd);
		showPwdTextView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// When the fields are masked, the tap switches them to plain text and shows the
				// pressed icon; otherwise it masks them again and restores the normal icon.
				if (showPassword) {
					showPassword = false;
					editOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					editNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					showPwdImage.setBackgroundResource(R.drawable.xiu_login_icon_password_press);
				} else {
					showPassword = true;
					editOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					showPwdImage.setBackgroundResource(R.drawable.xiu_login_icon_password);
				}
			}			
		});
		
		editOldPwd.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!editOldPwd.getText().equals("")) {
					deleteOldPwdBtn.setVisibility(View.VISIBLE);
				}
			}			
			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear button once the field becomes empty, for example after the last
				// character is deleted.
				if (editOldPwd.getText().toString().equals("")) {
					deleteOldPwdBtn.setVisibility(View.GONE);
				}
			}
		});
		deleteOldPwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher above. Setting GONE here hides the
				// button even without it.
				editOldPwd.setText("");
				deleteOldPwdBtn.setVisibility(View.GONE);
			}
		});
		
		editNewPwd.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!editNewPwd.getText().equals("")) {
					deleteNewPwdBtn.setVisibility(View.VISIBLE);
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }			
			@Override
			public void afterTextChanged(Editable s) {
				if (editNewPwd.getText().toString().equals("")) {
					deleteNewPwdBtn.setVisibility(View.GONE);
				}
			}
		});		
		deleteNewPwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editNewPwd.setText("");
				deleteNewPwdBtn.setVisibility(View.GONE);
			}
		});
		
		Button submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkConnected(context)) {
					Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_no_network),
							Toast.LENGTH_SHORT).show();
				} else {	
					String oldpwd = editOldPwd.getText().toString();
					String newpwd = editNewPwd.getText().toString();
					// The checks run in this order: old empty, new empty, new equal to old, new
					// containing the account. The first one that fails shows a toast and nothing
					// is sent. For example, with account "alice", the new password "alice123"
					// gives indexOf 0 and is rejected.
					if(oldpwd == null || oldpwd.equals("")){					
						Toast.makeText(getApplicationContext(), R.string.xiu_modify_pwd_old_null,Toast.LENGTH_SHORT).show();
					}else if(newpwd == null || newpwd.equals("")){
						Toast.makeText(getApplicationContext(), R.string.xiu_modify_pwd_new_null,Toast.LENGTH_SHORT).show();
					}else if(newpwd.equals(oldpwd)){
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_pwd_same),Toast.LENGTH_SHORT).show();
					}else if(newpwd.indexOf(uInfo.account) >= 0){
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_pwd_contain_account),Toast.LENGTH_SHORT).show();
					} else {
						// The request is started on a separate thread. networkTask reads the
						// fields again itself and does not take the values checked here.
						new Thread(networkTask).start();						
					}
				}
			}
		});
	}
	
	/**
	 * Used only as the Runnable handed to a new Thread. Because it is a single field, every submit
	 * runs this same instance, and it reads whatever the fields hold at that moment.
	 */
	Thread networkTask = new Thread() {
		@Override
		public void run() {
			String oldpwd = editOldPwd.getText().toString();
			String newpwd = editNewPwd.getText().toString();
			String httpUrl = Api.BaseRequestUrl + "business/mobile/api/modifypwd";
			RequestParams params = new RequestParams();
			params.put("uid", uInfo.uid);
			params.put("token", uInfo.token);
			params.put("oldpwd", oldpwd);
			params.put("newpwd", newpwd);	
			// The server's reply is passed to jsonHandler below.
			TwitterRestClient.post(httpUrl, params, jsonHandler);
		}
	};
	
	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				if(success){
					// After a successful change, the old token is dropped and a new local token is
					// built from the uid and the new password just entered.
					uInfo.token = "";					
					String pwd = editNewPwd.getText().toString();
					// Local token: uid, new password and time, Base64-encoded twice
					String tokenString = uInfo.uid + "§" + pwd + "§"
							+ System.nanoTime();
					tokenString = Base64Coder.encodeString(tokenString);
					uInfo.token = Base64Coder.encodeString(tokenString);
					// Saves the new token so that later sessions use it. The screen then closes.
					uInfo.saveAcountInfo();					
					Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_pwd_success),Toast.LENGTH_SHORT).show();
					finish();
				}else{
					// Server error codes: 1 and 2 are password-length problems, 3 means the old
					// password is wrong, and any other value shows a general failure message.
					int code = response.getInt("error_code");
					if (code == 1) {
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_pwd_length_error),Toast.LENGTH_SHORT).show();
					}else if (code == 2) {
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_newpwd_length_error),Toast.LENGTH_SHORT).show();
					}else if (code == 3) {
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_oldpwd_error),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_pwd_failed),Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				// This runs when "success" or "error_code" is missing or not the expected type.
				// The error is only printed: no toast appears and the screen stays open.
				e.printStackTrace();
			}
		}
	};
	
}
