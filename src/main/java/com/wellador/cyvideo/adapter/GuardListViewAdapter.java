/*
 * Lists a user's guards, one row per map entry, and runs the renew flow for a row. Tapping a row's
 * button stores its index and asks WebApi for guard prices. The reply's case in mHandler parses
 * the prices into guardPrices and builds a dialog with three price options, and confirming sends a
 * purchase for the stored row's singerId and the picked duration. The purchase reply, also handled
 * in mHandler, either opens a success dialog with the returned end time or shows a toast for
 * certain error codes. currentPosition, guardPrices and duration carry state from one step to the
 * next, so each step reads what the step before it wrote.
 */
package com.wellador.cyvideo.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.activity.MeAssetGuardActivity;
import com.wellador.cyvideo.bean.GuardPrice;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.GuardPriceTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BuyGuardRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.RequestGPriceRespondHandler;
import com.wellador.cyvideo.utils.DateUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的资产守护列表adapter
 * 
 */
public class GuardListViewAdapter extends BaseAdapter {

	/** 标准上下文 */
	private MeAssetGuardActivity context;

	/** 布局服务 */
	private LayoutInflater layoutInflater;

	/** 适配数据源 */
	private List<Map<String, Object>> list;

	/** 网络请求 */
	private WebApi webApi;

	/** 用户信息 */
	private UInfo uInfo;

	/** 守护价格数据源 */
	private List<GuardPrice> guardPrices;

	/** 开通守护时长 */
	private int duration = 0;

	private MBitmapService mBitmapService;// 位图服务

	/** 守护弹出dialog */
	private Dialog openGuardDialog;

	private ScreenMannage sm;

	/**
	 * Takes the activity type rather than a plain Context because the success dialog's close
	 * button calls its initnetwork(). The list is kept as the same reference the caller passed in.
	 */
	public GuardListViewAdapter(MeAssetGuardActivity context,
			List<Map<String, Object>> list, UInfo uInfo) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.uInfo = uInfo;
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context),
				context, SdCardConfig.getImageCachePath(context));
		sm = new ScreenMannage(context);
		webApi = new WebApi();
	}

	/** 当前点击续费的守护item位置 */
	private int currentPosition;

	/**
	 * Builds and shows a new purchase dialog on each call and replaces the openGuardDialog
	 * reference. guardPrices must already hold at least three entries whose active days parse as
	 * integers, or get or parseInt throws before the dialog is shown.
	 */
	@SuppressWarnings("deprecation")
	protected void initOpenGuardDialog() {
		openGuardDialog = new Dialog(context, R.style.MyNoBgDialog);
		View openDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_open_guard_layout, null);
		RadioGroup rg_mall_dialog_guard = (RadioGroup) openDialogView.findViewById(R.id.rg_mall_dialog_guard);
		RadioButton rb_one_month = (RadioButton) openDialogView.findViewById(R.id.rb_one_month);
		RadioButton rb_three_month = (RadioButton) openDialogView.findViewById(R.id.rb_three_month);
		RadioButton rb_six_month = (RadioButton) openDialogView.findViewById(R.id.rb_six_month);
		Button btn_open_guard = (Button) openDialogView.findViewById(R.id.btn_open_guard);
		Button btn_mall_dialog_cancle = (Button) openDialogView.findViewById(R.id.btn_mall_dialog_cancle);
		
		View rel_dialog_guard_first=openDialogView.findViewById(R.id.rel_dialog_guard_first);
		sm.RelativeLayoutParams(rel_dialog_guard_first, 0, 0, 15, 0, 0, 0);
		rel_dialog_guard_first.setPadding(sm.changeDipWidth(15), 0, sm.changeDipWidth(15),sm.changeDipHeight(10) );
		
		View rel_mall_dialog_guard=openDialogView.findViewById(R.id.rel_mall_dialog_guard);
		sm.RelativeLayoutParams(rel_mall_dialog_guard, 0, 250, 0, 0, 0, 0);	
		View image_mall_buy_guard_dialog=openDialogView.findViewById(R.id.image_mall_buy_guard_dialog);
		sm.RelativeLayoutParams(image_mall_buy_guard_dialog, 0, 100, 25, 0, 0, 0);	
		View tv_mall_dialog_guard_car=openDialogView.findViewById(R.id.tv_mall_dialog_guard_car);
		sm.RelativeLayoutParams(tv_mall_dialog_guard_car, 0, 0, 0, 0, 0, 50);
		sm.RelativeLayoutParams(btn_open_guard, 0, 30, 10, 0, 0, 0);	
		sm.RelativeLayoutParams(btn_mall_dialog_cancle, 30, 30, 0, 0, 0, 0);	
		View rel_dialog_guard_last=openDialogView.findViewById(R.id.rel_dialog_guard_last);
		rel_dialog_guard_last.setPadding(0, 0, 0, sm.changeDipHeight(10));
	
		// 设置默认天数和价格以及默认开通时长
		duration = Integer.parseInt(guardPrices.get(0).getActiveDay());
		// duration has just been set from the first entry, so confirming without touching the
		// radio group buys that option, whichever button the layout marks as checked.
		int day = Integer.parseInt(guardPrices.get(0).getActiveDay());
		SpannableString spanText = new SpannableString(
				guardPrices.get(0).getPrice() + "/" + day + "天");
		// Each label reads price, slash, days, then 天, with only the price characters coloured
		// red. For price "300" and 30 days the text is "300/30天", and the red span covers indexes
		// 0 to 3.
		spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, guardPrices
				.get(0).getPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		rb_one_month.setText(spanText);

		int day1 = Integer.parseInt(guardPrices.get(1).getActiveDay());
		SpannableString spanText1 = new SpannableString(
				guardPrices.get(1).getPrice() + "/" + day1 + "天");
		spanText1.setSpan(new ForegroundColorSpan(Color.RED), 0, guardPrices
				.get(1).getPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		rb_three_month.setText(spanText1);

		int day2 = Integer.parseInt(guardPrices.get(2).getActiveDay());
		SpannableString spanText2 = new SpannableString(
				guardPrices.get(2).getPrice() + "/" + day2 + "天");
		spanText2.setSpan(new ForegroundColorSpan(Color.RED), 0, guardPrices
				.get(2).getPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		rb_six_month.setText(spanText2);

		// Maps each radio id to guardPrices index 0, 1 or 2 and overwrites duration; any other id
		// leaves duration unchanged.
		rg_mall_dialog_guard
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_one_month:
							duration = Integer.parseInt(guardPrices.get(0)
									.getActiveDay());
							break;

						case R.id.rb_three_month:
							duration = Integer.parseInt(guardPrices.get(1)
									.getActiveDay());
							break;

						case R.id.rb_six_month:
							duration = Integer.parseInt(guardPrices.get(2)
									.getActiveDay());
							break;

						default:
							break;
						}
					}
				});
		btn_mall_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissOpenDialog();
			}
		});

		// Dismisses the dialog first, then sends the purchase as strings: the buyer's uid and
		// token, the singerId of the row stored in currentPosition, and the chosen duration in
		// days. The reply comes back through mHandler.
		btn_open_guard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissOpenDialog();
				webApi.buyGuardResponse(String.valueOf(uInfo.uid), uInfo.token,
						String.valueOf(list.get(currentPosition).get("singerId")),
						String.valueOf(duration), new BuyGuardRespondHandler(
								mHandler));
			}
		});

		openGuardDialog.setContentView(openDialogView);
		openGuardDialog.show();
	}

	/** 去除购买dialog */
	protected void dissmissOpenDialog() {
		// Does nothing before the first dialog is built or while it is already hidden. Any
		// exception from dismiss is dropped, so both buttons and the success dialog can call this
		// without checks.
		if (openGuardDialog != null && openGuardDialog.isShowing()) {
			try {
				openGuardDialog.dismiss();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is passed, then looks up the child views and
	 * rebinds all of them on every call. Each map must hold non-null values for the image,
	 * singerId, nick, etime and explevel keys, or toString throws.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.xiu_me_asset_guard_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.avatar);
		ImageView lvlExp = (ImageView) convertView.findViewById(R.id.level);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		final Button buyBtn = (Button) convertView.findViewById(R.id.guard_recharge_btn);// 续费
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.guard_time_off);// 过期
		mBitmapService.display(image, list.get(position).get("image").toString());
		// 设置头像
		String ipath = Api.HeadRequestUrl + list.get(position).get("singerId").toString() + ".png";
		// The avatar URL is HeadRequestUrl followed by the singerId and ".png". For example,
		// singerId 1024 gives HeadRequestUrl + "1024.png".
		mBitmapService.display(image, ipath);
		
		image.setScaleType(ScaleType.CENTER_CROP);
		// 设置昵称
		name.setText(list.get(position).get("nick").toString());
		// 设置时间
		String datt = DateUtil.getTimeStampFormat(list.get(position).get("etime").toString());
		// etime is passed as its string form to DateUtil.getTimeStampFormat, and the formatted
		// result is shown unchanged.
		time.setText(datt);
		String richlevel = list.get(position).get("explevel").toString();// 富豪等级
		// The level badge URL is built from explevel. For example, explevel 5 gives BaseRequestUrl
		// + "live/pic/exp/5.png".
		ipath = Api.BaseRequestUrl + "live/pic/exp/" + richlevel + ".png";// 等级的图片路径
		mBitmapService.display(lvlExp, ipath);
		lvlExp.setScaleType(ScaleType.CENTER_CROP);

		// 续费的点击事件
		buyBtn.setOnClickListener(new buyGuardClick(position));

		 View my_fans_item_root=convertView.findViewById(R.id.my_fans_item_root);
		 // These calls on sm run on every bind, for new and recycled rows alike.
		 sm.RelativeLayoutParams(my_fans_item_root, 0, 80, 0, 0, 0, 0);
		 my_fans_item_root.setPadding(sm.changeDipWidth(6), sm.changeDipHeight(6), sm.changeDipWidth(6),sm.changeDipHeight(6));
		 
		 
		 
		 sm.RelativeLayoutParams(image, 78, 64, 0, 0, 8, 0);
		 View guard_time_off = convertView.findViewById(R.id.guard_time_off);
		 sm.RelativeLayoutParams(guard_time_off, 54, 54, 0, 12, 0, 0);
		 sm.RelativeLayoutParams(lvlExp, 36, 16, 6, 0, 0, 0);
		
		 View item_channel_id= convertView.findViewById(R.id.item_channel_id);
		 sm.RelativeLayoutParams(item_channel_id, 0, 0, 0, 0, 0, 6);
		 sm.RelativeLayoutParams(buyBtn, 0, 34, 0, 0, 0, 0);
		return convertView;
	}

	/**
	 * Captures the row index at bind time, and getView sets a new instance on each bind, so a
	 * recycled row's button acts on the row it now shows. On click it copies the index into the
	 * shared currentPosition and starts the price request. The dialog opened from that reply then
	 * buys for the row clicked last.
	 */
	private class buyGuardClick implements View.OnClickListener {
		
		private int position;

		public buyGuardClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 记录当前守护item的位置
			currentPosition = position;
			// 请求守护天数以及价格
			webApi.requestGuardData(new RequestGPriceRespondHandler(mHandler));
		}
	}

	/**
	 * Created when the adapter is constructed, so it binds to that thread's Looper and
	 * handleMessage runs on that thread. Both cases read msg.obj as the response text, and other
	 * what codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String responseContent;
			switch (msg.what) {
			case 90:// 接收守护列表价格
				responseContent = (String) msg.obj;
				// Stores the parsed prices before calling initOpenGuardDialog, which reads them by
				// index.
				guardPrices = GuardPriceTools.parseGuard(responseContent);
				initOpenGuardDialog();
				break;
			case 89:// 点击开通购买
				responseContent = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(responseContent);
					// A reply that is not valid JSON, or that lacks success, endtime or error_code
					// where read, throws JSONException. The exception is printed, and no dialog or
					// toast appears.
					if (object.getBoolean("success")) {
						// 开通成功
						String time = object.getString("endtime");
						showBuySuccessDialog(time);
					} else {
						// Only codes -1, -2 and -4 produce a toast, and -1 and -4 show the same
						// text. Any other code shows nothing.
						int error_code = object.getInt("error_code");
						if (error_code == -1) {
							Toast.makeText(context, "登录验证失败", Toast.LENGTH_SHORT).show();
						} else if (error_code == -2) {
							Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
						} else if (error_code == -4) {
							Toast.makeText(context, "登录验证失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/** 开通成功后dialog */
	private void showBuySuccessDialog(String endTime) {
		// Shows the dialog, then looks up its children in the content set by setContentView.
		// Touching outside cancels it without running the close button's refresh.
		final Dialog buySuccessdialog = new Dialog(context, R.style.MyDialog);
		buySuccessdialog.setContentView(R.layout.xiu_dialog_success);
		buySuccessdialog.setCanceledOnTouchOutside(true);
		buySuccessdialog.show();
		ImageView carImage = (ImageView) buySuccessdialog
				.findViewById(R.id.car_image);
		TextView carName = (TextView) buySuccessdialog
				.findViewById(R.id.car_name);
		TextView carTime = (TextView) buySuccessdialog
				.findViewById(R.id.car_time);
		Button closeBtn = (Button) buySuccessdialog.findViewById(R.id.btn_close);
		
		
		View lin_buy_car_success_first=buySuccessdialog.findViewById(R.id.lin_buy_car_success_first);
	
		
		lin_buy_car_success_first.setPadding(sm.changeDipWidth(18), sm.changeDipHeight(18), sm.changeDipWidth(18), sm.changeDipHeight(18));
	
		TextView dialog_title = (TextView) buySuccessdialog
				.findViewById(R.id.dialog_title);
		sm.LinearLayoutParams(dialog_title, 0, 0, 8, 0, 0, 0);
		View	lin_buy_car_success_second	=buySuccessdialog		.findViewById(R.id.lin_buy_car_success_second);
		sm.LinearLayoutParams(lin_buy_car_success_second, 0, 0, 4, 0, 0, 0);
      
		sm.LinearLayoutParams(carImage, 100, 100, 0, 30, 30, 2);
	
		View	lin_buy_car_success_third	=buySuccessdialog		.findViewById(R.id.lin_buy_car_success_third);
		sm.LinearLayoutParams(lin_buy_car_success_third, 0, 0, 4, 0, 0, 0);
	
		sm.LinearLayoutParams(closeBtn, 0, 30, 10, 0, 0, 10);
		
		
		String imagePath = Api.BaseRequestUrl + "/PubImgSour/car/image_1439800811129.png";
		mBitmapService.display(carImage, imagePath);
		carImage.setScaleType(ScaleType.FIT_CENTER);
		dialog_title.setText("恭喜！开通守护成功");
		carName.setText("赠送兰博基尼跑车");
		// Every slash in endTime becomes a dash. For example, "12/30" becomes "12-30".
		String datt = endTime.replace("/", "-");
		carTime.setText("" + datt);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity's initnetwork() runs only when this close actually dismisses a
				// showing dialog. The following dissmissOpenDialog returns without action if the
				// purchase dialog is already hidden, which the confirm button has done.
				if (buySuccessdialog != null && buySuccessdialog.isShowing()) {
					try {
						buySuccessdialog.dismiss();
					} catch (Exception e) {
					}
					context.initnetwork();
				}
				dissmissOpenDialog();
			}
		});
	}
}
