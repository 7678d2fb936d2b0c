/*
 * Shows a full-window, transparent dialog over a live room that fills in a singer's avatar,
 * nickname, VIP mark, record and flower counts and level progress, above a horizontally scrolling
 * strip of guards. onCreate inflates the layout, stretches the window, binds views, attaches
 * listeners and rescales them, in that order, so setGuardInfo and setSingerInfo can only be called
 * once the dialog has been created. Outward actions go to the caller's Handler as message codes,
 * and each WebApi request gets a response handler built on that same Handler. show queues an
 * automatic close five seconds later and dismiss removes it, so both must keep using the one
 * Handler.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.adapter.SingerGuardHlvAdapter;
import com.wellador.cyvideo.bean.SingerGuard;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BUserInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.CarInRoomRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.RequestGPriceRespondHandler;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog with a singer's profile, level progress and a scrollable guard list. It
 * reports back only through the Handler, with the RequestConstant codes SHOW_USERINFO_BASIC_DIALOG,
 * CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG and CLOSE_VIDEO_VIEW_EXTERNAL.
 */
public class SingerInfoDialog extends Dialog implements android.view.View.OnClickListener
{
	private RelativeLayout rel_live_singerinfo_root;
	private Button btn_live_playing_back, btn_live_playing_warn, btn_singer_guard_info_open_guard;
	private IHorizontalScrollView hlv_videoview_singer_guard_info;
	private CheckBox cb_singer_guard_info_right, cb_singer_guard_info_left;
	private LinearLayout lin_singer_guard_container;
	private Context context;
	private TextView tv_singer_info_basic_name, tv_singer_info_address, tv_singer_info_flower_num, tv_singer_info_record_num, tv_singer_guard_info_rich_promte_detail, tv_singer_guard_info_rich_promte_num;
	private ImageView image_singer_info_basic_vip_label, image_singer_guard_info_explevel;
	private Handler mHandler;
	private MBitmapService mBitmapService;
	private CircleImageView cimage_singer_info_head;
	/**
	 * Starts as an empty list so initView can build an adapter before any guard data arrives;
	 * setGuardInfo replaces the reference, and the scroll listener and item click read whichever
	 * list is current.
	 */
	private List<SingerGuard> singerGuards = new ArrayList<SingerGuard>();
	private SingerGuardHlvAdapter singerGuardAdapter;
	/**
	 * Stays zero when the three-argument constructor with a theme is used; the open-guard click
	 * treats zero as having no singer and only shows a toast.
	 */
	private int singerId;
	private WebApi webApi;
	private SeekBar sb_singer_info;
	private ScreenMannage sm;
	/**
	 * Overwritten from a fresh UInfo on each guard item click and each open-guard click; it is
	 * read only for the attention request.
	 */
	private int uId;

	/**
	 * The style is always MyNoBgDialog here, and singerId stays zero, so on this instance the
	 * open-guard button never requests guard prices.
	 */
	public SingerInfoDialog(Context context, int theme, Handler handler)
	{
		super(context, R.style.MyNoBgDialog);
		this.context = context;
		this.mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
		this.mHandler = handler;
		this.webApi = new WebApi();
		sm = new ScreenMannage(context);
	}

	/**
	 * Same setup as the other constructor, plus the singer id that the open-guard button needs
	 * before it will request guard prices.
	 */
	public SingerInfoDialog(Context context, Handler handler, int singerId)
	{
		super(context, R.style.MyNoBgDialog);
		this.context = context;
		this.mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
		this.mHandler = handler;
		this.webApi = new WebApi();
		this.singerId = singerId;
		this.sm = new ScreenMannage(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_singer_info_pop_layout);
		Window win = getWindow();
		// The decor padding is cleared and the background made transparent so the MATCH_PARENT
		// size set next covers the whole window with no default dialog inset.
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		// Order matters: initView binds every field that setListener and adapterScreen
		// dereference, so calling them earlier would throw NullPointerException.
		initView();
		setListener();
		adapterScreen();
	}

	/**
	 * Applies fixed design numbers to each view through ScreenMannage, one call per view, using
	 * the helper that matches the view's parent layout type, for example RelativeLayoutParams for
	 * views inside a RelativeLayout and LinearLayoutParams for views inside a LinearLayout.
	 */
	private void adapterScreen()
	{
		// 顶部控件适配
		sm.RelativeLayoutParams(btn_live_playing_back, 40, 40, 0, 0, 0, 0);
		sm.RelativeLayoutParams(btn_live_playing_warn, 40, 40, 0, 0, 0, 0);
		// 底部偏左的布局
		View rel_live_singer_info_bottom_max = findViewById(R.id.rel_live_singer_info_bottom_max);
		sm.RelativeLayoutParams(rel_live_singer_info_bottom_max, 0, 300, 0, 0, 0, 0);
		// 底部伪布局
		View rel_zw = findViewById(R.id.rel_zw);
		sm.RelativeLayoutParams(rel_zw, 0, 270, 0, 0, 0, 0);
		// 守护列表线性布局
		View lin_live_singer_info_guard_list = findViewById(R.id.lin_live_singer_info_guard_list);
		sm.RelativeLayoutParams(lin_live_singer_info_guard_list, 0, 0, 0, 0, 0, 10);
		// 【左箭头》】
		sm.RelativeLayoutParams(cb_singer_guard_info_left, 0, 0, 40, 10, 0, 0);
		sm.RelativeLayoutParams(hlv_videoview_singer_guard_info, 250, 80, 0, 0, 0, 0);
		// The guard container gets the same 250 by 80 as the scroll view that holds it, so the two
		// are sized together.
		sm.FragmentLayoutParams(lin_singer_guard_container, 250, 80, 0, 0, 0, 0);
		// 【右箭头》】
		sm.RelativeLayoutParams(cb_singer_guard_info_right, 0, 0, 0, 0, 10, 0);
		View image_singer_guard_info_open_guard_label = findViewById(R.id.image_singer_guard_info_open_guard_label);
		sm.RelativeLayoutParams(image_singer_guard_info_open_guard_label, 80, 35, 0, 15, 0, 0);
		// 守护按钮
		sm.RelativeLayoutParams(btn_singer_guard_info_open_guard, 100, 30, 0, 0, 15, 0);
		// 分割线
		View view_singer_guard_info_sperate = findViewById(R.id.view_singer_guard_info_sperate);
		sm.RelativeLayoutParams(view_singer_guard_info_sperate, 0, 3, 0, 0, 0, 10);
		// 经验等级说明布局
		View lin_singer_guard_info_level_detail = findViewById(R.id.lin_singer_guard_info_level_detail);
		sm.RelativeLayoutParams(lin_singer_guard_info_level_detail, 0, 0, 0, 0, 0, 3);
		sm.LinearLayoutParams(tv_singer_guard_info_rich_promte_num, 0, 0, 0, 2, 0, 0);
		View tv_rsinger_guard_info_ich_promte_later = findViewById(R.id.tv_rsinger_guard_info_ich_promte_later);
		sm.LinearLayoutParams(tv_rsinger_guard_info_ich_promte_later, 0, 0, 0, 2, 0, 0);
		sm.LinearLayoutParams(tv_singer_guard_info_rich_promte_detail, 0, 0, 0, 2, 0, 0);
		View lin_singer_guard_info_level_seekbar = findViewById(R.id.lin_singer_guard_info_level_seekbar);
		sm.RelativeLayoutParams(lin_singer_guard_info_level_seekbar, 0, 0, 0, 0, 0, 3);
		sm.LinearLayoutParams(image_singer_guard_info_explevel, 30, 15, 0, 0, 0, 0);
		sm.LinearLayoutParams(sb_singer_info, 100, 0, 0, 5, 0, 0);
		// The seek bar's height is passed as zero in the call above, so its minimum height and
		// side padding are set separately from 5 dip values converted by ScreenMannage.
		sb_singer_info.setMinimumHeight(sm.changeDipHeight(5));
		sb_singer_info.setPadding(sm.changeDipWidth(5), 0, sm.changeDipWidth(5), 0);
		// 底部主播基本资料
		View lin_singer_info_basic_info = findViewById(R.id.lin_singer_info_basic_info);
		sm.RelativeLayoutParams(lin_singer_info_basic_info, 0, 0, 0, 0, 0, 5);
		View image_singer_info_icon_record = findViewById(R.id.image_singer_info_icon_record);
		sm.LinearLayoutParams(image_singer_info_icon_record, 30, 30, 0, 0, 0, 0);
		sm.LinearLayoutParams(tv_singer_info_record_num, 0, 0, 0, 5, 0, 0);
		View image_singer_info_icon_flower_label = findViewById(R.id.image_singer_info_icon_flower_label);
		sm.LinearLayoutParams(image_singer_info_icon_flower_label, 30, 30, 0, 10, 0, 0);
		sm.LinearLayoutParams(tv_singer_info_flower_num, 0, 0, 0, 5, 0, 0);
		View image_singer_info_icon_address_label = findViewById(R.id.image_singer_info_icon_address_label);
		sm.LinearLayoutParams(image_singer_info_icon_flower_label, 30, 30, 0, 10, 0, 0);
		sm.LinearLayoutParams(image_singer_info_icon_address_label, 0, 0, 0, 5, 0, 0);
		View lin_singer_info_basic_name_info = findViewById(R.id.lin_singer_info_basic_name_info);
		sm.RelativeLayoutParams(lin_singer_info_basic_name_info, 0, 0, 0, 0, 0, 5);
		sm.LinearLayoutParams(image_singer_info_basic_vip_label, 12, 15, 0, 0, 0, 0);
		sm.RelativeLayoutParams(cimage_singer_info_head, 80, 80, 0, 0, 0, 0);
		
	}

	/**
	 * Builds a new adapter over the given list into the container, replacing the one made in
	 * initView; lin_singer_guard_container is null until onCreate runs, so this must come after
	 * creation.
	 */
	public void setGuardInfo(List<SingerGuard> guards)// 设置守护信息
	{
		// Stored in the field so the item click and the scroll listener's size checks both use the
		// new list.
		singerGuards = guards;
		singerGuardAdapter = new SingerGuardHlvAdapter(context, singerGuards);
		singerGuardAdapter.setAdapter(lin_singer_guard_container);
		singerGuardAdapter.setOnItemClick(new SingerGuardHlvAdapter.OnItemClick()
		{
			@Override
			public void onItemClick(int position)
			{
				// Positions at or beyond the list size are ignored, so a click on a stale item
				// sends nothing.
				if (position < singerGuards.size())
				{
					// Sends SHOW_USERINFO_BASIC_DIALOG with the guard's uid before starting the
				// requests, then CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG last.
					Message message = new Message();
					message.what = RequestConstant.SHOW_USERINFO_BASIC_DIALOG;
					message.obj = singerGuards.get(position).getUid();
					mHandler.sendMessage(message);// 获取用户信息
					webApi.getUserInfo(singerGuards.get(position).getUid(), new BUserInfoRespondHandler(mHandler));// 获取个人信息
					webApi.getCarInfoInRoom(singerGuards.get(position).getUid(), new CarInRoomRespondHandler(mHandler));
					// The uid for the attention request comes from a new UInfo, not from the
					// clicked guard, so it asks about the current viewer's own follows.
					uId = new UInfo().uid;
					webApi.getMyAttention(uId, new MyAttentionRespondHandler(mHandler));// 获取我的关注信息
					mHandler.sendEmptyMessage(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG);
				}
			}
		});
	}

	/**
	 * Fills the bottom panel from infoM; getUserInfoBasic is dereferenced twice, so it must not
	 * return null.
	 */
	public void setSingerInfo(UserInfoM infoM)// 设置主播信息
	{

		// 头像
		String pic = Api.HeadRequestUrl + infoM.getUserInfoBasic().getUid()
				+ ".png";
		Bitmap defaultCircleIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.xiu_portrait_registered);
		mBitmapService.displayCirImage(cimage_singer_info_head, pic, defaultCircleIcon, defaultCircleIcon);
		// 昵称
		tv_singer_info_basic_name.setText(infoM.getUserInfoBasic().getNick());
		// VIP
		if (infoM.getVip() != null)
			image_singer_info_basic_vip_label.setVisibility(View.VISIBLE);
		else
			image_singer_info_basic_vip_label.setVisibility(View.GONE);
		tv_singer_info_record_num.setText(infoM.getFollowme());// 记录数
		tv_singer_info_flower_num.setText(infoM.getFlower());// 鲜花数
		// 设置经验等级对应的图标
		int expLeve = Integer.parseInt(infoM.getExplevel());
		mBitmapService.displayLocalImage(image_singer_guard_info_explevel, LevelIconConfig.getSingerLevelIcon(expLeve));
		// The bar and the remaining count change only when both the current value and the next
		// threshold are non-empty; otherwise they keep their previous values, while the LV text
		// below is still updated.
		if (!StringUtil.strIsEmpty(infoM.getExplevelvalue())
				&& !StringUtil.strIsEmpty(infoM.getExplevelnext()))
		{
			// 设置经验，等级等相关数据
			int rich = Integer.parseInt(infoM.getExplevelnext());
			int proRich = Integer.parseInt(infoM.getExplevelvalue());
			int remRich = rich - proRich;
			sb_singer_info.setMax(rich);
			sb_singer_info.setProgress(proRich);
			tv_singer_guard_info_rich_promte_num.setText(remRich + "");
		}
		// Uses the raw level string, so a level of "7" is shown as LV7.
		tv_singer_guard_info_rich_promte_detail.setText("LV" + infoM.getExplevel());
	}

	private void setListener()
	{
		btn_live_playing_back.setOnClickListener(this);
		btn_live_playing_warn.setOnClickListener(this);
		btn_singer_guard_info_open_guard.setOnClickListener(this);
		// The root view is clickable too, so a tap outside the inner controls asks the Handler to
		// close the dialog.
		rel_live_singerinfo_root.setOnClickListener(this);
		hlv_videoview_singer_guard_info.setOnScrolledListener(new IHorizontalScrollView.OnScrolledListener()
		{
			@Override
			public void onScrolled(int childMeasuredWidth, int measuredWidth, int scrollX)
			{
				// At the left edge (scrollX 0) only the right arrow is checked, at the right edge
				// (scrollX equals content width minus viewport width) only the left, and anywhere
				// between both; with content 500 wide in a 250 viewport, scrollX 250 is the right
				// edge and 100 is between.
				if (scrollX == 0 || childMeasuredWidth - measuredWidth == scrollX)
				{
					if (scrollX == 0)
					{
						// With four or fewer guards the arrows are never changed by scrolling, and
						// content no wider than the viewport always lands in the scrollX 0 branch.
						if (singerGuards.size() > 4)
						{
							cb_singer_guard_info_left.setChecked(false);
							cb_singer_guard_info_right.setChecked(true);
						}
					} else if (childMeasuredWidth - measuredWidth == scrollX)
					{
						if (singerGuards.size() > 4)
						{
							cb_singer_guard_info_left.setChecked(true);
							cb_singer_guard_info_right.setChecked(false);
						}
					}
				} else
				{
					if (singerGuards.size() > 4)
					{
						cb_singer_guard_info_left.setChecked(true);
						cb_singer_guard_info_right.setChecked(true);
					}
				}
			}

		});

	}

	private void initView()
	{
		rel_live_singerinfo_root = (RelativeLayout) findViewById(R.id.rel_live_singerinfo_root);
		btn_live_playing_back = (Button) findViewById(R.id.btn_live_playing_back);
		btn_live_playing_warn = (Button) findViewById(R.id.btn_live_playing_warn);
		btn_singer_guard_info_open_guard = (Button) findViewById(R.id.btn_singer_guard_info_open_guard);
		cb_singer_guard_info_right = (CheckBox) findViewById(R.id.cb_singer_guard_info_right);
		cb_singer_guard_info_left = (CheckBox) findViewById(R.id.cb_singer_guard_info_left);
		hlv_videoview_singer_guard_info = (IHorizontalScrollView) findViewById(R.id.hlv_videoview_singer_guard_info);
		lin_singer_guard_container = (LinearLayout) findViewById(R.id.lin_singer_guard_container);
		tv_singer_info_basic_name = (TextView) findViewById(R.id.tv_singer_info_basic_name);
		tv_singer_info_address = (TextView) findViewById(R.id.tv_singer_info_address);
		tv_singer_info_flower_num = (TextView) findViewById(R.id.tv_singer_info_flower_num);
		tv_singer_info_record_num = (TextView) findViewById(R.id.tv_singer_info_record_num);
		tv_singer_guard_info_rich_promte_detail = (TextView) findViewById(R.id.tv_singer_guard_info_rich_promte_detail);
		tv_singer_guard_info_rich_promte_num = (TextView) findViewById(R.id.tv_singer_guard_info_rich_promte_num);
		image_singer_info_basic_vip_label = (ImageView) findViewById(R.id.image_singer_info_basic_vip_label);
		image_singer_guard_info_explevel = (ImageView) findViewById(R.id.image_singer_guard_info_explevel);
		sb_singer_info = (SeekBar) findViewById(R.id.sb_singer_info);
		// Disabled so the bar cannot be dragged; it only displays level progress.
		sb_singer_info.setEnabled(false);
		cimage_singer_info_head = (CircleImageView) findViewById(R.id.cimage_singer_info_head);
		// An alpha of 20 out of 255 lays a faint white wash over the transparent window.
		rel_live_singerinfo_root.setBackgroundColor(Color.argb(20, 255, 255, 255));
		// Built over the initial empty list so the container is bound even if setGuardInfo is
		// never called.
		singerGuardAdapter = new SingerGuardHlvAdapter(context, singerGuards);
		singerGuardAdapter.setAdapter(lin_singer_guard_container);
	}

	@Override
	public void show()
	{
		// Skipping a repeated show keeps a second delayed close message from being queued.
		if (!isShowing())
		{
			super.show();
			// Posts CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG after 5000 ms unless dismiss removes it first.
			mHandler.sendEmptyMessageDelayed(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG, 5000);
		}
	}

	@Override
	public void dismiss()
	{
		if (this != null && isShowing())
		{
			try
			{
				super.dismiss();
			} catch (Exception e)
			{
				// An exception from super.dismiss is logged and swallowed, so the pending close
				// message is still removed below.
				Log.e("MeException", "catchMSG:" + e.getLocalizedMessage());
			}
			unRegisterHandler();
		}
	}

	/**
	 * Removes the delayed close message queued by show, so it cannot arrive after the dialog is gone.
	 */
	private void unRegisterHandler()
	{
		if (mHandler.hasMessages(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG))
		{
			mHandler.removeMessages(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The dialog does not close itself on these clicks; it sends
		// CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG and leaves closing to the Handler's owner.
		case R.id.rel_live_singerinfo_root:
			mHandler.sendEmptyMessage(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG);
			break;
		case R.id.btn_live_playing_back:
			// Back sends CLOSE_VIDEO_VIEW_EXTERNAL, a separate code from the one used for closing
			// only this dialog.
			mHandler.sendEmptyMessage(RequestConstant.CLOSE_VIDEO_VIEW_EXTERNAL);
			break;
		case R.id.btn_live_playing_warn:// 举报
			// The complaint dialog is shown first and this one is then dismissed directly, which
			// also removes the pending auto-close message.
			ComplaintDialog complaintDialog = new ComplaintDialog(getContext());
			complaintDialog.show();
			dismiss();
			break;
		case R.id.btn_singer_guard_info_open_guard:// 守护按钮
			// Three outcomes: logged out opens the login activity and asks to close; logged in
			// with singerId zero only toasts and stays open; logged in with a singer requests
			// guard prices and asks to close.
			if (checkIsLogin())
			{
				if (singerId == 0)
					Toast.makeText(context, context.getResources().getString(R.string.toast_open_guard_no_singerid_str), Toast.LENGTH_SHORT).show();
				else
				{
					webApi.requestGuardData(new RequestGPriceRespondHandler(mHandler));
					mHandler.sendEmptyMessage(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG);
				}
			} else
			{
				Intent intent = new Intent(context, LoginDialogActivity.class);
				context.startActivity(intent);
				mHandler.sendEmptyMessage(RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG);
			}
			break;
		}
	}

	private boolean checkIsLogin()
	{
		// Besides checking login, this records the uid in uId, as a guard item click does.
		UInfo uInfo = new UInfo();
		uId = uInfo.uid;
		return uInfo.isLogin();
	}

}
