/*
 * Shows the user's VIP status alongside the VIP mall prices. onCreate checks connectivity and
 * fetches the mall list into vipMalls, and messageHandler state 2 copies the first three entries
 * onto the month, season and year rows. Every onResume separately requests the asset endpoint with
 * type 1; jsonHandler then shows or hides the expiry date, labels the buy button and makes it
 * visible. The button opens BuyVipDialogActivityM with vipMalls as an extra, so it carries
 * whatever mall entries have loaded when it is tapped.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.bean.VipMall;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeAssetVipActivity extends BaseDataActivity {
	private static final String TAG = "MeAssetVipActivity";
	public Context context;
	private TextView vipTime;
	private Button buyVipBtn;
	private LinearLayout timeLayout;
	private LinearLayout progress;
	private Dialog loadingDialog;
	private ScreenMannage sm;

	/**
	 * A fresh UInfo from onCreate; its uid and token go with the asset request, and messageHandler
	 * case 1 checks its isLogin.
	 */
	private UInfo uInfo;
	/**
	 * vip购买月份
	 */
	private TextView tv_mall_month;
	/**
	 * vip购买月份钱
	 */
	private TextView tv_mall_month_money;
	/**
	 * vip购买季度
	 */
	private TextView tv_mall_season;
	/**
	 * vip购买季度钱
	 */
	private TextView tv_mall_season_money;
	/**
	 * vip购买年度
	 */
	private TextView tv_mall_year;
	/**
	 * vip购买年度钱
	 */
	private TextView tv_mall_year_money;
	/**
	 * vip列表
	 */
	private ArrayList<VipMall> vipMalls = new ArrayList<VipMall>();

	/**
	 * requestVIPData runs after initView because the handler it feeds writes the price rows; the
	 * asset request is started in onResume, which always follows onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_me_asset_vip);

		sm = new ScreenMannage(this);
		this.context = this;
		uInfo = new UInfo();
		initView();
		/* 加载vip数据 */
		requestVIPData();
		// Last because it reads the money TextViews and buyVipBtn that initView found.
		screenMatch();
	}

	/**
	 * 自适应屏幕
	 */
	private void screenMatch() {
		// 最顶层布局
		View rel_me_vip_first = findViewById(R.id.rel_me_vip_first);
		// The top block gets 6f padding on each side, horizontal through changeDipWidth and
		// vertical through changeDipHeight.
		sm.LinearLayoutParams(rel_me_vip_first, 0f, 0f, 6f, 0f, 0f, 0f);
		rel_me_vip_first.setPadding(sm.changeDipWidth(6f),
				sm.changeDipHeight(6f), sm.changeDipWidth(6f),
				sm.changeDipHeight(6f));
		// 守护姓名
		View guard_name = findViewById(R.id.guard_name);
		sm.RelativeLayoutParams(guard_name, 0f, 0f, 4f, 10f, 0f, 0f);
		// 购买月份
		View lin_mall_month = findViewById(R.id.lin_mall_month);
		sm.RelativeLayoutParams(lin_mall_month, 0f, 0f, 10f, 10f, 0f, 0f);
		sm.LinearLayoutParams(tv_mall_month_money, 0f, 0f, 0f, 10f, 0f, 0f);
		// 购买季度
		View lin_mall_season = findViewById(R.id.lin_mall_season);
		sm.RelativeLayoutParams(lin_mall_season, 0f, 0f, 0f, 10f, 0f, 0f);
		sm.LinearLayoutParams(tv_mall_season_money, 0f, 0f, 0f, 10f, 0f, 0f);
		// 购买年度
		View lin_mall_year = findViewById(R.id.lin_mall_year);
		sm.RelativeLayoutParams(lin_mall_year, 0f, 0f, 0f, 10f, 0f, 0f);
		sm.LinearLayoutParams(tv_mall_year_money, 0f, 0f, 0f, 10f, 0f, 0f);
		// 充值
		sm.RelativeLayoutParams(buyVipBtn, 0f, 34f, 0f, 0f, 0f, 0f);
		// 信息配置请先到官网注册,登录
		View tv_me_asset_vip_first = findViewById(R.id.tv_me_asset_vip_first);
		sm.LinearLayoutParams(tv_me_asset_vip_first, 0f, 0f, 0f, 10f, 0f, 0f);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The spinner is shown before each request; jsonHandler hides it on success, on a JSON
		// parse error and in its JSON failure callback.
		progress.setVisibility(View.VISIBLE);
		// Wrapping networkTask in a new Thread lets it run on every resume, since one Thread
		// object cannot be started twice.
		new Thread(networkTask).start();
	}

	public void initView() {
		/**
		 * vip购买月份
		 */
		tv_mall_month = (TextView) findViewById(R.id.tv_mall_month);
		/**
		 * vip购买月份钱
		 */
		tv_mall_month_money = (TextView) findViewById(R.id.tv_mall_month_money);
		/**
		 * vip购买季度
		 */
		tv_mall_season = (TextView) findViewById(R.id.tv_mall_season);
		/**
		 * vip购买季度钱
		 */
		tv_mall_season_money = (TextView) findViewById(R.id.tv_mall_season_money);
		/**
		 * vip购买年度
		 */
		tv_mall_year = (TextView) findViewById(R.id.tv_mall_year);
		/**
		 * vip购买年度钱
		 */
		tv_mall_year_money = (TextView) findViewById(R.id.tv_mall_year_money);
		vipTime = (TextView) findViewById(R.id.vip_time);
		timeLayout = (LinearLayout) findViewById(R.id.layout_time);
		progress = (LinearLayout) findViewById(R.id.progress_view);
		buyVipBtn = (Button) findViewById(R.id.vip_buy);
		// Kept hidden until the asset reply labels it and attaches its click listener.
		buyVipBtn.setVisibility(View.GONE);

		// Built against MeAssetActivity's static context rather than this activity.
		loadingDialog = new Dialog(MeAssetActivity.context,
				R.style.MyProgressDialog);
		loadingDialog.setContentView(R.layout.xiu_dialog_progress);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 
	 * 获取vip商城数据
	 */
	private void requestVIPData() {
		// Has only onSuccess: a failed request or a false success flag leaves vipMalls and the
		// price rows unchanged.
		JsonHttpResponseHandler vipJsonHandler = new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					boolean success = response.getBoolean("success");
					if (success) {
						// 成功请求数据
						// 更新UI
						JSONArray data = response.getJSONArray("data");
						// Entries are appended; each needs all eight string fields, and the first
						// missing one ends the loop through JSONException, keeping entries already
						// added and skipping state 2.
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							VipMall vipMall = new VipMall();
							vipMall.setId(item.getString("id"));
							vipMall.setName(item.getString("name"));
							vipMall.setPrice(item.getString("price"));
							vipMall.setActiveDay(item.getString("activeDay"));
							vipMall.setDiscount(item.getString("discount"));
							vipMall.setDelFlag(item.getString("delFlag"));
							vipMall.setCreateDate(item.getString("createDate"));
							vipMall.setUpdateDate(item.getString("updateDate"));
							vipMalls.add(vipMall);
						}
						// Posted once, after the whole array has parsed.
						messageHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		// Connectivity is checked on the calling thread before any worker starts; with no network
		// a toast is shown and message 3 is sent.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(getApplicationContext(),
					context.getString(R.string.xiu_msg_no_network),
					Toast.LENGTH_SHORT).show();
			messageHandler.sendEmptyMessage(3);
		} else {
			new Thread() {
				public void run() {
					String vipUrl = Api.VIP_MALL_RequestUrl;
					// The callbacks land in vipJsonHandler, captured from the enclosing method.
					TwitterRestClient.get(vipUrl, vipJsonHandler);
				};
			}.start();
		}
	}

	/**
	 * 线程
	 */
	Thread networkTask = new Thread() {
		// Used only as a Runnable; onResume wraps it in a new Thread, so it can run again where
		// restarting one Thread would throw IllegalThreadStateException.
		@Override
		public void run() {
			String httpUrl = Api.BaseRequestUrl + "business/mobile/api/getasset";
			RequestParams params = new RequestParams();
			params.put("uid", uInfo.uid);
			params.put("token", uInfo.token);
			// Type 1 here, where the guard screen sends type 2 to the same path.
			params.put("type", 1);
			TwitterRestClient.get(httpUrl, params, jsonHandler);
		}
	};

	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				// success true with status 1 shows the expiry and the rebuy label; any other
				// status, or success false, shows the open label and hides the time row.
				if (success) {
					JSONObject vipInfo = response.getJSONObject("vipInfo");
					int status = vipInfo.getInt("status");
					if (status == 1) {
						// 已开通
						timeLayout.setVisibility(View.VISIBLE);
						// Keeps the first ten characters of end_time, so end_time must be at least
						// ten long; otherwise substring throws StringIndexOutOfBoundsException,
						// which this catch does not handle.
						vipTime.setText("" + vipInfo.getString("end_time")
								.substring(0, 10));
						buyVipBtn.setText(R.string.xiu_mall_rebuy);
					} else {
						// 未开通
						buyVipBtn.setText(R.string.xiu_mall_kt);
						timeLayout.setVisibility(View.GONE);
					}
				} else {
					// 失败
					buyVipBtn.setText(R.string.xiu_mall_kt);
					timeLayout.setVisibility(View.GONE);
				}
				// Reached for both success values, so the button appears with its listener unless
				// a JSON field was missing.
				progress.setVisibility(View.GONE);
				buyVipBtn.setVisibility(View.VISIBLE);
				buyVipBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MeAssetVipActivity.this,
								BuyVipDialogActivityM.class);
						// ArrayList is Serializable, so this resolves to putExtra(String,
						// Serializable).
						intent.putExtra("vipData", vipMalls);
						context.startActivity(intent);
					}
				});
			} catch (JSONException e) {
				// On a parse error the spinner goes away but the button stays hidden.
				e.printStackTrace();
				progress.setVisibility(View.GONE);
			}
		}

		// Only this failure overload is overridden, for error replies whose body parsed as a JSON
		// object.
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			progress.setVisibility(View.GONE);
		};
	};

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 1 opens the buy screen for a logged-in user and the login screen otherwise;
			// unlike the button, it passes no vipData extra.
			case 1:
				if (uInfo != null && uInfo.isLogin()) {
					// 购买联网
					Intent intent = new Intent(context,
							BuyVipDialogActivityM.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginDialogActivity.class);
					context.startActivity(intent);
				}
				break;
			case 2:
				changeVip();
				break;
			}
		}
	};

	/**
	 * 加载VIP数据
	 */
	private void changeVip() {
		// Needs at least three entries in vipMalls, read in order as month, season and year; each
		// row shows getActiveDay as its label and getPrice as its amount.
		tv_mall_month.setText(vipMalls.get(0).getActiveDay());
		tv_mall_month_money.setText(vipMalls.get(0).getPrice());
		tv_mall_season.setText(vipMalls.get(1).getActiveDay());
		tv_mall_season_money.setText(vipMalls.get(1).getPrice());
		tv_mall_year.setText(vipMalls.get(2).getActiveDay());
		tv_mall_year_money.setText(vipMalls.get(2).getPrice());

	}
}
