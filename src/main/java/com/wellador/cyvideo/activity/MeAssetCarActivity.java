/*
 * Lists the cars the user holds in a grid and lets a logged-in user buy or renew one. onCreate
 * builds the helpers and views, then requests the list with a CarInMeRespondHandler that reports
 * back to mHandler; mHandler swaps the new list into the adapter and closes the loading dialog.
 * Tapping a car opens a buy dialog that stores the chosen car id, amount and days in fields, and
 * responseData later reads them. The purchase reply also comes through mHandler, which hands it to
 * showBuySuccessDialog to show a success dialog or a toast.
 */
package com.wellador.cyvideo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.adapter.AssetCarAdapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.Config;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.MeCarTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BuyCarRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.CarInMeRespondHandler;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeAssetCarActivity extends BaseDataActivity {

	private Context context;
	private WebApi webApi;
	private UInfo uInfo;
	private GridView gv_asset_car;
	private ViewGroup.LayoutParams para;
	// 加载对话框
	private LoadDialog loadDialog;
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	private AssetCarAdapter adapter;

	private MBitmapService mBitmapService;
	private LinearLayout progressLayout;
	private ImageView nodataImageview;
	private TextView errorTextview;
	private ImageView loadfailedImageview;
	// 分辨率类
	private ScreenMannage sm;

	public LayoutInflater layoutInflater;
	private static final String TAG = "MeAssetActivity";
	private Dialog buyCarDialog;
	private String carid;
	private String amount;
	private String days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_me_asset_car);
		sm = new ScreenMannage(this);
		// init must come before initView, requestData and the dialog call, because they use the
		// loadDialog, webApi, uInfo and context it creates.
		init();
		initView();
		setListener();
		requestData();
		// The loading dialog stays up until mHandler gets a success or failure message for this
		// request.
		loadDialog.show();
		screenMatch();
	}

	/**
	 * Applies fixed layout and padding values through the ScreenMannage helper to the header, the
	 * grid and the empty, failed and error views.
	 */
	private void screenMatch() {
		View lin_me_asset_car_first = this
				.findViewById(R.id.lin_me_asset_car_first);
		sm.RelativeLayoutParams(lin_me_asset_car_first, 0, 0, 4, 0, 0, 0);
		sm.LinearLayoutParams(gv_asset_car, 0, 0, 0, 10, 10, 0);
		View tv_me_asset_car_first = this
				.findViewById(R.id.tv_me_asset_car_first);
		tv_me_asset_car_first.setPadding(sm.changeDipWidth(10),
				sm.changeDipHeight(10), sm.changeDipWidth(10),
				sm.changeDipHeight(10));
		nodataImageview.setPadding(sm.changeDipWidth(10),
				sm.changeDipHeight(10), sm.changeDipWidth(10),
				sm.changeDipHeight(10));
		loadfailedImageview.setPadding(sm.changeDipWidth(10),
				sm.changeDipHeight(10), sm.changeDipWidth(10),
				sm.changeDipHeight(10));
		errorTextview.setPadding(sm.changeDipWidth(10),
				sm.changeDipHeight(10), sm.changeDipWidth(10),
				sm.changeDipHeight(10));
	}

	/**
	 * Created as a field during construction, so it uses the main thread's looper and
	 * handleMessage may touch views; both response handlers post their results here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestConstant.REQUEST_GET_CAR_IN_ME_SUCCESS:
				String content = (String) msg.obj;
				// The parsed list replaces the field, so the adapter must be given it through
				// setCarList. initBuyCarDialog later indexes this same list by grid position.
				carInfos = MeCarTools.parseMeCar(content);
				if (adapter != null) {
					adapter.setCarList(carInfos);
					adapter.notifyDataSetChanged();
				}
				dissmissDialog();
				break;
			// The buy reply is passed on raw; showBuySuccessDialog decides between success and
			// failure from its JSON.
			case RequestConstant.REQUEST_BUY_CAR_SUCCESS:
				String buyContent = (String) msg.obj;
				dissmissDialog();
				showBuySuccessDialog(buyContent);
				break;
			case RequestConstant.REQUEST_FAIL:
				dissmissDialog();
				break;
			default:
				break;
			}
		}

		// Dismiss runs only while the dialog is showing, and any exception it throws is swallowed
		// so a reply cannot crash the handler.
		private void dissmissDialog() {
			if (loadDialog != null && loadDialog.isShowing()) {
				try {
					loadDialog.dismiss();
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * Expects JSON with a boolean "success". On true it reads "endtime" and a nested "car" JSON
	 * string with "image" and "name". On false it reads an int "error_code".
	 */
	protected void showBuySuccessDialog(String content) {
		try {
			JSONObject object = new JSONObject(content);
			if (object.getBoolean("success")) {
				object.getString("starttime");
				String endtime = object.getString("endtime");
				String car = object.getString("car");
				JSONObject carJson = new JSONObject(car);
				// A new dialog is built for each successful purchase and shown before its views
				// are looked up and filled.
				final Dialog dialog = new Dialog(this, R.style.MyNoBgDialog);
				dialog.setContentView(R.layout.xiu_dialog_success);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				ImageView carImage = (ImageView) dialog
						.findViewById(R.id.car_image);
				TextView carName = (TextView) dialog
						.findViewById(R.id.car_name);
				TextView carTime = (TextView) dialog
						.findViewById(R.id.car_time);
				Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);

				View lin_buy_car_success_first = dialog
						.findViewById(R.id.lin_buy_car_success_first);
				lin_buy_car_success_first.setPadding(sm.changeDipWidth(18),
						sm.changeDipHeight(18), sm.changeDipWidth(18),
						sm.changeDipHeight(18));
				View dialog_title = dialog.findViewById(R.id.dialog_title);
				sm.LinearLayoutParams(dialog_title, 0, 0, 8, 0, 0, 0);
				View lin_buy_car_success_second = dialog
						.findViewById(R.id.lin_buy_car_success_second);
				sm.LinearLayoutParams(lin_buy_car_success_second, 0, 0, 4, 0,
						0, 0);
				sm.LinearLayoutParams(carImage, 100, 100, 0, 30, 30, 2);
				View lin_buy_car_success_third = dialog
						.findViewById(R.id.lin_buy_car_success_third);
				sm.LinearLayoutParams(lin_buy_car_success_third, 0, 0, 4, 0, 0,
						0);
				sm.LinearLayoutParams(closeBtn, 0, 30, 10, 0, 0, 10);

				String imagePath = Api.BaseRequestUrl
						+ carJson.getString("image");
				mBitmapService.display(carImage, imagePath);
				carImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				carName.setText(carJson.getString("name"));
				// Each slash in the end time becomes a hyphen before display.
				String endDate = endtime.replace("/", "-");
				carTime.setText("" + endDate);
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				// Closing by the button or by touching outside both go through cancel, so this
				// also closes the buy dialog underneath.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dissmissBuyDialog();
					}
				});
			} else {
				// The same content is parsed again to read the error code.
				JSONObject response = new JSONObject(content);
				int code = response.getInt("error_code");
				// Code -1 shows the please-login message, code -4 shows the top-up-first message,
				// and any other code shows the generic buy-failed message.
				if (code == -1) {
					Toast.makeText(this,
							getString(R.string.xiu_msg_please_login),
							Toast.LENGTH_SHORT).show();
				} else if (code == -4) {
					Toast.makeText(this,
							getString(R.string.xiu_msg_topup_first),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,
							getString(R.string.xiu_msg_buy_failed),
							Toast.LENGTH_SHORT).show();
				}
				dissmissBuyDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dissmissBuyDialog();
		}
	}

	/**
	 * The uid and token are sent as strings, and the result arrives in mHandler as a success or
	 * fail message.
	 */
	protected void requestData() {
		webApi.getCarInfo(String.valueOf(uInfo.uid),
				String.valueOf(uInfo.token),
				new CarInMeRespondHandler(mHandler));
	}

	private void setListener() {
		gv_asset_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Users who are not logged in go to LoginDialogActivity instead of the buy dialog.
				if (uInfo != null && uInfo.isLogin()) {
					initBuyCarDialog(position);
				} else {
					Intent intent = new Intent(context,
							LoginDialogActivity.class);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化购买座驾对话框
	 * 
	 * @param position
	 */
	protected void initBuyCarDialog(int position) {
		// Each tap builds a new dialog and overwrites the field, so dissmissBuyDialog only ever
		// closes the latest one.
		buyCarDialog = new Dialog(this, R.style.MyNoBgDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View buyCarDialogView = inflater.inflate(R.layout.mxiu_dialog_car,
				null);
		buyCarDialog.setContentView(buyCarDialogView);
		ImageView image_mall_buy_car_dialog = (ImageView) buyCarDialogView
				.findViewById(R.id.image_mall_buy_car_dialog);
		TextView tv_mall_dialog_car_name = (TextView) buyCarDialogView
				.findViewById(R.id.tv_mall_dialog_car_name);
		final RadioGroup rg_mall_dialog_car_privilege = (RadioGroup) buyCarDialogView
				.findViewById(R.id.rg_mall_dialog_car_privilege);
		final RadioButton rb_week = (RadioButton) buyCarDialogView
				.findViewById(R.id.rb_week);
		final RadioButton rb_month = (RadioButton) buyCarDialogView
				.findViewById(R.id.rb_month);
		final RadioButton rb_three_month = (RadioButton) buyCarDialogView
				.findViewById(R.id.rb_three_month);
		Button btn_car_buy = (Button) buyCarDialogView
				.findViewById(R.id.btn_car_buy);
		Button btn_mall_dialog_cancle = (Button) buyCarDialogView
				.findViewById(R.id.btn_mall_dialog_cancle);

		View rel_mall_car_dialog_first = buyCarDialog
				.findViewById(R.id.rel_mall_car_dialog_first);
		sm.RelativeLayoutParams(rel_mall_car_dialog_first, 300, 0, 5, 0, 0, 0);

		View rel_mall_dialog_car = buyCarDialog
				.findViewById(R.id.rel_mall_dialog_car);
		sm.RelativeLayoutParams(rel_mall_dialog_car, 0, 250, 10, 0, 0, 0);

		sm.RelativeLayoutParams(image_mall_buy_car_dialog, 0, 100, 20, 0, 0, 0);

		sm.RelativeLayoutParams(tv_mall_dialog_car_name, 0, 0, 0, 0, 0, 32);

		View rel_mall_car_dialog_second = buyCarDialog
				.findViewById(R.id.rel_mall_car_dialog_second);
		rel_mall_car_dialog_second.setPadding(0, 0, 0, sm.changeDipHeight(10));

		sm.LinearLayoutParams(rb_week, 0, 30, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_month, 0, 30, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_three_month, 0, 30, 0, 0, 0, 0);

		sm.RelativeLayoutParams(btn_car_buy, 0, 30, 20, 0, 0, 0);
		mBitmapService.display(image_mall_buy_car_dialog, Api.BaseRequestUrl
				+ carInfos.get(position).getImage());
		tv_mall_dialog_car_name.setText(carInfos.get(position).getName());
		// Kept in a field because the buy button's click calls responseData, which reads carid,
		// amount and days from the fields.
		carid = carInfos.get(position).getId();
		final String price = carInfos.get(position).getPrice();
		final String cycle = carInfos.get(position).getCycle();

		// "way" must parse as an int. Value 1 offers three priced periods; 2 and 3 only change the
		// button text and hide the period choices.
		if (Integer.parseInt(carInfos.get(position).getWay()) == 1) {
			btn_car_buy.setText(getResources().getString(
					R.string.xiu_mall_rebuy));
			rg_mall_dialog_car_privilege.setVisibility(View.VISIBLE);
			// price and cycle each hold three comma-separated values. For price "10,30,80" and
			// cycle "7,30,90" the week option is "10" for "7" days and its label reads "10/7天",
			// with the first two characters in red.
			final String weekPrice = price
					.substring(0, price.indexOf(","));
			final String day1 = cycle
					.substring(0, cycle.indexOf(","));
			// The first option is selected by default because the radio listener only fires when
			// the selection changes.
			amount = weekPrice;
			days = day1;
			SpannableString weekText = new SpannableString(weekPrice
					+ "/" + day1 + "天");
			weekText.setSpan(new ForegroundColorSpan(Color.RED), 0,
					weekPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rb_week.setText(weekText);
			// The middle value lies between the first and last comma. With "10,30,80" this gives
			// "30", so at least two commas are needed.
			final String monthPrice = price.substring(
					price.indexOf(",") + 1, price.lastIndexOf(","));
			final String day2 = cycle.substring(cycle.indexOf(",") + 1,
					cycle.lastIndexOf(","));
			SpannableString monthText = new SpannableString(monthPrice
					+ "/" + day2 + "天");
			monthText.setSpan(new ForegroundColorSpan(Color.RED), 0,
					monthPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			rb_month.setText(monthText);
			// The last value follows the final comma. With "10,30,80" this gives "80" and cycle
			// gives "90" days.
			final String threeMonthPrice = price.substring(
					price.lastIndexOf(",") + 1, price.length());
			final String day3 = cycle.substring(
					cycle.lastIndexOf(",") + 1, cycle.length());
			SpannableString threeMonthText = new SpannableString(threeMonthPrice
					+ "/" + day3 + "天");
			threeMonthText.setSpan(new ForegroundColorSpan(Color.RED), 0,
					threeMonthPrice.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			rb_three_month.setText(threeMonthText);
			rg_mall_dialog_car_privilege
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Each choice overwrites the shared amount and days fields that the
							// next purchase request will send.
							switch (checkedId) {
							case R.id.rb_week:
								amount = weekPrice;
								days = day1;
								break;
							case R.id.rb_month:
								amount = monthPrice;
								days = day2;
								break;
							case R.id.rb_three_month:
								amount = threeMonthPrice;
								days = day3;
								break;
							default:
								break;
							}
						}
					});
		} else if (Integer.parseInt(carInfos.get(position).getWay()) == 2) {
			btn_car_buy.setText(getResources().getString(
					R.string.xiu_dialog_vip_rebuy));
			rg_mall_dialog_car_privilege.setVisibility(View.GONE);

		} else if (Integer.parseInt(carInfos.get(position).getWay()) == 3) {
			btn_car_buy.setText(getResources().getString(
					R.string.xiu_dialog_guard_rebuy));
			rg_mall_dialog_car_privilege.setVisibility(View.GONE);
		}
		btn_car_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked again at click time, because uInfo is re-initialised on each
				// resume.
				if (uInfo != null && uInfo.isLogin()) {
					// The loading dialog stays open until mHandler receives the purchase reply or
					// a failure.
					loadDialog.show();
					responseData();
				} else {
					Intent intent = new Intent(MeAssetCarActivity.this,
							LoginDialogActivity.class);
					startActivity(intent);
				}
			}
		});

		btn_mall_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissBuyDialog();
			}
		});

		buyCarDialog.show();
	}

	protected void responseData() {
		webApi.buyCarResponse(String.valueOf(uInfo.uid), carid, amount,
				uInfo.token, days, new BuyCarRespondHandler(mHandler));
	}

	/**
	 * 
	 * 关闭购买座驾窗口
	 */
	protected void dissmissBuyDialog() {
		// Only acts while a buy dialog is showing, and ignores exceptions from dismiss.
		if (buyCarDialog != null && buyCarDialog.isShowing()) {
			try {
				buyCarDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// uInfo is re-initialised on every resume, and the login checks and request parameters
		// read it.
		uInfo.init();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void init() {
		context = this;
		loadDialog = new LoadDialog(this);
		mBitmapService = MBitmapService
				.create(MBitmapService.getInstance(context), context,
						SdCardConfig.getImageCachePath(context));
		webApi = new WebApi();
		getWindowManager();
		uInfo = new UInfo();
	}

	public void initView() {
		gv_asset_car = (GridView) findViewById(R.id.gv_asset_car);
		TextView tv_car_domin = (TextView) findViewById(R.id.tv_car_domin);
		tv_car_domin.setText("http://www." + Config.domain);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		nodataImageview = (ImageView) findViewById(R.id.nodata_imageview);
		loadfailedImageview = (ImageView) findViewById(R.id.loadfailed_imageview);
		errorTextview = (TextView) findViewById(R.id.error_textview);
		// The adapter starts with the empty initial list and is refilled when mHandler receives
		// the car list.
		adapter = new AssetCarAdapter(context, carInfos);
		gv_asset_car.setAdapter(adapter);
	}

	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
