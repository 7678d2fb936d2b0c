/*
 * Lets a signed-in user pick a coin package from a grid, pay for it through Alipay or WeChat Pay,
 * have the server confirm the payment, and see the refreshed balance. onCreate wires everything in
 * a fixed order. Every network reply, and the Alipay result, goes to the single mHandler, whose
 * branches fire the next request in the chain. Each purchase is written to a local order table
 * through CoinOrderBll. Its state is 0 at creation, 1 once Alipay reports success, 2 after server
 * verification and 3 on failure. The order being paid is held in the static mCoinOrder, which
 * later handler branches read.
 */
package com.wellador.cyvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.wellador.cyvideo.activity.pay.alipay.PayConfig;
import com.wellador.cyvideo.activity.pay.alipay.PayResult;
import com.wellador.cyvideo.bean.CoinOrder;
import com.wellador.cyvideo.bean.GoodsList;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.database.bll.CoinOrderBll;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.GoodsListTools;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.WechatPayTools;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.AlipayRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.RequestGoodsListHandler;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.WechatpayRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.WechatpayStatusRespondHandler;
import com.wellador.cyvideo.utils.AndroidUtil;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.cyvideo.weight.MyGridView;
import com.wellador.xiaocaobobo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back button, the submit button and both pay-way
 * rows in the popup share one onClick switch.
 */
public class NRechargeActivity extends BaseDataActivity implements View.OnClickListener
{

	/**
	 * Action that WeChatPayReceiver is registered for; the broadcast's "response" extra is read as
	 * a number, and only 0 starts an order status query.
	 */
	public static final String WE_CHAT_ACTION = "com.pay.wechat.response";

	private ImageView btn_me_recharge_back;
	/** 圆形用户头像 */
	private CircleImageView cimage_recharge_user_head;
	/** 用户名 */
	private TextView tv_recharge_username;
	/** 余额 */
	private TextView tv_coin_show_remain;
	/** 选择冲值金额 */
	private MyGridView gv_chose_recharge_amount;
	/** 提交 */
	private Button btn_recharge_submit;
	/**
	 * User data passed in under the "rechargeMinfo" extra; it may be null, and it is replaced
	 * whenever a user info reply is parsed in mHandler.
	 */
	private UserInfoM infoM;

	/**
	 * Packages shown in the grid; empty until the goods list reply arrives, when the field is
	 * replaced by the parsed list and handed to the adapter.
	 */
	private List<GoodsList> goodsLists = new ArrayList<GoodsList>();

	/**
	 * Index into goodsLists of the highlighted package; getView paints this cell as pressed and
	 * createOrderInfo builds the order from it, so it starts at the first package.
	 */
	private int currentSelected = 0;

	private LoadDialog loadDialog;

	private ScreenMannage sm;

	private CoinOrderBll orderBll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.me_recharge_layout);
		
		// The calls run in dependency order: init creates webApi, sm, loadDialog and orderBll;
		// initView builds uInfo and finds the views; setData needs both; requestData needs uInfo
		// and webApi; screenMatch needs sm and the views.
		init();
		
		initView();

		setData();

		setListener();
		
		requestData();

		screenMatch();
		// The dialog stays up until a handler branch, normally the goods list reply, calls
		// dissmissLoadDialog.
		loadDialog.show();
	}
	
	/**
	 * 向微信发送支付请求
	 * 
	 * @param payReq
	 */
	protected void sendPayByWebChat(PayReq payReq) {

		// Repeats the registration done in init before every send, then logs all request fields
		// under payTag.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		String test = "appId-->"+payReq.appId
				+"req.extData-->"+payReq.extData
				+"req.nonceStr-->"+payReq.nonceStr
				+"payReq.openId-->"+payReq.openId
				+"req.packageValue-->"+payReq.packageValue
				+"req.partnerId-->"+payReq.partnerId
				+"payReq.prepayId-->"+payReq.prepayId
				+"payReq.sign-->"+payReq.sign
				+"req.timeStamp-->"+payReq.timeStamp;
		Log.e(payTag, "提交支付req--by Web --》"+test);
		// sendReq only hands the request to WeChat; this class reacts to the outcome solely
		// through WeChatPayReceiver.
		msgApi.sendReq(payReq);
	}
	
	private void init()
	{
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		chatPayReceiver = new WeChatPayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WE_CHAT_ACTION);
		registerReceiver(chatPayReceiver, filter);
		
		webApi = new WebApi();

		mBitmapService = MBitmapService.create(MBitmapService
				.getInstance(NRechargeActivity.this),
				NRechargeActivity.this,
				SdCardConfig.getImageCachePath(NRechargeActivity.this));
		
		// msgApi already exists at this point because it is assigned in an instance initializer,
		// which runs before onCreate.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");//将该app注册到微信

		infoManager = UserInfoManager.getInstance();
		loadDialog = new LoadDialog(this);
		sm = new ScreenMannage(NRechargeActivity.this);

		infoM = (UserInfoM) getIntent().getSerializableExtra("rechargeMinfo");
		if (infoM != null)
		{
			// When the passed user has no amount yet, the balance is fetched and the dialog shown;
			// the reply is handled by mHandler, which fills tv_coin_show_remain.
			if (infoM.getAmount() == null)
			{
				webApi.getUserInfo(String
						.valueOf(infoM.getUserInfoBasic().getUid()),
						new UserInfoRespondHandler(mHandler));
				loadDialog.show();
			}
		}
		
		// Orders in state 1 were paid through Alipay but not yet confirmed by the server; this
		// list is re-read after every state change below.
		orderBll = new CoinOrderBll(NRechargeActivity.this);
		
		//查询已支付、待验证的订单
		unverifiedOrders = orderBll.queryByState(1);
	}

	/**
	 * Called from many handler branches whether or not the dialog is up; the isShowing check and
	 * the ignored exception let callers use it without checks of their own.
	 */
	protected void dissmissLoadDialog()
	{
		if (loadDialog != null && loadDialog.isShowing())
		{
			try
			{
				loadDialog.dismiss();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Runs on the main thread, because it is reached only through mHandler's branch for the Alipay
	 * result string.
	 */
	protected void aliPay(PayResult payResult)
	{
		payResult.getResult();// 同步返回需要验证的信息

		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000"))
		{
			Toast.makeText(NRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT)
					.show();
			// Marks the order paid-but-unverified (state 1) and re-reads the pending list.
			// Counting this as the first check makes verify_count 1 from a fresh start. Message 77
			// then asks the server to confirm the order.
			orderBll.updateOrderState(mCoinOrder.getOrderid(), 1);
			unverifiedOrders = orderBll.queryByState(1);
			verify_count++;
			mHandler.sendEmptyMessage(77);
			loadDialog.show();
		}
		else
		{
			// "8000"代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000"))
			{
				Toast.makeText(NRechargeActivity.this, "支付结果确认中",
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				// 其他值判断为支付失败
				orderBll.updateOrderState(mCoinOrder.getOrderid(), 3);
				// By the time this toast shows, the order has been set to state 3; the 8000 branch
				// above leaves the stored state untouched.
				Toast.makeText(NRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * Listens for WE_CHAT_ACTION broadcasts while the activity is alive; on success it queries the
	 * server for the status of mCoinOrder, and the reply reaches mHandler.
	 */
	private class WeChatPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadDialog.show();
			Log.d("hd", "onPayFinish 接收广播");
			String response=intent.getStringExtra("response");
			if(!StringUtil.strIsEmpty(response)){
				// The extra arrives as text; only a value that parses to 0 triggers the status
				// query, and other values are only logged.
				int num=Integer.parseInt(response);
				if(num==0){
					Log.d("hd", "进入if 接收广播 response"+response);
					//查询订单状态
					webApi.requestWechatOrderStstus(mCoinOrder.getOrderid(), new WechatpayStatusRespondHandler(mHandler));
				}
			}
			Log.d("hd", "onPayFinish 接收广播 response"+response);
			
		}
		
	}

	private void setListener()
	{
		btn_me_recharge_back.setOnClickListener(this);
		btn_recharge_submit.setOnClickListener(this);

		gv_chose_recharge_amount
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// 显示被选中的效果
						if (adapter != null)
						{
							// Only records the index and redraws; getView compares each position
							// to currentSelected to pick the highlighted look, and createOrderInfo
							// reads the same index later.
							currentSelected = position;
							adapter.notifyDataSetChanged();
						}

					}
				});
	}

	/**
	 * Passes fixed sizes for the header, user area, grid, labels and button to sm; it needs sm
	 * from init and the views from initView.
	 */
	private void screenMatch()
	{
		View rel_recharge_first = findViewById(R.id.rel_recharge_first);
		this.sm.RelativeLayoutParams(rel_recharge_first, 0f, 44f, 0f, 0f, 0f,
				0f);
		this.sm.RelativeLayoutParams(btn_me_recharge_back, 0f, 0f, 0f, 11f, 0f,
				0f);

		View rel_recharge_second = findViewById(R.id.rel_recharge_second);
		this.sm.LinearLayoutParams(rel_recharge_second, 0f, 120f, 0f, 0f, 0f,
				0f);
		// cimage_recharge_user_head
		this.sm.RelativeLayoutParams(cimage_recharge_user_head, 60f, 60f, 0f,
				5f, 0f, 0f);
		// tv_coin_show_remain_label

		View tv_coin_show_remain_label = findViewById(R.id.tv_coin_show_remain_label);
		this.sm.RelativeLayoutParams(tv_coin_show_remain_label, 0f, 0f, 10f,
				0f, 0f, 0f);
		// tv_coin_show_remain
		this.sm.RelativeLayoutParams(tv_coin_show_remain, 0f, 0f, 10f, 0f, 0f,
				0f);
		// tv_coin_show_remain_yuan
		View tv_coin_show_remain_yuan = findViewById(R.id.tv_coin_show_remain_yuan);
		this.sm.RelativeLayoutParams(tv_coin_show_remain_yuan, 0f, 0f, 10f, 0f,
				0f, 0f);
		// tv_chose_recharge_amount_label
		View tv_chose_recharge_amount_label = findViewById(R.id.tv_chose_recharge_amount_label);
		this.sm.LinearLayoutParams(tv_chose_recharge_amount_label, 0f, 0f, 10f,
				10f, 0f, 0f);
		// gv_chose_recharge_amount
		this.sm.LinearLayoutParams(gv_chose_recharge_amount, 0f, 0f, 10f, 10f,
				10f, 0f);

		// The grid's minimum height and spacings go through sm's changeDipHeight and
		// changeDipWidth converters rather than raw values.
		gv_chose_recharge_amount.setMinimumHeight(this.sm
				.changeDipHeight(150f));
		gv_chose_recharge_amount.setVerticalSpacing(this.sm
				.changeDipHeight(10f));
		gv_chose_recharge_amount.setHorizontalSpacing(this.sm
				.changeDipWidth(10f));
		// tv_recharge_qq_customer_service
		View tv_recharge_qq_customer_service = findViewById(R.id.tv_recharge_qq_customer_service);
		this.sm.LinearLayoutParams(tv_recharge_qq_customer_service, 0f, 0f,
				10f, 0f, 0f, 0f);
		// tv_recharge_declaration
		View tv_recharge_declaration = findViewById(R.id.tv_recharge_declaration);
		this.sm.LinearLayoutParams(tv_recharge_declaration, 0f, 0f, 20f, 10f,
				20f, 0f);

		// btn_recharge_submit
		this.sm.LinearLayoutParams(btn_recharge_submit, 0f, 0f, 10f, 15f, 15f,
				0f);
	}

	private void setData()
	{
		if (infoM != null)
		{
			tv_recharge_username.setText(infoM.getUserInfoBasic().getNick());
			tv_coin_show_remain.setText(infoM.getAmount());
		}
		// The avatar URL is Api.HeadRequestUrl followed by the uid and ".png"; the bundled
		// portrait bitmap is passed for both placeholder arguments.
		String ipath = Api.HeadRequestUrl + uInfo.uid + ".png";
		Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiu_portrait_registered);
		mBitmapService.displayCirImage(cimage_recharge_user_head, ipath,
				loadBitmap, loadBitmap);
		gv_chose_recharge_amount.setSelection(0);

		// The adapter starts on the still-empty goodsLists, so the grid shows nothing until the
		// goods list reply swaps the list in.
		adapter = new RechargeGvAdapter(NRechargeActivity.this, goodsLists);
		gv_chose_recharge_amount.setAdapter(adapter);

	}

	private RechargeGvAdapter adapter;
	private WebApi webApi;
	private WeChatPayReceiver chatPayReceiver;
	/** 阿里支付完成后主动验证的次数 */
	private static int verify_count = 0;
	/** 保存阿里支付成功、待验证的订单 */
	private static List<CoinOrder> unverifiedOrders = new ArrayList<CoinOrder>();

	/**
	 * Binds each GoodsList to a grid cell that shows its price in yuan and its coin amount.
	 * setGoodsLists swaps the backing list, after which notifyDataSetChanged must be called.
	 */
	private class RechargeGvAdapter extends BaseAdapter
	{

		private List<GoodsList> agoodsLists;

		public void setGoodsLists(List<GoodsList> agoodsLists)
		{
			this.agoodsLists = agoodsLists;
		}

		private ScreenMannage sm;
		private Context context;

		public RechargeGvAdapter(Context context, List<GoodsList> agoodsLists)
		{
			this.context = context;
			this.agoodsLists = agoodsLists;

			sm = new ScreenMannage(context);
		}

		@Override
		public int getCount()
		{
			return agoodsLists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return agoodsLists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Cells are inflated once and then reused; the ViewHolder kept in the view's tag
			// avoids repeating the findViewById lookups.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.me_recharge_item_layout, null);
				holder.rel_me_recharge_item_first = (RelativeLayout) convertView
						.findViewById(R.id.rel_me_recharge_item_first);
				// tv_me_recharge_item_rmb
				holder.tv_me_recharge_item_rmb = (TextView) convertView
						.findViewById(R.id.tv_me_recharge_item_rmb);
				// tv_me_recharge_item_coin_show
				holder.tv_me_recharge_item_coin_show = (TextView) convertView
						.findViewById(R.id.tv_me_recharge_item_coin_show);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// For a package with price "6.00" and point 60, the cell reads "6.00(元)" and "60(秀币)".
			holder.tv_me_recharge_item_rmb
					.setText(agoodsLists.get(position).getPrice() + "(元)");
			holder.tv_me_recharge_item_coin_show.setText(agoodsLists.get(
					position).getPoint()
					+ "(秀币)");

			// Colors and background are set in both branches because a reused cell may still carry
			// the look of the position it showed before.
			if (currentSelected == position)
			{
				holder.tv_me_recharge_item_rmb.setTextColor(getResources()
						.getColor(R.color.white));
				holder.tv_me_recharge_item_coin_show.setTextColor(getResources()
						.getColor(R.color.white));
				holder.rel_me_recharge_item_first
						.setBackgroundResource(R.drawable.xiu_recharge_btn_press);
			}
			else
			{
				holder.tv_me_recharge_item_rmb.setTextColor(getResources()
						.getColor(R.color.me_recharge_rmb_text_color_selector));
				holder.tv_me_recharge_item_coin_show
						.setTextColor(getResources().getColor(
								R.color.me_recharge_show_coin_text_color));
				holder.rel_me_recharge_item_first
						.setBackgroundResource(R.drawable.me_recharge_item_bg_selector);
			}

			// Layout sizes are re-applied on every bind, including for reused cells.
			View rel_me_recharge_item_first = convertView
					.findViewById(R.id.rel_me_recharge_item_first);
			sm.LinearLayoutParams(rel_me_recharge_item_first, 145f, 55f, 0f, 0f,
					0f, 0f);
			sm.RelativeLayoutParams(holder.tv_me_recharge_item_rmb, 0f, 0f, 0f,
					10f, 0f, 0f);
			sm.RelativeLayoutParams(holder.tv_me_recharge_item_coin_show, 0f,
					0f, 0f, 0f, 10f, 0f);

			return convertView;
		}

		private class ViewHolder
		{
			private RelativeLayout rel_me_recharge_item_first;
			private TextView tv_me_recharge_item_rmb;
			private TextView tv_me_recharge_item_coin_show;
		}
	}

	private UInfo uInfo;
	private UserInfoManager infoManager;

	/**
	 * 请求充值商品列表
	 */
	protected void requestData()
	{
		// Uses uid and token from uInfo; mHandler parses the reply into goodsLists and dismisses
		// the load dialog.
		webApi.requestGoodsList(uInfo.uid, uInfo.token,
				new RequestGoodsListHandler(mHandler));
	}

	private void initView()
	{
		// After init, its uid and token feed every server request and the avatar URL.
		this.uInfo = new UInfo();
		uInfo.init();

		this.btn_me_recharge_back = (ImageView) findViewById(R.id.btn_me_recharge_back);
		this.cimage_recharge_user_head = (CircleImageView) findViewById(R.id.cimage_recharge_user_head);
		this.tv_recharge_username = (TextView) findViewById(R.id.tv_recharge_username);
		this.tv_coin_show_remain = (TextView) findViewById(R.id.tv_coin_show_remain);
		this.gv_chose_recharge_amount = (MyGridView) findViewById(R.id.gv_chose_recharge_amount);
		this.btn_recharge_submit = (Button) findViewById(R.id.btn_recharge_submit);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private PopupWindow payPop;
	private MBitmapService mBitmapService;

	/**
	 * Tapping submit toggles the popup: one tap opens it and a second tap dismisses it. The
	 * dismiss listener resets isOpenPop, so a popup closed any other way opens again on the next
	 * tap.
	 */
	protected void showPopupWindow(View v)
	{
		isOpenPop = !isOpenPop;
		if (isOpenPop)
		{
			popAwindow(v);
		}
		else if (payPop != null)
		{
			payPop.dismiss();
		}

	}

	private boolean isOpenPop = false;

	private void popAwindow(View v)
	{
		// The pay-way popup is inflated, sized to changeDipHeight(260f) and set up only once; the
		// background, focus, animation and listener below are reapplied each time it is shown.
		if (this.payPop == null)
		{
			View payView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_recharge_pay_way, null);

			this.payPop = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT,
					this.sm.changeDipHeight(260f));

			initPayView(payView);

		}
		this.payPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.kk_hall_tasklist_bg_img));
		this.payPop.setFocusable(true);
		this.payPop.setAnimationStyle(R.style.dialogStyle);
		this.payPop.setOutsideTouchable(false);
		this.payPop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				isOpenPop = false;
			}
		});
		this.payPop.update();
		this.payPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	/**
	 * Both pay-way rows send their clicks to this activity's onClick; everything else here only
	 * sizes the popup's parts through sm.
	 */
	private void initPayView(View payView)
	{
		View rel_recharge_pay_way_zfb = payView.findViewById(R.id.rel_recharge_pay_way_zfb);// 支付宝
		View rel_recharge_pay_way_weixin = payView.findViewById(R.id.rel_recharge_pay_way_weixin);// 微信
		rel_recharge_pay_way_zfb.setOnClickListener(this);
		rel_recharge_pay_way_weixin.setOnClickListener(this);

		View rel_recharge_pay_way_bottom_max = payView.findViewById(R.id.rel_recharge_pay_way_bottom_max);// 最底层的框
		this.sm.RelativeLayoutParams(rel_recharge_pay_way_bottom_max, 0f,
				160f, 0f, 0f, 0f, 0f);

		View tv_recharge_pay_way_bottom_label = payView.findViewById(R.id.tv_recharge_pay_way_bottom_label);//支付方式label
		this.sm.LinearLayoutParams(tv_recharge_pay_way_bottom_label, 0f, 50f,
				0f, 0f, 0f, 0f);

		this.sm.LinearLayoutParams(rel_recharge_pay_way_zfb, 0f, 50f, 2f, 0f,
				0f, 0f);
		View image_recharge_pay_way_zfb = payView.findViewById(R.id.image_recharge_pay_way_zfb);// 支付宝图标
		this.sm.RelativeLayoutParams(image_recharge_pay_way_zfb, 35f, 35f,
				0f, 10f, 0f, 0f);
		View tv_recharge_pay_way_zfb = payView.findViewById(R.id.tv_recharge_pay_way_zfb);//支付宝label
		this.sm.RelativeLayoutParams(tv_recharge_pay_way_zfb, 0f, 0f, 0f,
				19f, 0f, 0f);
		View image_recharge_pay_way_zfb_arrow = payView.findViewById(R.id.image_recharge_pay_way_zfb_arrow);//支付宝箭头
		this.sm.RelativeLayoutParams(image_recharge_pay_way_zfb_arrow, 0f, 0f,
				0f, 0f, 30f, 0f);

		this.sm.LinearLayoutParams(rel_recharge_pay_way_weixin, 0f, 50f, 2f,
				0f, 0f, 0f);
		View image_recharge_pay_way_weixin = payView.findViewById(R.id.image_recharge_pay_way_weixin);// 微信图标
		this.sm.RelativeLayoutParams(image_recharge_pay_way_weixin, 35f,
				35f, 0f, 10f, 0f, 0f);
		View tv_recharge_pay_way_weixin = payView.findViewById(R.id.tv_recharge_pay_way_weixin);// 微信 label
		this.sm.RelativeLayoutParams(tv_recharge_pay_way_weixin, 0f, 0f,
				0f, 19f, 0f, 0f);
		View image_recharge_pay_way_weixin_arrow = payView.findViewById(R.id.image_recharge_pay_way_weixin_arrow);// 微信箭头
		this.sm.RelativeLayoutParams(image_recharge_pay_way_weixin_arrow,
				0f, 0f, 0f, 0f, 30f, 0f);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_me_recharge_back:
			this.finish();
			break;
		case R.id.btn_recharge_submit:
			showPopupWindow(v);
			break;
		case R.id.rel_recharge_pay_way_zfb:
			Toast.makeText(this, "正在跳转支付宝页面，请稍后...", Toast.LENGTH_SHORT).show();
			// The Alipay order is stored with state 0 before pay starts, so aliPay can later
			// update it by order id.
			CoinOrder coinOrder =  createOrderInfo("zfb");
			orderBll.insertCoinOrderInfo(coinOrder);
			pay(coinOrder);
			if(payPop.isShowing())
			{
				payPop.dismiss();
			}
			break;
		case R.id.rel_recharge_pay_way_weixin:
			Toast.makeText(this, "微信", Toast.LENGTH_SHORT).show();
			CoinOrder wxCoinOrder = createOrderInfo("wx");//创建订单对象
			orderBll.insertCoinOrderInfo(wxCoinOrder);//保存支付的订单
			// mCoinOrder must be set before the request, because the handler branches for the
			// WeChat order reply and the status checks read it.
			mCoinOrder = wxCoinOrder;
			Log.d(payTag, "wxCoinOrder.getPrice-->"+wxCoinOrder.getPrice()
			+"wxCoinOrder.getcId-->"+wxCoinOrder.getcId()
			+"wxCoinOrder.getClientIP-->"+wxCoinOrder.getClientIP()
			+"wxCoinOrder.getOrderid-->"+wxCoinOrder.getOrderid());
			//发起微信支付请求
			webApi.requestWechatOrder(String.valueOf(uInfo.uid), wxCoinOrder.getPrice(), wxCoinOrder.getcId(),
					wxCoinOrder.getClientIP(), wxCoinOrder.getOrderid(), new WechatpayRespondHandler(mHandler));
			if(payPop.isShowing())
			{
				payPop.dismiss();
			}
			// The dialog stays up until a later handler branch dismisses it.
			loadDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建支付订单对象
	 * 
	 * @param payTag 支付方式，"wx" 或 "zfb"
	 * @return 订单对象
	 */
	private CoinOrder createOrderInfo(String payTag) {
		CoinOrder coinOrder = new CoinOrder();
		coinOrder.setUid(String.valueOf(uInfo.uid));
		coinOrder.setuToken(uInfo.token);
		if("wx".equals(payTag)){
			// WeChat ids put "WXPHONE" in front of the 15-character trade number, 22 characters in
			// all; mHandler tells WeChat orders apart by this prefix.
			coinOrder.setOrderid("WXPHONE"+getOutTradeNo());
		}else if("zfb".equals(payTag)){
			coinOrder.setOrderid(getOutTradeNo());
		}
		coinOrder.setClientIP(AndroidUtil.getLocalIpAddress(this));

		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		// The purchase time is stored as formatted text, not as a timestamp.
		Date curDate = new Date(System.currentTimeMillis());
		String purchasetime = formatter.format(curDate);
		coinOrder.setPurchasetime(purchasetime);

		coinOrder.setPurchaseState("0");
		coinOrder.setState(0);
		// Requires the goods list to be loaded, with currentSelected a valid index into it.
		coinOrder.setcId(goodsLists.get(currentSelected).getGoodsId());
		coinOrder.setGoodsName(goodsLists.get(currentSelected).getGoodsName());
		if("wx".equals(payTag)){
			// WeChat orders drop everything from the first dot, so a price of "30.00" is sent as
			// "30"; Alipay orders keep "30.00".
			String price = goodsLists.get(currentSelected).getPrice();
			int index =  price.indexOf(".");
			coinOrder.setPrice(price.substring(0, index));
		}else if("zfb".equals(payTag)){
			coinOrder.setPrice(goodsLists.get(currentSelected).getPrice());
		}
		coinOrder.setDescription(goodsLists.get(currentSelected).getDescription());
		coinOrder.setPlatformId("2");
		coinOrder.setExpand1(goodsLists.get(currentSelected).getPoint()
				+ "秀币");
		return coinOrder;
	}
	/**
	 * 生成订单号：当前时间（精确到秒）加随机数，取前15位
	 * 
	 * @return
	 */
	public String getOutTradeNo()
	{
	// Ten characters of month, day, hour, minute and second come first. The decimal text of a
	// random int follows, and it may start with a minus sign. Cutting at 15 keeps the first five
	// characters of that random part.
	SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
	format.applyLocalizedPattern("MMddHHmmss");
	Date date = new Date();
	String key = format.format(date);
	
	Random r = new Random();
	key = key + r.nextInt();
	key = key.substring(0, 15);
	return key;
	}
	
	private static CoinOrder mCoinOrder;
	public void pay(CoinOrder coinOrder)
	{
		// Stored statically so the Alipay result branch and the delayed verification retries know
		// which order to act on.
		mCoinOrder = coinOrder;
		// 订单
		String orderInfo = PayConfig.getOrderInfo(coinOrder.getOrderid(),
				coinOrder.getExpand1(), coinOrder.getDescription(), mCoinOrder.getPrice());

		// 对订单签名
		String sign = PayConfig.sign(orderInfo);
		try
		{
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// If encoding fails, the trace is printed and the unencoded signature is still used.
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ PayConfig.getSignType();

		// PayTask.pay only returns once it has the result string, so it runs on a worker thread.
		// The string is posted back as message 82 and handled on the main thread.
		Runnable payRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask alipay = new PayTask(NRechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 82;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private String payTag = "wechat";
	/**
	 * 微信支付接口
	 */
	final IWXAPI msgApi;
	{
		// Instance initializer, so msgApi exists before onCreate calls init; createWXAPI receives
		// a null app id, and registration is done separately through registerApp.
		msgApi = WXAPIFactory.createWXAPI(this, null);
	}
	/**
	 * Created on the main thread without an explicit Looper, so every branch runs on the UI thread
	 * and may touch views. This includes the Alipay result posted from the pay thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 82:
				// 支付宝SDK返回支付结果
				dissmissLoadDialog();
				String alipayContent = (String) msg.obj;
				PayResult payResult = new PayResult(alipayContent);
				aliPay(payResult);
				break;
			
			// Turns the WeChat order reply into a PayReq and opens WeChat with it.
			case 68:
				// 微信下单结果
				String weChatContent = msg.obj.toString();
				Log.d(payTag, "--content-->"+weChatContent);
				//对微信的返回数据进行解析
				PayReq payReq = WechatPayTools.parseWeChatPay(weChatContent);
				//打开微信的第三方应用支付请求
				sendPayByWebChat(payReq);
				break;
			// Queries the WeChat status of the current order again.
			case 65:
				//查询微信订单状态
				webApi.requestWechatOrderStstus(mCoinOrder.getOrderid(), new WechatpayStatusRespondHandler(mHandler));
				break;
			// A successful status only refreshes the balance; otherwise the status is requested
			// again at once, with no delay. A reply that is not valid JSON is silently ignored.
			case 66:
				Log.d(payTag, "获取支付状态成功"+msg.obj.toString());
				
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					boolean success = jsonObject.getBoolean("success");
					if(success){
						//发送请求，获取用户的余额
						webApi.getUserInfo(String.valueOf(uInfo.uid), new UserInfoRespondHandler(mHandler));
					}else{
						//再次请求订单状态
						webApi.requestWechatOrderStstus(mCoinOrder.getOrderid(), new WechatpayStatusRespondHandler(mHandler));
					}
				} catch (JSONException e) {
				}
				break;
			// Re-sends the WeChat order request only when the current order carries the WXPHONE
			// prefix set in createOrderInfo, so Alipay orders are never resent here.
			case 67:
				Toast.makeText(NRechargeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				//重新请求微信订单
				if(mCoinOrder.getOrderid().startsWith("WXPHONE"))
				webApi.requestWechatOrder(String.valueOf(uInfo.uid), mCoinOrder.getPrice(), mCoinOrder.getcId(),
						mCoinOrder.getClientIP(), mCoinOrder.getOrderid(), new WechatpayRespondHandler(mHandler));
				break;
			// Asks the server to check the current Alipay order; aliPay sends it first, and the
			// verification branch below sends delayed retries.
			case 77:
				//向服务器验证支付宝订单
				webApi.requestAlipay(String.valueOf(uInfo.uid), uInfo.token, mCoinOrder.getOrderid(),
						mCoinOrder.getClientIP(), mCoinOrder.getcId(), mCoinOrder.getPrice(),
						new AlipayRespondHandler(mHandler));
				break;
			case 78:
				Toast.makeText(NRechargeActivity.this, getString(R.string.xiu_recharge_failed_custom), Toast.LENGTH_SHORT).show();
				break;
			case 79:
				//订单支付验证
				dissmissLoadDialog();
				String checkResult = (String) msg.obj;
				try
				{
					JSONObject object = new JSONObject(checkResult);
					String orderid = object.getString("orderid");
					boolean success = object.getBoolean("success");
					if(success){
						// Uses the order id from the reply, not mCoinOrder; the order moves to
						// state 2, then the goods list and the balance are reloaded.
						orderBll.updateOrderState(orderid, 2);
						//验证成功，重新查询待验证的订单
						unverifiedOrders = orderBll.queryByState(1);
						requestData();
						//发送请求，获取用户的余额
						webApi.getUserInfo(String.valueOf(uInfo.uid), new UserInfoRespondHandler(mHandler));
						loadDialog.show();
					}else{
						int error_code = object.getInt("error_code");
						// aliPay leaves verify_count at 1 for a first payment. So the first -1
						// schedules a check after 3 seconds and sets it to 2. The next -1
						// schedules one after 6 seconds and sets it to 3. A third -1 shows the
						// failure toast. Codes other than -1 and -3 change nothing.
						if(error_code == -1){
							//分别在3秒、6秒后再次验证
							if(verify_count < 3){
								if(verify_count == 1)
								{
									verify_count++;
									//延迟再次验证
									Message message = new Message();
									message.what = 77;
									mHandler.sendMessageDelayed(message, 3000);
								}
								else if(verify_count == 2)
								{
									verify_count++;
									//延迟再次验证
									Message message = new Message();
									message.what = 77;
									mHandler.sendMessageDelayed(message, 6000);
								}
							}else{
								Toast.makeText(NRechargeActivity.this, getString(R.string.xiu_recharge_failed_custom), Toast.LENGTH_SHORT).show();
							}
						}else if(error_code == -3){
							//修改订单状态为验证失败
							orderBll.updateOrderState(orderid, 3);
							Toast.makeText(NRechargeActivity.this, getString(R.string.xiu_recharge_failed_custom), Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
				//获取充值项的请求
			case 86:
				String goodsContent = (String) msg.obj;
				// The parsed list also replaces goodsLists, so createOrderInfo reads the same list
				// the adapter shows; currentSelected keeps its old value.
				goodsLists = GoodsListTools.parseGuard(goodsContent);
				if (goodsLists != null && adapter != null)
				{
					adapter.setGoodsLists(goodsLists);
					adapter.notifyDataSetChanged();
				}
				dissmissLoadDialog();
				break;
			//获取用户的相关信息
			case 94:
				String content = (String) msg.obj;
				// On a parsed user, updates the balance text and stores the user through
				// UserInfoUtils into infoManager. The dialog is closed even when parsing yields
				// null.
				infoM = UserParseTools.parseUser(content);
				if(infoM!= null){
					tv_coin_show_remain.setText(infoM.getAmount());
					Toast.makeText(NRechargeActivity.this, "余额"+infoM.getAmount(), Toast.LENGTH_SHORT).show();
					UserInfoUtils.addUserInfo(infoManager, infoM);
				}
				dissmissLoadDialog();
				break;
			// Only closes the load dialog.
			case 102:
				dissmissLoadDialog();
				break;
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(chatPayReceiver);
	}
}
