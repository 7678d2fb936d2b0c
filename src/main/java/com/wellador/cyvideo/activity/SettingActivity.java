/*
 * Settings screen that sets up a push-reminder checkbox, the logout or login button, and links to
 * the feedback and about screens. The checkbox starts from the stored "liveNotificationFlag"
 * preference. Toggling it while logged in sends a bind request with the JPush registration ID.
 * mHandler receives the bind reply and then sends either the unlive or the live request, chosen by
 * the stored flag. The replies to those requests write the flag back to AppSharedPreference. The
 * loading dialog opens at the toggle and is closed by whichever reply ends that chain. Confirming
 * logout clears the login in UInfo and sets RoomModel's uid to the anonymous uid.
 */
package com.wellador.cyvideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.wellador.cyvideo.app.AppSharedPreference;
import com.wellador.cyvideo.app.VideoApp;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BindNotificationHandler;
import com.wellador.cyvideo.service.webapi.impl.LiveNotificationHandler;
import com.wellador.cyvideo.service.webapi.impl.UnLiveNotificationHandler;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseDataActivity {
	private UInfo uInfo;
	private WebApi webApi;
	private ScreenMannage sm;
	private AppSharedPreference sharedPreference;
	private LoadDialog loadDialog;
	/**
	 * Copy of the stored reminder state; it is read once in onCreate for the checkbox and reread
	 * by mHandler before every message, so the stored value, not this field, is what counts.
	 */
	private boolean liveNotificationFlag=false;
	/**
	 * Kept so the logout click listener can fetch the success string through the activity.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_me_setting);
		sharedPreference=VideoApp.instance.getSharedPreference();
		// Must be read before initView, which sets the checkbox from this value.
		liveNotificationFlag=sharedPreference.getBoolean("liveNotificationFlag");
		context=this;
		// Created before initView because initView picks the logout or login button behaviour from
		// this object's login state.
		uInfo = new UInfo();
		sm = new ScreenMannage(this);
		loadDialog=new LoadDialog(this);
		webApi=new WebApi();
		initView();
		sharedPreference.getString("RegistrationId");
	}

	public void initView() {
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
		CheckBox radio_notify=(CheckBox) this.findViewById(R.id.radio_notify);
		// The checkbox is set from the flag only here; afterwards the stored flag changes only
		// when a live or unlive reply reports success.
		if(liveNotificationFlag){
			radio_notify.setChecked(true);

		}else{
			radio_notify.setChecked(false);

		}
		titleText.setText(R.string.xiu_me_menu_setting);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//注册极光推送
		radio_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The registration ID goes into the bind request together with the uid and token.
				String regid=JPushInterface.getRegistrationID(SettingActivity.this);
				if(uInfo!=null && uInfo.islogin) {
					// Both branches send the same bind request. Whether the reminder is then
					// switched on or off is decided in mHandler's bind case from the stored flag, not
					// from the checkbox.
					if (radio_notify.isChecked()) {
						webApi.bindNotification(String.valueOf(uInfo.uid), uInfo.token, regid,
								new BindNotificationHandler(mHandler));
						// Shown after the request is queued; mHandler closes it when the chain of
						// replies ends.
						loadDialog.show();
					} else {
						webApi.bindNotification(String.valueOf(uInfo.uid), uInfo.token, regid,
								new BindNotificationHandler(mHandler));
						loadDialog.show();
					}
				}else{
					// Without a login no request is sent; an analytics event is logged and the
					// login dialog activity opens instead.
					Intent nativeIntent = new Intent(SettingActivity.this,LoginDialogActivity.class);
					MobclickAgent.onEvent(SettingActivity.this, "my_unlogin_login");
					startActivity(nativeIntent);
				}

			}
		});
		LinearLayout meSettingApply = (LinearLayout) this.findViewById(R.id.me_setting_apply);
		LinearLayout meSettingModify = (LinearLayout) this.findViewById(R.id.me_setting_modify);
		LinearLayout meSettingAbout = (LinearLayout) this.findViewById(R.id.me_setting_about);
		Button logoutBtn = (Button) findViewById(R.id.logout_btn);
			
		//界面控制
		View rel_title = this.findViewById(R.id.rel_title);
		// The title bar gets 44.0f and each settings row gets 49.0f in the same argument slot of
		// ScreenMannage's layout call.
		sm.LinearLayoutParams(rel_title, 0.0f, 44.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		sm.RelativeLayoutParams(backBtn, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f, 0.0f);
			
		//通知
		View image_me_steeing_first = this.findViewById(R.id.image_me_steeing_first);
		sm.LinearLayoutParams(image_me_steeing_first, 0.0f, 0.0f, 13.0f, 0.0f, 0.0f, 0.0f);
		View me_setting_notify = this.findViewById(R.id.me_setting_notify);
		sm.LinearLayoutParams(me_setting_notify, 0.0f, 49.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		View tv_me_setting_first=this.findViewById(R.id.tv_me_setting_first);
		sm.LinearLayoutParams(tv_me_setting_first, 0.0f, 0.0f, 0.0f, 19.0f, 0.0f, 0.0f);
		sm.LinearLayoutParams(radio_notify, 0.0f, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f);

		//修改密码参数
		sm.LinearLayoutParams(meSettingModify,0.0f, 49.0f, 0.0f, 0.0f, 0.0f,0.0f);
		
		View tv_me_setting_second = this.findViewById(R.id.tv_me_setting_second);
		sm.LinearLayoutParams(tv_me_setting_second, 0.0f, 0.0f, 0.0f, 19.0f, 0.0f, 0.0f);
		View image_me_setting_second = this.findViewById(R.id.image_me_setting_second);
		sm.LinearLayoutParams(image_me_setting_second, 0.0f, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f);
		
		sm.LinearLayoutParams(meSettingApply,0.0f, 49.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		
		View tv_me_setting_third = this.findViewById(R.id.tv_me_setting_third);
		sm.LinearLayoutParams(tv_me_setting_third, 0.0f, 0.0f, 0.0f, 19.0f, 0.0f, 0.0f);
		View image_me_setting_third = this.findViewById(R.id.image_me_setting_third);
		sm.LinearLayoutParams(image_me_setting_third, 0.0f, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f);
		
		
		View image_me_setting_fourth = this.findViewById(R.id.image_me_setting_fourth);
		sm.LinearLayoutParams(image_me_setting_fourth, 0.0f, 0.0f, 13.0f, 0.0f, 0.0f, 0.0f);
		sm.LinearLayoutParams(meSettingAbout,0.0f, 49.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		
		View tv_me_setting_fourth = this.findViewById(R.id.tv_me_setting_fourth);
		sm.LinearLayoutParams(tv_me_setting_fourth, 0.0f, 0.0f, 0.0f, 19.0f, 0.0f, 0.0f);
		View image_me_setting_fifth = this.findViewById(R.id.image_me_setting_fifth);
		sm.LinearLayoutParams(image_me_setting_fifth, 0.0f, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f);
		
		View lin_me_setting_last = this.findViewById(R.id.lin_me_setting_last);
		sm.LinearLayoutParams(lin_me_setting_last, 0.0f, 0.0f, 8.0f, 11.0f, 11.0f, 0.0f);
		
		sm.LinearLayoutParams(logoutBtn, 0.0f, 40.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		
		// Both branches hide the modify-password row. Only the button text and its action differ.
		if (uInfo != null && uInfo.isLogin()) {
			meSettingModify.setVisibility(View.GONE);
			logoutBtn.setText(R.string.xiu_logout);
			logoutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new confirmation dialog is built on each tap of the logout button.
					final Dialog dialog = new Dialog(SettingActivity.this,
							R.style.MyDialog);
					dialog.setContentView(R.layout.xiu_dialog_alert);
					dialog.setCanceledOnTouchOutside(true);
					final Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.CENTER);
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					WindowManager.LayoutParams attributes  = dialogWindow.getAttributes();
					// The dialog is 70% of the display width, e.g. a 1080 px wide display gives
					// 756 px.
					attributes.width = (int) (display.getWidth() * 0.7);
					dialogWindow.setAttributes(attributes);
					dialog.show();
					TextView alertMsg = (TextView) dialog
							.findViewById(R.id.alert_msg);
					alertMsg.setText(R.string.xiu_me_setting_logout_msg);
					TextView alertMsgTip = (TextView) dialog
							.findViewById(R.id.alert_msg_tip);
					alertMsgTip.setText(R.string.xiu_me_setting_logout_msg_tip);
					Button submitBtn = (Button) dialog
							.findViewById(R.id.alert_submit);
					Button cancelBtn = (Button) dialog
							.findViewById(R.id.alert_cancle);
					submitBtn.setText(R.string.xiu_me_setting_submit);
					cancelBtn.setText(R.string.xiu_me_setting_cancel);
					submitBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The login is cleared and RoomModel's uid reset to the anonymous uid
							// before the toast and finish, so later room requests use the
							// anonymous id.
							uInfo.clearLogin();
							RoomModel.getInstance().setUID(uInfo.anonymousUid);
							toastMsg(SettingActivity.this.context
									.getString(R.string.xiu_msg_logout_success));
							finish();
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel only closes the dialog; the login stays as it was.
							dialog.cancel();
						}
					});
				}
			});
		} 
		else{
			meSettingModify.setVisibility(View.GONE);
			logoutBtn.setText(R.string.xiu_login);
			logoutBtn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SettingActivity.this,
							LoginDialogActivity.class);
					startActivity(intent);
					// This screen's buttons were chosen from the login state at creation, so
					// finishing here keeps it from showing the logged-out layout after a login.
					finish();
				}
			});
		}

		meSettingApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						SettingFeedBackActivity.class);
				startActivity(intent);
			}
		});

		meSettingAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						SettingAboutActivity.class);
				startActivity(intent);
			}
		});
	}

		/**
		 * Nothing is loaded through the base class's data hook; everything is requested from click
		 * handlers.
		 */
		@Override
	protected void requestData() {
	}
		/**
		 * Uses the application context, so the toast shown just before finish() during logout does
		 * not depend on this activity.
		 */
		public void toastMsg(String msg){
			Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
		}
		/**
		 * Receives the replies from the bind, live and unlive handlers. It was created while the
		 * activity was constructed, so it runs on that thread's looper and can touch the dialog
		 * and preferences.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reread on every message so the bind case sees the value stored by earlier
				// live/unlive results.
				liveNotificationFlag=sharedPreference.getBoolean("liveNotificationFlag");
				switch (msg.what) {
					case RequestConstant.UNLIVE_NOTIFICATION_SUCCESS:
						try {
							// msg.obj is taken as the reply body string. A body without a boolean
							// "success" throws JSONException, which is logged, and the stored flag
							// stays unchanged.
							JSONObject jsonObject=new JSONObject((String)msg.obj);
							boolean flag=jsonObject.getBoolean("success");
							if(flag){
								// The unlive reply with success stores the reminder as off, and the
								// live reply stores it as on.
								sharedPreference.putBoolean("liveNotificationFlag", false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loadDialog.dismiss();
						break;
					case RequestConstant.LIVE_NOTIFICATION_SUCCESS:
						try {
							JSONObject jsonObject=new JSONObject((String)msg.obj);
							boolean flag=jsonObject.getBoolean("success");
							if(flag){
								sharedPreference.putBoolean("liveNotificationFlag", true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dissmissLoadDialog();
						break;
					case RequestConstant.BINF_NOTIFICATION_SUCCESS:
						// 绑定成功后按当前状态切换开播提醒
						try {
							JSONObject jsonObject=new JSONObject((String)msg.obj);
							boolean flag=jsonObject.getBoolean("success");
							if(flag){
								// Stored flag true sends unlive, false sends live. E.g. flag
								// false: user taps, the bind succeeds, the live request is sent,
								// and its success stores true.
								if(liveNotificationFlag){
									webApi.unLiveNotification(String.valueOf(uInfo.uid), uInfo.token,
											new UnLiveNotificationHandler(mHandler));
								}else{
									webApi.liveNotification(String.valueOf(uInfo.uid), uInfo.token,
											new LiveNotificationHandler(mHandler));
								}
							} else {
								// A bind reply with success false ends the chain here without any
								// reminder request.
								dissmissLoadDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dissmissLoadDialog();
						}

						// After a successful bind the loading dialog stays open until the
						// reminder's reply (live, unlive or failure) closes it.
						break;
					// A failed request closes the dialog and shows the live-reminder toast.
					case RequestConstant.REQUEST_FAIL:
						loadDialog.dismiss();
						Toast.makeText(SettingActivity.this, getResources().getString(R.string.toast_setting_live_notification_str),Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}

	}

	// Dismisses only when the dialog exists and is showing. Any exception from dismiss is
	// swallowed, so a late reply cannot crash the handler.
	private void dissmissLoadDialog(){
		if(loadDialog!=null && loadDialog.isShowing()){
			try {
				loadDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}
};}
