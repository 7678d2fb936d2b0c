/*
 * Runs an in-app recharge screen: it loads the signed-in user's profile and a list of goods from
 * the backend, lays the goods out two per table row, and lets the user pick one and buy it through
 * Google Play in-app billing via IabHelper. Billing is only set up after the goods list arrives
 * with at least one entry. A finished purchase is consumed, stored in the local order table, and
 * then posted to the backend for checking. All later steps run through uiHandler messages 1 to 5.
 * Those messages share the static fields mypurchase, ORDER_STATE and verify_count.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.database.OrderListWorker;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.AndroidUtil;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseDataActivity {
	private static final String TAG = "RechargeActivity";
	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands results back to mHelper,
	 * which matches them against it.
	 */
	private static final int RC_REQUEST = 10001;
	/**
	 * The purchase being processed. Message 2 stores it, verifyTask sends it, message 3 updates
	 * its state, and message 4 clears it. It is static, so it belongs to the class rather than one
	 * activity instance.
	 */
	private static Purchase mypurchase = null;
	/**
	 * Value that message 3 writes into the local order row. verifyHandler sets it to 1 on backend
	 * success and to 2 on a rejection that is not retried; messages 4 and the consume and buy
	 * paths reset it to 0.
	 */
	private static int ORDER_STATE = 0;
	/**
	 * Counts message-1 verification attempts; it is reset to 0 before each purchase and each
	 * consume.
	 */
	private static int verify_count = 0;
	/**
	 * Read from the activity's manifest meta-data in init. It is also stored with each local order
	 * row.
	 */
	private String base64EncodedPublicKey;

	private LayoutInflater layoutInflater;
	public Context context;

	private MBitmapService mBitmapService;
	private UInfo uInfo;

	private IabHelper mHelper;
	private List<String> productList;
	private OrderListWorker dbHelper;

	private ImageView userHead;
	private TextView userName, userTokens, goodsDescribe, goodsProductid;
	private Button submitBtn;
	private Dialog loadingDialog;
	private TableLayout tableLayout;
	private List<View> listView;

	/**
	 * The Thread fields are only used as Runnables wrapped in a new Thread on every start, because
	 * one Thread object cannot be started twice.
	 */
	Thread uinfoTask = new Thread() {
		@Override
		public void run() {
			String httpUrl = Api.BaseRequestUrl + "business/mobile/api/getinfo" + "?uid=" + uInfo.uid;
			TwitterRestClient.get(httpUrl, null, uinfoHandler);
		};
	};

	/**
	 * Fills the balance, nickname and avatar. It only does so when the response's success flag is
	 * true; parse errors are only printed.
	 */
	JsonHttpResponseHandler uinfoHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				if (success) {
					JSONObject uinfo = response.getJSONObject("userInfo");
					String amount = response.getString("amount");
					userTokens.setText(amount);
					userName.setText(uinfo.getString("nick"));

					// Adding the current time as a query string makes each avatar URL differ, so
					// an image cached for the same uid is not reused after a refresh.
					String ipath = Api.HeadRequestUrl + uInfo.uid + ".png?" + System.currentTimeMillis();
					Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.xiu_portrait_registered);
					mBitmapService.displayCirImage(userHead, ipath, loadBitmap, loadBitmap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Waits one second on its own thread, then requests the goods list for the stored account and
	 * token with platform 1.
	 */
	Thread getGoodsTask = new Thread() {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("account", uInfo.account);
			params.put("token", uInfo.token);
			params.put("platform", 1);
			String httpUrl = Api.BaseRequestUrl + "business/mobile/billing/goodslist";
			TwitterRestClient.get(httpUrl, params, goodsHandler);
		};
	};

	/**
	 * Rebuilds the goods table from scratch on every response. Because onResume refetches,
	 * returning to the screen replaces both listView and productList.
	 */
	JsonHttpResponseHandler goodsHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				if (success) {
					JSONArray listArray = response.getJSONArray("goodslist");
					listView = new ArrayList<View>();
					productList = new ArrayList<String>();
					tableLayout.setStretchAllColumns(true);
					// Old rows are dropped so that repeated responses do not stack duplicate
					// goods.
					tableLayout.removeAllViewsInLayout();
					int length = listArray.length();
					// two goods per table row
					for (int i = 0, n = length / 2 + 1; i < n; i++) {
						TableRow tableRow = new TableRow(context);
						for (int j = 0; j < 2; j++) {
							// The outer count is length / 2 + 1. For example, 5 goods give 3 rows:
							// indexes 0 and 1, then 2 and 3, then only 4, because index 5 stops
							// the inner loop.
							int index = i * 2 + j;
							if (index >= length)
								break;
							JSONObject obj = listArray.getJSONObject(index);
							View convertView = layoutInflater.inflate(R.layout.xiu_recharge_item, null);
							final TextView name = (TextView) convertView.findViewById(R.id.recharge_name);
							final TextView describe = (TextView) convertView.findViewById(R.id.recharge_describe);
							final TextView productid = (TextView) convertView.findViewById(R.id.recharge_productid);
							final LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_recharge_item);
							name.setText(obj.getString("goodsName"));
							describe.setText(obj.getString("description"));
							productid.setText(obj.getString("goodsId"));
							productList.add(obj.getString("goodsId"));
							tableRow.addView(convertView);
							listView.add(convertView);
							// Selecting an item first resets every item in listView to the
							// unselected background and pink name. It then highlights this item
							// and copies its id and description into the summary fields that the
							// submit button reads.
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Iterator<View> iterator = listView.iterator();
									while (iterator.hasNext()) {
										View v = iterator.next();
										LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_recharge_item);
										layout.setBackgroundResource(R.drawable.xiu_recharge_btn);
										TextView itemName = (TextView) v.findViewById(R.id.recharge_name);
										itemName.setTextColor(context.getResources().getColor(R.color.xiu_text_pink));
									}
									itemLayout.setBackgroundResource(R.drawable.xiu_recharge_btn_press);
									name.setTextColor(context.getResources().getColor(R.color.xiu_text_white));
									goodsProductid.setText(productid.getText());
									goodsDescribe.setText(describe.getText());
								}
							});
						}
						tableLayout.addView(tableRow, new TableLayout.LayoutParams());
					}
					// Billing is started only when there are goods, since the inventory and
					// purchase listeners match SKUs against productList.
					if (length == 0) {
						Toast.makeText(getApplicationContext(), "no goods", Toast.LENGTH_SHORT).show();
					} else {
						initHelper();
					}
				} else {
					Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_goodslist_failed),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs after setup. It consumes the first product in productList that the inventory still
	 * holds as purchased, then returns, so at most one leftover purchase is consumed per query.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}
			// productList order decides which owned product is consumed first.
			Iterator<String> iterator = productList.iterator();
			while (iterator.hasNext()) {
				String productID = iterator.next();
				Purchase gasPurchase = inventory.getPurchase(productID);
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
					Log.d(TAG, "We have gas. Consuming it.");
					mHelper.consumeAsync(inventory.getPurchase(productID), mConsumeFinishedListener);
					return;
				}
			}
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Consumes the new purchase only when its SKU equals one of the listed goods ids. A SKU
	 * outside productList is left unconsumed.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.d(TAG, "Error purchasing. Authenticity verification failed.");
				return;
			}
			Log.d(TAG, "Purchase successful.");
			Iterator<String> iterator = productList.iterator();
			while (iterator.hasNext()) {
				String productID = iterator.next();
				if (purchase.getSku().equals(productID)) {
					Log.d(TAG, "Purchase is gas. Starting gas consumption.");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	};

	/**
	 * Every consume result starts the order flow. Message 1 only follows a successful consume, but
	 * message 2 is sent either way, so the purchase is always written to the local table.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null)
				return;

			// The counters are reset so that the retry limit in message 1 starts fresh for this
			// purchase.
			mypurchase = purchase;
			ORDER_STATE = 0;
			verify_count = 0;
			loadingDialog.show();
			// Messages are handled in order. On success message 1 starts verifyTask before message
			// 2 inserts the local row, and the later message 3 updates that row.
			if (result.isSuccess()) {
				Message msg = new Message();
				msg.what = 1;
				uiHandler.sendMessage(msg);
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				Log.d(TAG, "Error while consuming: " + result);
				loadingDialog.cancel();
				Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_topup_failed),
						Toast.LENGTH_SHORT).show();
			}
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessage(msg);
			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Does nothing when mypurchase is null, such as after message 4 has cleared it. The ptoken
	 * parameter sent is the purchase's toString(), not getToken().
	 */
	Thread verifyTask = new Thread() {
		@Override
		public void run() {
			if (mypurchase != null) {
				String productid = mypurchase.getSku();
				String orderid = mypurchase.getOrderId();
				String token = mypurchase.getToken();
				String signature = mypurchase.getSignature();
				String packageName = mypurchase.getPackageName();
				int purchaseState = mypurchase.getPurchaseState();
				long purchasetime = mypurchase.getPurchaseTime();
				String originalJson = mypurchase.getOriginalJson();
				String ip = AndroidUtil.getLocalIpAddress(context);
				RequestParams params = new RequestParams();
				params.put("account", uInfo.account);
				params.put("token", uInfo.token);
				params.put("platformId", 1);
				params.put("productid", productid);
				params.put("orderid", orderid);
				params.put("signature", signature);
				params.put("ptoken", mypurchase.toString());
				params.put("clientIP", ip);
				params.put("purchasetime", purchasetime);
				String httpUrl = Api.BaseRequestUrl + "business/mobile/billing/verifyGPOrder";
				TwitterRestClient.post(httpUrl, params, verifyHandler);
			}
		}
	};

	/**
	 * Error codes 1 and 2 lead to another message-1 attempt after a delay. Any other error code
	 * marks the order 2 and updates the row, but does not send message 4. Any exception shows a
	 * failure toast.
	 */
	JsonHttpResponseHandler verifyHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				boolean success = response.getBoolean("success");
				if (success) {
					Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_success),
							Toast.LENGTH_SHORT).show();
					// The profile is refreshed so that the shown balance reflects the recharge.
					// Message 3 stores state 1 before message 4 clears mypurchase.
					new Thread(uinfoTask).start();
					ORDER_STATE = 1;
					Message msg = new Message();
					msg.what = 3;
					uiHandler.sendMessage(msg);
					Message doneMsg = new Message();
					doneMsg.what = 4;
					uiHandler.sendMessage(doneMsg);
				} else {
					int error_code = response.getInt("error_code");
					if (error_code != 1 && error_code != 2) {
						ORDER_STATE = 2;
						Message msg = new Message();
						msg.what = 3;
						uiHandler.sendMessage(msg);
					} else {
						// retry verification after a delay
						Thread.sleep(6000);
						Message msg = new Message();
						msg.what = 1;
						uiHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_failed_order),
						Toast.LENGTH_SHORT).show();
				loadingDialog.show();
			}
		}
	};

	/**
	 * Runs on the thread that created it, which is the main thread since it is built as a field of
	 * the activity. Message 1 is the verification attempt, 2 the local insert, 3 the state update,
	 * 4 the reset, and 5 the unsupported-device dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Attempts 1 to 3 each start verifyTask. A fourth message 1 gives up,
					// dismisses the loading dialog and sends message 4.
					verify_count++;
					if (verify_count > 3) {
						loadingDialog.cancel();
						Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_failed_custom),
								Toast.LENGTH_SHORT).show();
						Message doneMsg = new Message();
						doneMsg.what = 4;
						uiHandler.sendMessage(doneMsg);
					} else {
						new Thread(verifyTask).start();
					}
					break;
				// Inserts the purchase details with the manifest key, the local IP and the
				// purchase's toString() as its token.
				case 2:
					if (mypurchase != null) {
						String ip = AndroidUtil.getLocalIpAddress(context);
						String productid = mypurchase.getSku();
						String orderid = mypurchase.getOrderId();
						String token = mypurchase.toString();
						String signature = mypurchase.getSignature();
						int purchaseState = mypurchase.getPurchaseState();
						long purchaseTime = mypurchase.getPurchaseTime();
						dbHelper.insertData(0, uInfo.uid, "1", 1, productid, base64EncodedPublicKey, orderid, signature,
								token, ip, purchaseState, purchaseTime, 0);
					}
					break;
				// Updates the row that is found by the purchase's order id.
				case 3:
					if (mypurchase != null) {
						String purchaseOrderId = mypurchase.getOrderId();
						dbHelper.updateState(purchaseOrderId, ORDER_STATE);
					}
					break;
				// Ends the flow; a later verifyTask run finds mypurchase null and sends nothing.
				case 4:
					loadingDialog.cancel();
					mypurchase = null;
					ORDER_STATE = 0;
					break;
				// Shown when billing cannot be used. Both buttons cancel it, and cancelling,
				// including touching outside, closes the whole activity.
				case 5:
					final Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
					dialog.setContentView(R.layout.xiu_dialog_msg);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					ImageView closeBtn = (ImageView) dialog.findViewById(R.id.dialog_close_btn);
					TextView dialogMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
					TextView dialogTip = (TextView) dialog.findViewById(R.id.dialog_tip);
					Button dialogSubmit = (Button) dialog.findViewById(R.id.dialog_submit);
					dialogMsg.setText(R.string.xiu_recharge_device_nosupport);
					dialogTip.setText(R.string.xiu_recharge_device_vpn);
					dialogSubmit.setText(R.string.xiu_mall_vipdialog_ikonw);
					closeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialogSubmit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_recharge);
		init();
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_no_network), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the goods list, and with it initHelper, is reloaded each time
		// the screen comes back.
		new Thread(getGoodsTask).start();
	}

	private void init() {
		layoutInflater = LayoutInflater.from(this);
		context = this;
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
		uInfo = new UInfo();
		dbHelper = new OrderListWorker(context);
		try {
			// A missing component only prints the error, leaving base64EncodedPublicKey null.
			// initHelper then takes the unsupported path.
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			String appkey = info.metaData.getString("com.wellador.video.appkey");
			base64EncodedPublicKey = appkey;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
		TextView titleBt = (TextView) findViewById(R.id.title_text);
		titleBt.setText(R.string.xiu_recharge_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tableLayout = (TableLayout) findViewById(R.id.tableLayout_charge);
		userHead = (ImageView) findViewById(R.id.user_head);
		userName = (TextView) findViewById(R.id.user_name);
		userTokens = (TextView) findViewById(R.id.user_tokens);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setClickable(false);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe);
		goodsProductid = (TextView) findViewById(R.id.goods_productid);
		loadingDialog = new Dialog(this, R.style.MyProgressDialog);
		loadingDialog.setContentView(R.layout.xiu_dialog_progress);
		loadingDialog.setCanceledOnTouchOutside(false);

		// When not logged in, only a toast is shown; the goods request in onResume still runs.
		if (uInfo.isLogin()) {
			new Thread(uinfoTask).start();
		} else {
			Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_cannt_buy),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initHelper() {
		try {
			// billing is only set up when the manifest key matches the expected key
			if (base64EncodedPublicKey != null
					&& base64EncodedPublicKey.equals("YOUR_BASE64_PUBLIC_KEY")) {
				// Debug logging is off, and setup runs asynchronously. Only a successful setup
				// goes on to query the inventory.
				mHelper = new IabHelper(this, base64EncodedPublicKey);
				mHelper.enableDebugLogging(false);
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");
						if (!result.isSuccess()) {
							Log.i(TAG, "Problem setting up in-app billing: " + result);
						} else {
							if (mHelper == null)
								return;
							Log.d(TAG, "Setup successful. Querying inventory.");
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					}
				});

				// The submit button stays unclickable until this point, so buying cannot start
				// before the goods and the helper exist.
				submitBtn.setClickable(true);
				submitBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!NetworkUtil.isNetworkConnected(context)) {
							Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_no_network), Toast.LENGTH_SHORT).show();
						} else {
							// The product id comes from the summary field that a goods item click
							// fills in; an empty field means nothing is selected.
							String SKU_PRODUCT = goodsProductid.getText().toString();
							if (goodsProductid.getText().equals("")) {
								Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_recharge_select_goods),
										Toast.LENGTH_SHORT).show();
							} else {
								if (mHelper == null) {
									Message msg = new Message();
									msg.what = 5;
									uiHandler.sendMessage(msg);
								} else {
									// Stale state from an earlier purchase is cleared before the
									// purchase flow starts, and an empty developer payload is
									// sent.
									mypurchase = null;
									verify_count = 0;
									ORDER_STATE = 0;
									String payload = "";
									mHelper.launchPurchaseFlow(RechargeActivity.this, SKU_PRODUCT, RC_REQUEST, mPurchaseFinishedListener, payload);
								}
							}
						}
					}
				});
			} else {
				Message msg = new Message();
				msg.what = 5;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception during setup is treated like an unsupported device and shows the
			// message-5 dialog.
			Message msg = new Message();
			msg.what = 5;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Without a helper the result is dropped and super is not called.
		if (mHelper == null)
			return;

		// The helper handles results for its own request code. Any other result goes to the
		// default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			Log.d(TAG, "Destroying helper.");
			// Nulling mHelper makes any billing callback that arrives later return at its own null
			// check.
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
			if (dbHelper != null) {
				dbHelper.onClose();
			}
		} catch (Exception e) {
			mHelper = null;
		}
	}
}
