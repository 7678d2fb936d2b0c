/*
 * Shows the signed-in user's guard list. On create and on every resume it checks connectivity,
 * then requests the asset endpoint with type 2 from a worker thread, and the reply arrives in
 * jsonHandler. jsonHandler and the connectivity check drive a four-state overlay through
 * messageHandler: 1 loading, 2 empty, 3 error with tap-to-retry, 4 hidden. A successful reply is
 * turned by updateGuardView into row maps for GuardListViewAdapter. init must run before
 * initnetwork, because the check reads context and the overlay states touch the views found in
 * initView.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.adapter.GuardListViewAdapter;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeAssetGuardActivity extends BaseDataActivity {
	private static final String TAG = "MeAssetGuardActivity";
	public Context context;
	public ListView listView;
	private UInfo uInfo;
	/**
	 * Rebuilt from scratch on every successful reply, never appended to, so a refresh replaces the
	 * rows.
	 */
	private List<Map<String, Object>> guardList;
	/**
	 * Overlay container whose children messageHandler switches; in state 3 it also becomes the
	 * retry target.
	 */
	private LinearLayout progressLayout;
	private ProgressBar loadingProgress;
	private ImageView nodataImageview;// 无数据图标
	private TextView errorTextview;// 错误原因提示信息
	private ScreenMannage sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_me_asset_guard);
		// Order matters: init sets context and sm, which initnetwork and screenMatch read, and
		// initView must find the views before any overlay message is handled.
		init();
		initView();
		initnetwork();

		// Runs after initView because it reads listView, nodataImageview and errorTextview.
		screenMatch();
	}

	private void screenMatch() {
		sm.RelativeLayoutParams(listView, 0f, 0f, 6f, 0f, 0f, 0f);

		// Horizontal padding goes through changeDipWidth and vertical through changeDipHeight,
		// each given 10f, and errorTextview gets the same.
		nodataImageview.setPadding(sm.changeDipWidth(10f),
				sm.changeDipHeight(10f), sm.changeDipWidth(10f),
				sm.changeDipHeight(10f));

		errorTextview.setPadding(sm.changeDipWidth(10f),
				sm.changeDipHeight(10f), sm.changeDipWidth(10f),
				sm.changeDipHeight(10f));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because onResume follows onCreate, the first display runs the check and request a second
		// time; later returns to the screen refresh the list.
		initnetwork();
	}

	/**
	 * 数据请求放入线程
	 */
	Thread networkTask = new Thread() {
		// Used only as a Runnable: initnetwork wraps it in a new Thread each time, so this Thread
		// object is never started itself and can run again on every refresh, where starting one
		// Thread twice would throw IllegalThreadStateException.
		@Override
		public void run() {
			String httpUrl = Api.BaseRequestUrl + "business/mobile/api/getasset";
			RequestParams params = new RequestParams();
			params.put("uid", uInfo.uid);
			params.put("token", uInfo.token);
			// The guard screen sends type 2 where the VIP screen sends 1 to the same path.
			params.put("type", 2);
			// The reply goes to jsonHandler, so the overlay is set from there rather than here.
			TwitterRestClient.get(httpUrl, params, jsonHandler);
		}
	};

	/**
	 * 获取数据
	 */
	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		// Only a true success flag with a guardInfo array reaches the list; a false flag or a
		// missing or mistyped top-level field ends in state 3.
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				if (success) {
					JSONArray guardInfo = response.getJSONArray("guardInfo");
					// State 4 hides the overlay first; if updateGuardView then finds no usable
					// entries it queues state 2, handled after 4, so the empty message is what
					// stays visible.
					messageHandler.sendEmptyMessage(4);
					updateGuardView(guardInfo);
				} else {
					messageHandler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(3);
			}
		}

		// A network error, an error status or a body that is not a JSON object shows the retry
		// state too.
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			messageHandler.sendEmptyMessage(3);
		}

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			messageHandler.sendEmptyMessage(3);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				progressLayout.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.VISIBLE);
				nodataImageview.setVisibility(View.GONE);
				errorTextview.setVisibility(View.GONE);
				break;
			case 2:
				progressLayout.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				nodataImageview.setVisibility(View.VISIBLE);
				errorTextview.setText(R.string.xiu_no_data_guard);
				errorTextview.setVisibility(View.VISIBLE);
				break;
			// States 2 and 3 show the same image and text; only 3 makes the overlay tappable.
			case 3:
				progressLayout.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				nodataImageview.setVisibility(View.VISIBLE);
				errorTextview.setText(R.string.xiu_no_data_guard);
				errorTextview.setVisibility(View.VISIBLE);
				// A new listener is set each time state 3 is shown, so a tap reruns initnetwork;
				// it stays attached after state 4 hides the overlay.
				progressLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						initnetwork();
					}
				});
				break;
			case 4:
				progressLayout.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
				nodataImageview.setVisibility(View.GONE);
				errorTextview.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 网络请求进行连接判断
	 */
	public void initnetwork() {
		// 判断网络
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(getApplicationContext(),
					context.getString(R.string.xiu_msg_no_network),
					Toast.LENGTH_SHORT).show();
			// With no network the toast is joined by state 3, so the user can tap to retry once
			// connected.
			messageHandler.sendEmptyMessage(3);
		} else {
			// State 1 is queued before the worker starts, so the spinner is requested ahead of any
			// reply.
			messageHandler.sendEmptyMessage(1);
			new Thread(networkTask).start();
		}
	}

	private void init() {
		sm = new ScreenMannage(this);
		context = this;
		// A fresh UInfo; the request sends its uid and token fields as they stand after
		// construction.
		uInfo = new UInfo();
	}

	/**
	 * 界面初始化视图
	 */
	public void initView() {
		listView = (ListView) findViewById(R.id.my_guard_list);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		nodataImageview = (ImageView) findViewById(R.id.nodata_imageview);
		errorTextview = (TextView) findViewById(R.id.error_textview);
	}

	/**
	 * 获取的数据更新界面
	 * 
	 * @param jsonArray
	 */
	public void updateGuardView(JSONArray jsonArray) {
		guardList = new ArrayList<Map<String, Object>>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			// The try is per entry: one missing end_time, nick, singerId or explevel, or with a
			// non-integer explevel, is skipped and the loop continues.
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String etime = jsonObject.getString("end_time");
				String nick = jsonObject.getString("nick");
				String singerId = jsonObject.getString("singerId");
				int explevel = jsonObject.getInt("explevel");
				Map<String, Object> guard = new HashMap<String, Object>();
				guard.put("nick", nick);
				guard.put("singerId", singerId);
				guard.put("explevel", explevel);
				guard.put("etime", etime);
				// Avatar URL from singerId, e.g. singerId 42 gives HeadRequestUrl +
				// "uinfo/42.png".
				String imageUrl = Api.HeadRequestUrl + "uinfo/" + guard.get("singerId").toString() + ".png";
				guard.put("image", imageUrl);
				guardList.add(guard);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// guardList was just assigned, so this turns on size: an empty array, or one where every
		// entry failed to parse, shows the empty state.
		if (guardList == null || guardList.size() == 0) {
			Log.i(TAG, "update ui failed");
			messageHandler.sendEmptyMessage(2);
		} else {
			// A new adapter is built on each reply, given this list and uInfo.
			GuardListViewAdapter listViewAdapter = new GuardListViewAdapter(
					this, guardList, uInfo);
			listView.setAdapter(listViewAdapter);
		}
	}
}
