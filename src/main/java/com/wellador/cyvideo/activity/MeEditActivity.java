/*
 * Lets the logged-in user change nick and sex. The form is filled from the stored UInfo, and the
 * confirm button posts account, token, uid, nick, sex and, when known, the city. A successful
 * reply writes the server's nick and sex back into UInfo and saves it before closing. A failure
 * reply shows a toast and leaves the form open.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.LocationUtils;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑个人资料: 修改已登录账号的昵称和性别
 */
public class MeEditActivity extends Activity {
	private UInfo uInfo;
	private EditText userNick;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_me_edit);
		uInfo = new UInfo();
		userNick = (EditText) findViewById(R.id.user_nick_edit);
		radioGroup = (RadioGroup) findViewById(R.id.sex_group);
		userNick.setText(uInfo.nick);
		// A stored sex of 1 checks the man button; any other value checks woman.
		radioGroup.check(uInfo.sex == 1 ? R.id.sex_man : R.id.sex_woman);
		findViewById(R.id.left_bt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.enter_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = userNick.getText().toString();
				if (StringUtil.strIsEmpty(nick)) {
					Toast.makeText(getApplicationContext(), R.string.xiu_msg_nick_null, Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("account", uInfo.account);
				params.put("token", uInfo.token);
				// The numeric uid is sent as text under the key "uuid".
				params.put("uuid", uInfo.uid + "");
				params.put("nick", nick);
				// Encodes the choice back as "1" for man and "0" otherwise, the same values
				// onCreate reads.
				params.put("sex", radioGroup.getCheckedRadioButtonId() == R.id.sex_man ? "1" : "0");
				// without a location fix the city is left out, so the account keeps its own
				if (!StringUtil.strIsEmpty(LocationUtils.cityName))
					params.put("city", LocationUtils.cityName);
				TwitterRestClient.post(Api.UpdateUinfoRequestUrl, params, jsonHandler);
			}
		});
	}

	/**
	 * The saved nick and sex come from the reply, not the form, so the stored profile matches what
	 * the server returned; a JSON error is only printed, with no toast, and the screen stays open.
	 */
	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if (response.getBoolean("success")) {
					JSONObject json = response.getJSONObject("user");
					uInfo.nick = json.getString("nick");
					uInfo.sex = json.getInt("sex");
					uInfo.saveAcountInfo();
					Toast.makeText(getApplicationContext(), R.string.xiu_msg_modify_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), R.string.xiu_msg_modify_failed, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
