/*
 * Loads the list of cars for sale, shows them in a grid, and sells one for a chosen period.
 * onCreateView binds the grid to carInfos, starts the list request and shows the loading dialog,
 * and mHandler swaps in the parsed list when the reply arrives. A tap opens the buy dialog, which
 * splits the car's comma-separated prices and cycles into three options and keeps the chosen pair
 * in amount and days. The buy button sends that pair with carid and the user's uid and token. The
 * reply returns to mHandler and ends in a success dialog or a toast; the buy dialog closes right
 * away on failure, and on success when the success dialog is cancelled.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.adapter.MallCarAdapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.MallCarTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BuyCarRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MallCarRespondHandler;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the car shop grid and runs the buy flow. Handler messages REQUEST_MALL_CAR_DATA_SUCCESS
 * and REQUEST_FAIL carry the list load result, and REQUEST_BUY_CAR_SUCCESS carries the buy reply.
 */
public class CarMallFragment extends Fragment {
	private GridView gv_car_mall_fragment;
	private MallCarAdapter adapter;
	/**
	 * Starts empty and is shared with the adapter until the first parsed list replaces it;
	 * initBuyDialog indexes into it by grid position, so it must match what the adapter shows.
	 */
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	private WebApi webApi;
	private LoadDialog dialog;
	private Activity activity;

	private UInfo uInfo;
	private ScreenMannage sm;
	/**
	 * carid, amount and days hold the current buy choice: initBuyDialog sets them for the tapped
	 * car with the week option as default, the radio listener changes amount and days, and
	 * responseData sends all three.
	 */
	private String carid;
	private MBitmapService mBitmapService;
	/**
	 * Replaced on every grid tap, so the dismiss helper only ever reaches the latest buy dialog.
	 */
	private Dialog buyDialog;
	private String amount;
	private String days;
	/**
	 * Created on the thread that constructs the fragment, so the response handlers' messages are
	 * handled there; every case dismisses the loading dialog shown by onCreateView or the buy
	 * button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestConstant.REQUEST_FAIL:
				dismissDialog();
				// A failure that comes after the user left has no activity to show it in.
				if (isAdded()) {
					Toast.makeText(getActivity(), "请求数据失败……", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case RequestConstant.REQUEST_MALL_CAR_DATA_SUCCESS:
				String content = (String) msg.obj;
				// A null parse result leaves carInfos and the adapter holding the list they already
				// had, so a tap still finds the car it shows.
				List<CarInfo> cars = MallCarTools.parseCar(content);
				if (cars != null) {
					carInfos = cars;
					if (adapter != null) {
						adapter.setCarInfos(carInfos);
						adapter.notifyDataSetChanged();
					}
				}
				dismissDialog();
				break;
			case RequestConstant.REQUEST_BUY_CAR_SUCCESS:
				String buyContent = (String) msg.obj;
				dismissDialog();
				// The buy reply is shown only while this fragment is added and visible, but the
				// loading dialog is dismissed either way.
				if (isAdded() && !isHidden()) {
					showBuySuccessDialog(buyContent);
				}
				break;
			}
		}

	};

	/**
	 * Puts data into the arguments bundle under the key "data".
	 */
	public static CarMallFragment newInstance(String data) {

		CarMallFragment newFragment = new CarMallFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * Parses the buy reply. When "success" is true it reads endtime and the car object, whose
	 * "car" value is itself a JSON string parsed a second time, and shows a dialog with the car
	 * image, name and end time; otherwise error_code picks a toast. A missing key or malformed
	 * JSON throws JSONException, which is logged and closes the buy dialog with no message shown.
	 */
	private void showBuySuccessDialog(String content) {
		try {
			JSONObject object = new JSONObject(content);
			if (object.getBoolean("success")) {
				object.getString("starttime");
				String endtime = object.getString("endtime");
				String car = object.getString("car");
				JSONObject carObject = new JSONObject(car);
				final Dialog dialog = new Dialog(getActivity(),
						R.style.MyNoBgDialog);
				dialog.setContentView(R.layout.xiu_dialog_success);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				ImageView carImage = (ImageView) dialog
						.findViewById(R.id.car_image);
				TextView carName = (TextView) dialog.findViewById(R.id.car_name);
				TextView carTime = (TextView) dialog.findViewById(R.id.car_time);
				Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);

				View lin_buy_car_success_first = dialog
						.findViewById(R.id.lin_buy_car_success_first);
				lin_buy_car_success_first.setPadding(
						sm.changeDipWidth(18),
						sm.changeDipHeight(18),
						sm.changeDipWidth(18),
						sm.changeDipHeight(18));
				View dialog_title = dialog.findViewById(R.id.dialog_title);
				sm.LinearLayoutParams(dialog_title, 0, 0, 8, 0, 0, 0);
				View lin_buy_car_success_second = dialog
						.findViewById(R.id.lin_buy_car_success_second);
				sm.LinearLayoutParams(lin_buy_car_success_second, 0, 0, 4, 0, 0,
						0);
				sm.LinearLayoutParams(carImage, 100, 100, 0, 30, 30, 2);
				View lin_buy_car_success_third = dialog
						.findViewById(R.id.lin_buy_car_success_third);
				sm.LinearLayoutParams(lin_buy_car_success_third, 0, 0, 4, 0, 0,
						0);
				sm.LinearLayoutParams(closeBtn, 0, 30, 10, 0, 0, 10);
				// The reply carries a relative image path, joined to Api.BaseRequestUrl the same
				// way initBuyDialog builds its image URL.
				String imagePath = Api.BaseRequestUrl
						+ carObject.getString("image");
				mBitmapService.display(carImage, imagePath);
				carImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				carName.setText(carObject.getString("name"));
				// Slashes become dashes, e.g. an endtime of "a/b/c" is shown as "a-b-c".
				String endDate = endtime.replace("/", "-");
				carTime.setText("" + endDate);
				closeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				// Cancelling, by the close button or a touch outside, also dismisses the buy
				// dialog underneath; this listener is the only place the success path closes it.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface cancelledDialog) {
						dissmissBuyDialog();
					}
				});
			} else {
				JSONObject errorObject = new JSONObject(content);
				int errorCode = errorObject.getInt("error_code");
				// Error -1 gets the login prompt, -4 gets the top-up prompt, and any other code gets
				// a generic failure.
				if (errorCode == -1) {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.xiu_msg_please_login), Toast.LENGTH_SHORT)
							.show();
				} else if (errorCode == -4) {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.xiu_msg_topup_first), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.xiu_msg_buy_failed), Toast.LENGTH_SHORT).show();
				}
				dissmissBuyDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dissmissBuyDialog();
		}
	}

	/**
	 * Does nothing when no buy dialog exists or it is not showing, and any exception thrown by
	 * dismiss is swallowed.
	 */
	private void dissmissBuyDialog() {
		if (buyDialog != null && buyDialog.isShowing()) {
			try {
				buyDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The same guarded dismiss as dissmissBuyDialog, applied to the loading dialog.
	 */
	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {

			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(R.layout.mall_car_fragment_layout, null);
		// These fields must be set before initData and requestData run, because the adapter, the
		// buy dialog and the reply handling all use them.
		webApi = new WebApi();
		dialog = new LoadDialog(getActivity());
		uInfo = new UInfo();
		sm = new ScreenMannage(getActivity());
		mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(getActivity()), getActivity().getApplicationContext(),
				SdCardConfig.getImageCachePath(getActivity().getApplicationContext()));
		gv_car_mall_fragment = (GridView) rootView
				.findViewById(R.id.gv_car_mall_fragment);
		sm.RelativeLayoutParams(gv_car_mall_fragment, 0, 0, 0, 5, 5, 0);
		gv_car_mall_fragment.setPadding(0, sm.changeDipHeight(10), 0,
				sm.changeDipHeight(10));
		gv_car_mall_fragment.setVerticalSpacing(sm.changeDipHeight(5));
		gv_car_mall_fragment.setHorizontalSpacing(sm.changeDipWidth(5));
		// The adapter is attached before the request starts, so the success case finds an adapter
		// to update.
		initData();
		requestData();
		// The loading dialog stays up until mHandler dismisses it on REQUEST_MALL_CAR_DATA_SUCCESS
		// or REQUEST_FAIL.
		dialog.show();
		return rootView;
	}

	/**
	 * The reply arrives through mHandler as REQUEST_MALL_CAR_DATA_SUCCESS on success or REQUEST_FAIL
	 * on failure.
	 */
	private void requestData() {
		webApi.getMallCar(new MallCarRespondHandler(mHandler));
	}

	private void initData() {
		adapter = new MallCarAdapter(getActivity(), carInfos);
		gv_car_mall_fragment.setAdapter(adapter);

		gv_car_mall_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				initBuyDialog(position);
			}
		});
	}

	/**
	 * Builds a new buy dialog for the car at position in carInfos. Price and cycle are each read
	 * as three comma-separated values in the order week, month, three months; e.g. price
	 * "10,25,60" with cycle "7,30,90" gives options 10/7天, 25/30天 and 60/90天. Fewer than two
	 * commas in either string makes a substring call throw.
	 */
	protected void initBuyDialog(final int position) {
		buyDialog = new Dialog(getActivity(), R.style.MyNoBgDialog);
		View buyDialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.mxiu_dialog_car, null);
		buyDialog.setContentView(buyDialogView);
		ImageView image_mall_buy_car_dialog = (ImageView) buyDialogView
				.findViewById(R.id.image_mall_buy_car_dialog);
		TextView tv_mall_dialog_car_name = (TextView) buyDialogView
				.findViewById(R.id.tv_mall_dialog_car_name);
		RadioGroup rg_mall_dialog_car_privilege = (RadioGroup) buyDialogView
				.findViewById(R.id.rg_mall_dialog_car_privilege);
		final RadioButton rb_week = (RadioButton) buyDialogView
				.findViewById(R.id.rb_week);
		final RadioButton rb_month = (RadioButton) buyDialogView
				.findViewById(R.id.rb_month);
		final RadioButton rb_three_month = (RadioButton) buyDialogView
				.findViewById(R.id.rb_three_month);
		Button btn_car_buy = (Button) buyDialogView
				.findViewById(R.id.btn_car_buy);
		Button btn_mall_dialog_cancle = (Button) buyDialogView
				.findViewById(R.id.btn_mall_dialog_cancle);

		View rel_mall_car_dialog_first = buyDialogView
				.findViewById(R.id.rel_mall_car_dialog_first);
		sm.RelativeLayoutParams(rel_mall_car_dialog_first, 300, 0, 5, 0, 0, 0);
		View rel_mall_dialog_car = buyDialogView
				.findViewById(R.id.rel_mall_dialog_car);
		sm.RelativeLayoutParams(rel_mall_dialog_car, 0, 250, 10, 0, 0, 0);
		sm.RelativeLayoutParams(image_mall_buy_car_dialog, 0, 100, 20, 0, 0, 0);
		sm.RelativeLayoutParams(tv_mall_dialog_car_name, 0, 0, 0, 0, 0, 32);
		View rel_mall_car_dialog_second = buyDialogView
				.findViewById(R.id.rel_mall_car_dialog_second);
		rel_mall_car_dialog_second.setPadding(0, 0, 0,
				sm.changeDipHeight(10));
		sm.LinearLayoutParams(rb_week, 0, 30, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_month, 0, 30, 0, 0, 0, 0);

		sm.LinearLayoutParams(rb_three_month, 0, 30, 0, 0, 0, 0);
		sm.RelativeLayoutParams(btn_car_buy, 0, 30, 20, 0, 0, 0);

		mBitmapService.display(image_mall_buy_car_dialog, Api.BaseRequestUrl
				+ carInfos.get(position).getImage());
		tv_mall_dialog_car_name.setText(carInfos.get(position).getName());
		carid = carInfos.get(position).getId();
		String price = carInfos.get(position).getPrice();
		String cycle = carInfos.get(position).getCycle();
		final String weekPrice = price.substring(0, price.indexOf(","));
		final String day1 = cycle.substring(0, cycle.indexOf(","));
		// The week option is the default choice until the radio group reports a change.
		amount = weekPrice;
		days = day1;
		SpannableString weekText = new SpannableString(weekPrice + "/" + day1
				+ "天");
		// Only the price part is coloured red; e.g. for "10/7天" the first 2 characters.
		weekText.setSpan(new ForegroundColorSpan(Color.RED), 0,
				weekPrice.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		rb_week.setText(weekText);

		// Everything between the first and last comma becomes the middle option, so "1,2,3,4"
		// would show "2,3" here.
		final String monthPrice = price.substring(price.indexOf(",") + 1,
				price.lastIndexOf(","));
		final String day2 = cycle.substring(cycle.indexOf(",") + 1,
				cycle.lastIndexOf(","));
		SpannableString monthText = new SpannableString(monthPrice + "/" + day2
				+ "天");
		monthText.setSpan(new ForegroundColorSpan(Color.RED), 0,
				monthPrice.length(),
				SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		rb_month.setText(monthText);

		final String threeMonthPrice = price.substring(price.lastIndexOf(",") + 1,
				price.length());
		final String day3 = cycle.substring(cycle.lastIndexOf(",") + 1,
				cycle.length());
		SpannableString threeMonthText = new SpannableString(threeMonthPrice + "/"
				+ day3 + "天");
		threeMonthText.setSpan(new ForegroundColorSpan(Color.RED), 0,
				threeMonthPrice.length(),
				SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		rb_three_month.setText(threeMonthText);

		// The listener fires only on a change, which is why amount and days were preset to the
		// week values above.
		rg_mall_dialog_car_privilege
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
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
						}

					}
				});

		btn_car_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to the login screen and the buy dialog stays
				// open. When they return, onResume calls uInfo.init before they can tap again.
				if (uInfo == null || !uInfo.isLogin()) {
					Intent intent = new Intent(getActivity(),
							LoginDialogActivity.class);
					startActivity(intent);
				} else {
					// mHandler dismisses this loading dialog when the buy reply arrives.
					dialog.show();
					responseData();
				}
			}
		});
		btn_mall_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissBuyDialog();
			}
		});
		buyDialog.show();
	}

	/**
	 * Sends carid, amount and days as last set by initBuyDialog and the radio listener; a
	 * successful reply arrives as REQUEST_BUY_CAR_SUCCESS.
	 */
	private void responseData() {
		webApi.buyCarResponse(String.valueOf(uInfo.uid), carid, amount,
				uInfo.token, days, new BuyCarRespondHandler(mHandler));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so after returning from LoginDialogActivity the buy button's
		// isLogin check reads whatever state init loaded.
		uInfo.init();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
