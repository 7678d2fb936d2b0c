/*
 * Shows a bottom-anchored profile sheet for one user, with avatar, nickname, VIP marker, counts,
 * level icons, rich-level progress, sex icon and a horizontally scrolling car list. onCreate,
 * which Dialog runs on the first show(), binds the views, sizes the window and scales each view
 * through ScreenMannage. setUserInfo and setCarInfo fill those views afterwards, so they depend on
 * onCreate having run. Clicks either close the sheet, send a follow or unfollow request whose
 * result goes to the caller's Handler, or open a private chat unless the shown user is the
 * logged-in user.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.adapter.RoomCarHlvAdapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.FollowMeRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.UnFollowMeRespondHandler;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDialog extends Dialog implements View.OnClickListener {
	private CircleImageView cimage_user_info_head;
	private Button btn_live_userinfo_close;
	private ImageView image_dialog_userinfo_vip;
	private CheckBox cb_user_car_info_left;
	private CheckBox cb_user_car_info_right;
	private IHorizontalScrollView hlv_videoview_user_car_info;
	private LinearLayout lin_user_car_container;
	private RoomCarHlvAdapter carHlvAdapter;
	/**
	 * Read by the scroll listener to decide whether the arrow check boxes react; replaced by
	 * reference in setCarInfo.
	 */
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	private TextView tv_dialog_userinfo_name;
	private TextView tv_user_info_record_num;
	private TextView tv_user_info_flower_num;
	private TextView tv_user_info_address;
	private TextView tv_user_guard_info_rich_promte_num;
	private TextView tv_user_info_rich_promte_detail;
	private ImageView image_dialog_userinfo_sex;
	private ImageView image_user_guard_info_explevel;
	private SeekBar sb_user_info;
	private CheckBox cb_dialog_user_info_attention;
	/**
	 * Caller-supplied handler that receives the attention message and the follow/unfollow
	 * responses.
	 */
	private Handler mHandler;
	private WebApi webApi;
	private Button btn_dialog_user_info_private_chat;
	private UInfo uInfo;
	private UserInfoM infoM;
	/**
	 * Uid of the shown user, filled by setUserInfo; while it is empty the attention click sends
	 * nothing.
	 */
	private String singerId = "";
	private ImageView image_userinfo_exp;
	private MBitmapService mBitmapService;
	private Context context;
	private boolean isVideo = false;// 为true时显示私聊按钮
	private ScreenMannage sm; // 屏幕适配管理

	/**
	 * The theme argument is ignored and MyNoBgDialog is always used.
	 */
	public UserInfoDialog(Context context, int theme, Handler handler) {
		super(context, R.style.MyNoBgDialog);
		this.context = context;
		// Image loader that caches under the SD card image path; it is used for the avatar and the
		// level icons.
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context),
				context,
				SdCardConfig.getImageCachePath(context));
		this.mHandler = handler;
		webApi = new WebApi();
		sm = new ScreenMannage(context);
	}

	public UserInfoDialog(Context context, Handler handler) {
		super(context, R.style.MyNoBgDialog);
		this.context = context;
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context),
				context,
				SdCardConfig.getImageCachePath(context));
		this.mHandler = handler;
		webApi = new WebApi();
		sm = new ScreenMannage(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_user_info_pop_layout);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = (int) (w * 0.6);
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Same 210 design height that adapterScreen gives rel_live_user_info_bottom, so the window
		// and its content match; with MATCH_PARENT width and BOTTOM gravity the dialog spans the
		// screen foot.
		lp.height = sm.changeDipHeight(210);
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.dialogStyle);
		win.setGravity(Gravity.BOTTOM);
		// initView must run first because setListener and adapterScreen dereference the views it
		// binds; setVideo therefore only affects the chat button if called before the first
		// show().
		initView();
		// A fresh UInfo per creation; the click handlers read its login flag, uid and token.
		uInfo = new UInfo();
		setListener();
		adapterScreen();
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	// 屏幕适配
	private void adapterScreen() {
		// 布局
		View rel_live_user_info_bottom = findViewById(R.id.rel_live_user_info_bottom);
		// Each call hands one view and its design sizes to ScreenMannage so it scales with the
		// screen.
		sm.RelativeLayoutParams(rel_live_user_info_bottom, 0, 210, 0, 0, 0, 0);
		View rel_live_user_info_bottom_max = findViewById(R.id.rel_live_user_info_bottom_max);
		sm.RelativeLayoutParams(rel_live_user_info_bottom_max, 0, 200, 0, 0,
				0, 0);
		View rel_zw = findViewById(R.id.rel_zw);
		sm.RelativeLayoutParams(rel_zw, 0, 5, 0, 0, 0, 0);
		sm.RelativeLayoutParams(btn_live_userinfo_close, 30, 30, 0, 0, 10, 0);
		sm.RelativeLayoutParams(cb_user_car_info_left, 0, 0, 40, 10, 0, 0);
		sm.RelativeLayoutParams(hlv_videoview_user_car_info, 250, 80, 0, 0, 0,
				0);
		sm.FragmentLayoutParams(lin_user_car_container, 0, 80, 0, 0, 0, 0);
		sm.RelativeLayoutParams(cb_user_car_info_right, 0, 0, 0, 0, 10, 0);
		View rel_user_basic_info = findViewById(R.id.rel_user_basic_info);
		sm.RelativeLayoutParams(rel_user_basic_info, 0, 0, 0, 0, 0, 5);
		sm.RelativeLayoutParams(cimage_user_info_head, 60, 60, 0, 10, 0, 0);

		sm.RelativeLayoutParams(image_userinfo_exp, 30, 15, 80, 25, 0, 0);

		View lin_dialog_userinfo_name = findViewById(R.id.lin_dialog_userinfo_name);
		sm.RelativeLayoutParams(lin_dialog_userinfo_name, 0, 0, 20, 10, 0, 0);
		sm.LinearLayoutParams(image_dialog_userinfo_vip, 12, 15, 0, 0, 0, 0);
		sm.LinearLayoutParams(image_dialog_userinfo_sex, 20, 20, 0, 0, 0, 0);
		View lin_user_info_basic_info = findViewById(R.id.lin_user_info_basic_info);
		sm.RelativeLayoutParams(lin_user_info_basic_info, 0, 0, 5, 10, 0, 0);
		View image_user_info_icon_record = findViewById(R.id.image_user_info_icon_record);
		sm.LinearLayoutParams(image_user_info_icon_record, 20, 20, 0, 0, 0, 0);
		sm.LinearLayoutParams(tv_user_info_record_num, 0, 0, 0, 5, 0, 0);
		View image_user_info_icon_flower_label = findViewById(R.id.image_user_info_icon_flower_label);
		sm.LinearLayoutParams(image_user_info_icon_flower_label, 20, 20, 0, 10, 0, 0);
		sm.LinearLayoutParams(tv_user_info_flower_num, 0, 0, 0, 5, 0, 0);
		View image_user_info_icon_address_label = findViewById(R.id.image_user_info_icon_address_label);
		sm.LinearLayoutParams(image_user_info_icon_address_label, 20, 20, 0, 10, 0, 0);
		sm.LinearLayoutParams(tv_user_info_address, 0, 0, 0, 5, 0, 0);
		View lin_user_guard_info_level_seekbar = findViewById(R.id.lin_user_guard_info_level_seekbar);
		sm.RelativeLayoutParams(lin_user_guard_info_level_seekbar, 0, 0, 5, 10, 0, 0);
		sm.LinearLayoutParams(image_user_guard_info_explevel, 30, 12, 0, 0, 0, 0);
		sm.LinearLayoutParams(sb_user_info, 100, 0, 0, 5, 0, 0);
		// Padding and minimum height go through the same scaling so the thin bar keeps its
		// proportions.
		sb_user_info.setPadding(sm.changeDipWidth(5), sm.changeDipWidth(5), 0, 0);
		sb_user_info.setMinimumHeight(sm.changeDipHeight(5));
		View lin_user_guard_info_level_detail = findViewById(R.id.lin_user_guard_info_level_detail);
		sm.RelativeLayoutParams(lin_user_guard_info_level_detail, 0, 0, 5, 10, 0, 0);

		sm.RelativeLayoutParams(cb_dialog_user_info_attention, 60, 20, 0, 10, 0, 0);
	}

	/**
	 * Must follow onCreate, since the adapter fills lin_user_car_container, which is bound there.
	 */
	public void setCarInfo(List<CarInfo> carInfos) {
		this.carInfos = carInfos;
		carHlvAdapter = new RoomCarHlvAdapter(context, carInfos);
		this.carHlvAdapter.setAdapter(lin_user_car_container);
		// Registers the scroll listener again; the listener reads the carInfos field, so it sees
		// the new list.
		setListener();
	}

	/**
	 * Any exception, such as a non-numeric level, is caught below and stops the update, leaving
	 * the later views with their old values.
	 */
	public void setUserInfo(UserInfoM infoM) {
		try {
			this.infoM = infoM;
			// The avatar URL is HeadRequestUrl followed by the uid and ".png"; for uid "123" it
			// ends in "123.png".
			String photoUrl = Api.HeadRequestUrl + infoM.getUserInfoBasic().getUid() + ".png";
			singerId = infoM.getUserInfoBasic().getUid();
			Bitmap userBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.xiu_portrait_registered);
			// The bundled portrait is decoded and passed in both image slots of displayCirImage.
			mBitmapService.displayCirImage(cimage_user_info_head, photoUrl,
					userBitmap, userBitmap);
			tv_dialog_userinfo_name.setText(infoM.getUserInfoBasic().getNick());
			if (infoM.getVip() != null) {
				image_dialog_userinfo_vip.setVisibility(View.VISIBLE);
			} else {
				image_dialog_userinfo_vip.setVisibility(View.GONE);
			}

			tv_user_info_record_num.setText(infoM.getFollowme());
			tv_user_info_flower_num.setText(infoM.getFlower());
			// parseInt throws on an empty or non-numeric level, which skips everything after it.
			int level = Integer.parseInt(infoM.getExplevel());
			mBitmapService.displayLocalImage(image_userinfo_exp,
					LevelIconConfig.getSingerLevelIcon(level));

			level = Integer.parseInt(infoM.getRichlevel());
			mBitmapService.displayLocalImage(image_user_guard_info_explevel,
					LevelIconConfig.getRichLevelIcon(level));

			// Both values must be non-empty; otherwise the bar and the remaining-amount text keep
			// whatever they showed.
			if (!StringUtil.strIsEmpty(infoM.getRichlevelvalue())
					&& !StringUtil.strIsEmpty(infoM.getRichlevelnext())) {
				int progressMax = Integer.parseInt(infoM.getRichlevelnext());
				int progress = Integer.parseInt(infoM.getRichlevelvalue());
				// Remaining amount to the next level: next 1000 and value 350 give a bar of 350
				// out of 1000 and the text "650".
				progressMax = progressMax - progress;
				sb_user_info.setMax(Integer.parseInt(infoM.getRichlevelnext()));
				sb_user_info.setProgress(Integer.parseInt(infoM.getRichlevelvalue()));
				tv_user_guard_info_rich_promte_num.setText(progressMax + "");
			}
			// Only the string "0" selects the women icon; any other value, null included, shows
			// the men icon.
			if ("0".equals(infoM.getUserInfoBasic().getSex())) {
				image_dialog_userinfo_sex.setBackgroundResource(R.drawable.new_dialog_user_info_women_icon);
			} else {// 男
				image_dialog_userinfo_sex.setBackgroundResource(R.drawable.new_dialog_user_info_men_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MeException", "catchMSG:" + e.getLocalizedMessage());
		}
	}

	private void setListener() {
		btn_live_userinfo_close.setOnClickListener(this);

		hlv_videoview_user_car_info
				.setOnScrolledListener(new IHorizontalScrollView.OnScrolledListener() {

					@Override
					public void onScrolled(int childWidth, int widgetWidth,
										   int indicatorWidth) {
						// With 4 or fewer cars no branch changes the boxes. Otherwise an indicator
						// of 0 checks only the right box, an indicator equal to childWidth minus
						// widgetWidth checks only the left, and any other value checks both. For
						// child 800, widget 500 and indicator 300, only the left box is checked.
						if (indicatorWidth != 0
								&& (childWidth - widgetWidth) != indicatorWidth) {
							if (carInfos.size() > 4) {
								cb_user_car_info_left.setChecked(true);
								cb_user_car_info_right.setChecked(true);
							}
						} else if (indicatorWidth == 0) {
							if (carInfos.size() > 4) {
								cb_user_car_info_left.setChecked(false);
								cb_user_car_info_right.setChecked(true);
							}
						} else if ((childWidth - widgetWidth) == indicatorWidth) {
							if (carInfos.size() > 4) {
								cb_user_car_info_left.setChecked(true);
								cb_user_car_info_right.setChecked(false);
							}

						}
					}
				});
	}

	private void initView() {
		btn_dialog_user_info_private_chat = (Button) findViewById(R.id.btn_dialog_user_info_private_chat);
		// The button is only made visible here, never hidden, so without isVideo it keeps its
		// layout visibility.
		if (isVideo) {
			btn_dialog_user_info_private_chat.setVisibility(View.VISIBLE);
		}
		btn_live_userinfo_close = (Button) findViewById(R.id.btn_live_userinfo_close);
		cb_user_car_info_left = (CheckBox) findViewById(R.id.cb_user_car_info_left);
		cb_user_car_info_right = (CheckBox) findViewById(R.id.cb_user_car_info_right);
		cb_dialog_user_info_attention = (CheckBox) findViewById(R.id.cb_dialog_user_info_attention);
		hlv_videoview_user_car_info = (IHorizontalScrollView) findViewById(R.id.hlv_videoview_user_car_info);
		lin_user_car_container = (LinearLayout) findViewById(R.id.lin_user_car_container);
		cimage_user_info_head = (CircleImageView) findViewById(R.id.cimage_user_info_head);
		tv_dialog_userinfo_name = (TextView) findViewById(R.id.tv_dialog_userinfo_name);
		tv_user_info_record_num = (TextView) findViewById(R.id.tv_user_info_record_num);
		tv_user_info_flower_num = (TextView) findViewById(R.id.tv_user_info_flower_num);
		tv_user_info_address = (TextView) findViewById(R.id.tv_user_info_address);
		tv_user_guard_info_rich_promte_num = (TextView) findViewById(R.id.tv_user_guard_info_rich_promte_num);
		tv_user_info_rich_promte_detail = (TextView) findViewById(R.id.tv_user_info_rich_promte_detail);
		image_dialog_userinfo_vip = (ImageView) findViewById(R.id.image_dialog_userinfo_vip);
		image_dialog_userinfo_sex = (ImageView) findViewById(R.id.image_dialog_userinfo_sex);
		image_user_guard_info_explevel = (ImageView) findViewById(R.id.image_user_guard_info_explevel);
		image_userinfo_exp = (ImageView) findViewById(R.id.image_userinfo_exp);
		sb_user_info = (SeekBar) findViewById(R.id.sb_user_info);
		// Disabled so the bar only displays progress and cannot be dragged.
		sb_user_info.setEnabled(false);
		cb_dialog_user_info_attention.setOnClickListener(this);
		btn_dialog_user_info_private_chat.setOnClickListener(this);
	}

	/**
	 * Sets the check state and replaces the box's label with the given text.
	 */
	public void setAttentionStatus(boolean status, String currentPreson) {
		cb_dialog_user_info_attention.setChecked(status);
		cb_dialog_user_info_attention.setText(currentPreson);
	}

	@Override
	public void show() {
		// Showing an already visible dialog is ignored.
		if (!isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_live_userinfo_close:
				if (isShowing()) {
					try {
						this.dismiss();
					} catch (Exception e) {
						Log.e("MeException", "catchMSG:"
								+ e.getLocalizedMessage());
					}

				}
				break;
			// CompoundButton toggles its state before calling onClick, so isChecked here is the
			// new state: checked sends follow, unchecked sends unfollow.
			case R.id.cb_dialog_user_info_attention: {

				if (UserInfoUtils.checkIsLogin(uInfo)) {
					// Before setUserInfo has supplied a uid, nothing is posted or sent.
					if (!StringUtil.strIsEmpty(singerId)) {
						// REQUEST_ATTENTION_INFO_IN_USERBASIC is posted before the request is made.
						// The respond handlers report back through the same Handler.
						mHandler.sendEmptyMessage(RequestConstant.REQUEST_ATTENTION_INFO_IN_USERBASIC);
						if (cb_dialog_user_info_attention.isChecked()) {
							webApi.followMe(String.valueOf(uInfo.uid), singerId,
									uInfo.token,
									new FollowMeRespondHandler(mHandler));
						} else {
							webApi.unFollowMe(String.valueOf(uInfo.uid),
									singerId, uInfo.token,
									new UnFollowMeRespondHandler(mHandler));
						}
					}
				} else {
					Intent intent = new Intent(context,
							LoginDialogActivity.class);
					context.startActivity(intent);
				}
			}
			break;
			case R.id.btn_dialog_user_info_private_chat:
				// 弹出私聊界面
				if (null != uInfo && uInfo.islogin) {
					if (null != infoM) {
						// A profile without basic info, or one whose uid equals the logged-in uid,
						// gets the toast instead of a chat.
						if (null != infoM.getUserInfoBasic()
								&& Integer.parseInt(infoM.getUserInfoBasic()
								.getUid()) != uInfo.uid) {
							VideoPlayerActivity_V1.toPrivateChat(infoM
									.getUserInfoBasic().getUid(), infoM
									.getUserInfoBasic().getNick());

							// The sheet closes once the chat has been handed to the player
							// activity.
							this.dismiss();
						} else {
							Toast.makeText(context, "自己不能跟自己聊天喔！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
		}

	}

}
