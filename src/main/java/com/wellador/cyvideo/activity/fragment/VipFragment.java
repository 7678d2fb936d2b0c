/*
 * Shows a VIP store screen with three plans fetched from the server, and lets a logged-in user buy
 * one. onCreateView binds the views, starts the plan request and scales the layout. The WebApi
 * reply handlers post messages to mHandler, which parses the plans into vipMalls, fills the three
 * rows and closes the loading dialog. The buy button builds a purchase dialog from the same
 * vipMalls entries, and its radio group sets the shared amount and month fields. Its buy button
 * sends those fields with the user's uid and token, and the reply comes back through mHandler to
 * showBuySuccessDialog.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.bean.VipMall;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.MallVipTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BuyVipRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MallVipRespondHandler;
import com.wellador.cyvideo.utils.DateUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:Vip商城
 */
public class VipFragment extends Fragment {
	/**
	 * Plan rows filled by changeVip: the month pair shows vipMalls entry 0, the season pair entry
	 * 1 and the year pair entry 2.
	 */
	private TextView tv_mall_month,tv_mall_month_money,tv_mall_season,tv_mall_season_money,tv_mall_year,
	tv_mall_year_money;
	private Dialog buyVipDialog;
	private ScreenMannage sm;
	private LoadDialog dialog;
	private MBitmapService mBitmapService;
	/**
	 * Starts empty and is replaced whole by each parsed reply; every reader indexes entries 0 to
	 * 2, so it must hold at least three plans before changeVip or initBuyDialog run.
	 */
	private List<VipMall> vipMalls=new ArrayList<VipMall>();
	private UInfo uInfo;
	private WebApi webApi;
	private Button buyVipBtn;
	/**
	 * amount and month hold the price and active-day strings of the selected plan, and
	 * responseData sends them unchanged.
	 */
	private String vipid,amount,month;
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment; handleMessage runs there and can touch views and dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestConstant.REQUEST_MALL_VIP_DATA_SUCCESS:
				String content = (String) msg.obj;
				vipMalls = MallVipTools.parseVip(content);
				changeVip();
				dissmissDialog();
				break;
			case RequestConstant.REQUEST_FAIL:
				dissmissDialog();
				break;
			// This code carries the raw reply even when the purchase was refused;
			// showBuySuccessDialog reads success to tell the two cases apart.
			case RequestConstant.REQUEST_BUY_VIP_SUCCESS:
				String buyContent=(String)msg.obj;
				dissmissDialog();
				// A reply that comes after the user left has no activity to show it in.
				if (isAdded()) {
					showBuySuccessDialog(buyContent);
				}
				break;
			default:
				break;
			}	
		};
	};
	/**
	 * Stores data under the key "data" in the arguments Bundle, which the framework keeps when it
	 * re-creates the fragment.
	 */
	public static VipFragment newInstance(String data) {

		VipFragment newFragment = new VipFragment();

		Bundle bundle = new Bundle();
		//把数据封装进Bundle对象，再setArguments传递给Fragment
		bundle.putString("data", data);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	/**
	 * Shows the result of a purchase. The reply must be a JSON object with success, and etime and
	 * car on a success or error_code on a failure.
	 */
	protected void showBuySuccessDialog(String buyContent) {
		try {
			JSONObject object=new JSONObject(buyContent);
			boolean success=object.getBoolean("success");
			// etime and car come only with a success; a failure carries its error_code alone.
			if(success){
				String endTime=object.getString("etime");
				String car=object.getString("car");
				// car arrives as a string that holds a nested JSON object, so it is parsed a
				// second time to read image and name.
				JSONObject carObject=new JSONObject(car);
				final Dialog buySuccessdialog = new Dialog(getActivity(),R.style.MyDialog);
				buySuccessdialog.setContentView(R.layout.xiu_dialog_success);
				buySuccessdialog.setCanceledOnTouchOutside(true);
				buySuccessdialog.show();
				ImageView carImage=(ImageView)buySuccessdialog.findViewById(R.id.car_image);
				TextView carName=(TextView)buySuccessdialog.findViewById(R.id.car_name);
				TextView carTime=(TextView)buySuccessdialog.findViewById(R.id.car_time);
				Button closeBtn=(Button)buySuccessdialog.findViewById(R.id.btn_close);
				// The image field is a path relative to Api.BaseRequestUrl, joined by plain
				// concatenation and loaded through mBitmapService.
				String imagePath=Api.BaseRequestUrl+carObject.getString("image");
				mBitmapService.display(carImage, imagePath);
				carImage.setScaleType(ScaleType.FIT_CENTER);
				carName.setText(carObject.getString("name"));
				// etime is a timestamp, shown as a date as BuyVipDialogActivityM shows it.
				String endDate=DateUtil.getTimeStampFormat(endTime);
				carTime.setText(""+endDate);
				closeBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(buySuccessdialog!=null&&buySuccessdialog.isShowing()){
							try {
								buySuccessdialog.dismiss();
							} catch (Exception e) {
							}
						}
						// Closing the result also closes the purchase dialog, which stays open
						// beneath it until then.
						dissmissBuyDialog();
					}
				});
			}else{
				JSONObject errorObject=new JSONObject(buyContent);
				int error_code=errorObject.getInt("error_code");
				// -1 asks the user to log in, -4 asks for a top-up first, and any other code shows
				// a generic failure; the purchase dialog is closed in all three cases.
				if(error_code==-1){
					Toast.makeText(getActivity(),getActivity().getString(R.string.xiu_msg_please_login),Toast.LENGTH_SHORT).show();
				}else if(error_code==-4){
					Toast.makeText(getActivity(),getActivity().getString(R.string.xiu_msg_topup_first),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(),getActivity().getString(R.string.xiu_msg_buy_failed),Toast.LENGTH_SHORT).show();
				}
				dissmissBuyDialog();
			}

		} catch (JSONException e) {
			// Malformed JSON or any missing key, including error_code on a failure, ends here: the
			// purchase dialog closes and the user sees no message.
			e.printStackTrace();
			dissmissBuyDialog();
		}
	}
	protected void dissmissDialog() {
		// The isShowing check makes repeat calls do nothing, and any exception from dismiss is
		// swallowed.
		if(dialog!=null&&dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Needs at least three plans: with fewer, get throws here inside handleMessage.
	 */
	protected void changeVip() {
		tv_mall_month.setText(vipMalls.get(0).getActiveDay());
		tv_mall_month_money.setText(vipMalls.get(0).getPrice());
		tv_mall_season.setText(vipMalls.get(1).getActiveDay());
		tv_mall_season_money.setText(vipMalls.get(1).getPrice());
		tv_mall_year.setText(vipMalls.get(2).getActiveDay());
		tv_mall_year_money.setText(vipMalls.get(2).getPrice());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout attributes from XML are not applied;
		// screenMatch sets sizes in code afterwards.
		ViewGroup rootView=(ViewGroup)(LayoutInflater.from(getActivity()).inflate(R.layout.xiu_mall_vip,null));
		// Image loader for the purchase-result dialog, with its cache in the directory given by
		// SdCardConfig.
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(getActivity()), 
				getActivity().getApplicationContext(), SdCardConfig.getImageCachePath(getActivity()
						.getApplicationContext()));
		sm=new ScreenMannage(getActivity());
		dialog=new LoadDialog(getActivity());
		uInfo=new UInfo();
		webApi=new WebApi();
		// initView must run before screenMatch, which reads the money TextViews and buyVipBtn that
		// initView assigns. The plan reply arrives later through mHandler, after the views exist.
		initView(rootView);
		requseData();
		screenMatch(rootView);
		return rootView;
	}

	/**
	 * Every margin and padding goes through sm, so the layout scales with the screen. Horizontal
	 * padding uses changeDipWidth and vertical padding uses changeDipHeight, for example 6 on each
	 * side of the first block.
	 */
	private void screenMatch(ViewGroup rootView) {
		//原始的layout
		View rel_mall_vip_first=rootView.findViewById(R.id.rel_mall_vip_first);
		sm.LinearLayoutParams(rel_mall_vip_first, 0, 0, 6, 0, 0, 0);
		rel_mall_vip_first.setPadding(sm.changeDipWidth(6), sm.changeDipHeight(6), sm.changeDipWidth(6), sm.changeDipHeight(6));
		View guard_name=rootView.findViewById(R.id.guard_name);
		sm.RelativeLayoutParams(guard_name, 0, 0, 4, 10, 0, 0);
		//vip月
		View lin_mall_month=rootView.findViewById(R.id.lin_mall_month);
		sm.RelativeLayoutParams(lin_mall_month, 0, 0, 10, 10, 0, 0);
		sm.LinearLayoutParams(tv_mall_month_money, 0, 0, 0, 10, 0, 0);
		//vip季
		View lin_mall_season=rootView.findViewById(R.id.lin_mall_season);
		sm.RelativeLayoutParams(lin_mall_season, 0, 0, 0, 10, 0, 0);
		sm.LinearLayoutParams(tv_mall_season_money, 0, 0, 0, 10, 0, 0);
		//vip年
		View lin_mall_year=rootView.findViewById(R.id.lin_mall_year);
		sm.RelativeLayoutParams(lin_mall_year, 0, 0, 0, 10, 0, 0);
		sm.LinearLayoutParams(tv_mall_year_money, 0, 0, 0, 10, 0, 0);
		//购买按钮
		sm.RelativeLayoutParams(buyVipBtn, 0, 34, 0, 0, 0, 0);
		//secondLayout
		View lin_mall_vip_first=rootView.findViewById(R.id.lin_mall_vip_first);
		sm.LinearLayoutParams(lin_mall_vip_first, 0, 0, 6, 0, 0, 0);
		lin_mall_vip_first.setPadding(sm.changeDipWidth(6), sm.changeDipHeight(6), sm.changeDipWidth(6), sm.changeDipHeight(6));
		View tv_mall_vip_first=rootView.findViewById(R.id.tv_mall_vip_first);
		sm.LinearLayoutParams(tv_mall_vip_first, 0, 0, 4, 0, 0, 0);
		//TableLayout
		View table_layout_mall_vip_first=rootView.findViewById(R.id.table_layout_mall_vip_first);
		table_layout_mall_vip_first.setPadding(0, 0, 0, sm.changeDipHeight(20));
		View table_raw_mall_vip_first=rootView.findViewById(R.id.table_raw_mall_vip_first);
		table_raw_mall_vip_first.setPadding(0, sm.changeDipHeight(20), 0, 0);
		View table_raw_mall_vip_second=rootView.findViewById(R.id.table_raw_mall_vip_second);
		table_raw_mall_vip_second.setPadding(0, sm.changeDipHeight(20), 0, 0);
	}

	/**
	 * mHandler is passed to MallVipRespondHandler, so the reply is handled on the handler's thread
	 * as one of the message codes above.
	 */
	private void requseData() {
		webApi.getVIPInfo(new MallVipRespondHandler(mHandler));
	}
	private void initView(ViewGroup rootView) {
		tv_mall_month=(TextView)rootView.findViewById(R.id.tv_mall_month);
		tv_mall_month_money=(TextView)rootView.findViewById(R.id.tv_mall_month_money);
		tv_mall_season=(TextView)rootView.findViewById(R.id.tv_mall_season);
		tv_mall_season_money=(TextView)rootView.findViewById(R.id.tv_mall_season_money);
		tv_mall_year=(TextView)rootView.findViewById(R.id.tv_mall_year);
		tv_mall_year_money=(TextView)rootView.findViewById(R.id.tv_mall_year_money);
		buyVipBtn=(Button)rootView.findViewById(R.id.vip_buy);
		buyVipBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the plans load, vipMalls is empty and initBuyDialog throws on get(0);
				// this catch swallows it, so the click shows nothing.
				try {
					initBuyDialog();
					buyVipDialog.show();
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * A new dialog is built on every click, so amount and month go back to plan 0 each time it
	 * opens. It also picks up the latest vipMalls.
	 */
	protected void initBuyDialog() {
		buyVipDialog=new Dialog(getActivity(), R.style.MyNoBgDialog);
		View buyVipDialogView=LayoutInflater.from(getActivity()).inflate(R.layout.xiu_dialog_buy_vip, null);
		Button btn_mall_dialog_cancle=(Button)buyVipDialogView.findViewById(R.id.btn_mall_dialog_cancle);
		ImageView image_mall_buy_vip_dialog=(ImageView)buyVipDialogView.findViewById(R.id.image_mall_buy_vip_dialog);
		TextView tv_mall_dialog_vip_name=(TextView)buyVipDialogView.findViewById(R.id.tv_mall_dialog_vip_name);
		RadioGroup rg_mall_dialog_vip_privilege=(RadioGroup)buyVipDialogView.findViewById(R.id.rg_mall_dialog_vip_privilege);
		RadioButton rb_week=(RadioButton)buyVipDialogView.findViewById(R.id.rb_week);
		RadioButton rb_month=(RadioButton)buyVipDialogView.findViewById(R.id.rb_month);
		RadioButton rb_three_month=(RadioButton)buyVipDialogView.findViewById(R.id.rb_three_month);
		Button btn_vip_buy=(Button)buyVipDialogView.findViewById(R.id.btn_vip_buy);
		//上边
		View rel_dialog_vip_first=buyVipDialogView.findViewById(R.id.rel_dialog_vip_first);
		sm.RelativeLayoutParams(rel_dialog_vip_first, 0, 0, 15, 0, 0, 0);
		rel_dialog_vip_first.setPadding(sm.changeDipWidth(15), 0, sm.changeDipWidth(15), sm.changeDipHeight(10));
		//上边图片文字部分
		View rel_mall_dialog_vip=buyVipDialogView.findViewById(R.id.rel_mall_dialog_vip);
		sm.RelativeLayoutParams(rel_mall_dialog_vip, 0, 250, 0, 0, 0, 0);
		
		sm.RelativeLayoutParams(image_mall_buy_vip_dialog, 0, 100, 25, 0, 0, 0);
		sm.RelativeLayoutParams(tv_mall_dialog_vip_name, 0, 0, 0, 0, 0, 55);
		//下边radioButton
		View rel_dialog_vip_second=buyVipDialogView.findViewById(R.id.rel_dialog_vip_second);
		rel_dialog_vip_second.setPadding(0, 0, 0, sm.changeDipHeight(10));
		rg_mall_dialog_vip_privilege.setPadding(0, 0, 0, sm.changeDipHeight(10));
		sm.LinearLayoutParams(rb_week, 0, 30, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_month, 0, 30, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_three_month, 0, 30, 0, 0, 0, 0);
		//buttonVip
		sm.RelativeLayoutParams(btn_vip_buy, 0, 30, 10, 0, 0, 0);
		sm.RelativeLayoutParams(btn_mall_dialog_cancle, 30, 30, 0, 0, 0, 0);
		
		tv_mall_dialog_vip_name.setText("VIP");
		// amount and month start at plan 0 and change only when the checked radio button changes,
		// so a buy with no change sends plan 0.
		amount=vipMalls.get(0).getPrice();
		month=vipMalls.get(0).getActiveDay();
		// Label is price, "/", active days, then the day suffix; for example, price "30" and
		// active day "90" give "30/90天".
		SpannableString weekText = new SpannableString(new StringBuilder()
		        .append(vipMalls.get(0).getPrice())
		        .append("/")
		        .append(vipMalls.get(0).getActiveDay())
		        .append("天").toString());
		// Only the price part is red: the span runs from 0 to the price length, so for "30/90天" it
		// covers "30".
		weekText.setSpan(new ForegroundColorSpan(Color.RED), 0,vipMalls.get(0).getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		rb_week.setText(weekText);
		SpannableString monthText = new SpannableString(new StringBuilder()
		        .append(vipMalls.get(1).getPrice())
		        .append("/")
		        .append(vipMalls.get(1).getActiveDay())
		        .append("天").toString());
		monthText.setSpan(new ForegroundColorSpan(Color.RED), 0,vipMalls.get(1).getPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
		rb_month.setText(monthText);
		vipMalls.get(2).getName();
		SpannableString threeMonthText = new SpannableString(new StringBuilder()
		        .append(vipMalls.get(2).getPrice())
		        .append("/")
		        .append(vipMalls.get(2).getActiveDay())
		        .append("天").toString());
		threeMonthText.setSpan(new ForegroundColorSpan(Color.RED), 0,vipMalls.get(2).getPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
		rb_three_month.setText(threeMonthText);
		rg_mall_dialog_vip_privilege.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio buttons map by position: rb_week to plan 0, rb_month to plan 1 and
				// rb_three_month to plan 2, matching the labels set above.
				switch (checkedId) {
				case R.id.rb_week:
					amount=vipMalls.get(0).getPrice();
					month=vipMalls.get(0).getActiveDay();
						break;
				case R.id.rb_month:
					amount=vipMalls.get(1).getPrice();
					month=vipMalls.get(1).getActiveDay();
					break;
				case R.id.rb_three_month:
					amount=vipMalls.get(2).getPrice();
					month=vipMalls.get(2).getActiveDay();
					break;
				default:
					break;
				}
			}
		});
		btn_vip_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先登陆
				if(uInfo!=null&&uInfo.isLogin()){
					// The handler closes this loading dialog when it receives REQUEST_BUY_VIP_SUCCESS
					// or REQUEST_FAIL.
					dialog.show();
					responseData();
				}else{
					// LoginDialogActivity starts without waiting for a result; returning from it
					// resumes the fragment, so onResume re-initialises uInfo before the next click
					// reads it.
					Intent intent=new Intent(getActivity(),LoginDialogActivity.class);
					startActivity(intent);
				}
				
			}
		});
		btn_mall_dialog_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissmissBuyDialog();
			}
		});
		// The content view is set last, after every child has been sized, labelled and wired.
		buyVipDialog.setContentView(buyVipDialogView);
	}
	protected void responseData() {
		// uid is converted to a string; amount and month are the selected plan's strings. The
		// reply reaches mHandler through BuyVipRespondHandler.
		webApi.buyVipResponse(String.valueOf(uInfo.uid), amount, uInfo.token, month, new BuyVipRespondHandler(mHandler));
	}
	private void dissmissBuyDialog() {
		if(buyVipDialog!=null&&buyVipDialog.isShowing()){
			try {
				buyVipDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onCreateView, so uInfo already exists here. It is re-initialised on
		// each resume before the buy button reads isLogin, uid and token.
		uInfo.init();
	}
}
