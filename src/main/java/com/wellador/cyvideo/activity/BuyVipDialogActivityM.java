/*
 * Shows a dialog-styled screen where a logged-in user picks one of three VIP plans passed in
 * through the intent extra "vipData", then buys it. onCreate reads the plans, init sets up the
 * context, user info and image loader, and initView lays out the views, fills the three radio
 * labels from list entries 0, 1 and 2 and wires the buttons. The radio listener keeps amount and
 * month matched to the checked plan. The buy button checks the network and login, shows the
 * loading dialog and starts buyTask, which posts days, amount, uid and token to the buyvip
 * endpoint. buyHandler then closes the loading dialog and either shows a result dialog whose
 * cancel finishes this activity, or shows a toast chosen by error_code.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.bean.VipMall;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.DateUtil;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买vip会员弹出框 */
public class BuyVipDialogActivityM extends Activity {

    /**
     * onCreate replaces this with the intent's list, and initView reads entries 0, 1 and 2. A list
     * with fewer than three plans makes get throw IndexOutOfBoundsException, and a missing extra
     * leaves null, so the first get throws NullPointerException.
     */
    private List<VipMall> vipMalls = new ArrayList<VipMall>();
    /**
     * amount and month hold the checked plan's price and active-day strings. buyTask sends them as
     * "amount" and "days".
     */
    private String amount;
    private String month = "";

    private ScreenMannage sm;
    private UInfo uInfo;
    /**
     * Built at the end of initView, so it exists before any buy click can show it.
     */
    private Dialog loadingDialog;
    private MBitmapService mBitmapService;
    public Context context;
    private String vipid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiu_dialog_buy_vip);
        sm = new ScreenMannage(this);

        // The extra must be an ArrayList of VipMall for this cast to succeed.
        vipMalls = (ArrayList<VipMall>) this.getIntent().getSerializableExtra("vipData");
        // init runs before initView so that context, uInfo and mBitmapService are set before any
        // listener wired there can fire.
        init();
        initView();
        // 设置对话框出现位置
        Window dialogWindow = getWindow();
        // 可以为操作窗体设定出现的位置
        dialogWindow.setGravity(android.view.Gravity.CENTER_HORIZONTAL
                | android.view.Gravity.CENTER_VERTICAL);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Only the width is changed: 70% of the screen width, truncated, e.g. 1080 px gives 756
        // px. The height stays as the layout sets it.
        p.width = (int) (d.getWidth() * 0.7);
        dialogWindow.setAttributes(p);
        // A touch outside the window finishes the activity, as it would close a dialog.
        setFinishOnTouchOutside(true);
    }

    private void init() {
        context = this;
        // One UInfo instance is made here and read later: isLogin at click time and again in
        // buyTask, and uid and token for the request.
        uInfo = new UInfo();
        mBitmapService = MBitmapService.create(
                MBitmapService.getInstance(context), context,
                SdCardConfig.getImageCachePath(context));
    }

    public void initView() {
        Button btn_mall_dialog_cancle = (Button) findViewById(R.id.btn_mall_dialog_cancle);
        ImageView image_mall_buy_vip_dialog = (ImageView) findViewById(R.id.image_mall_buy_vip_dialog);
        TextView tv_mall_dialog_vip_name = (TextView) findViewById(R.id.tv_mall_dialog_vip_name);

        RadioGroup rg_mall_dialog_vip_privilege = (RadioGroup) findViewById(R.id.rg_mall_dialog_vip_privilege);
        RadioButton rb_week = (RadioButton) findViewById(R.id.rb_week);
        RadioButton rb_month = (RadioButton) findViewById(R.id.rb_month);
        RadioButton rb_three_month = (RadioButton) findViewById(R.id.rb_three_month);

        Button btn_vip_buy = (Button) findViewById(R.id.btn_vip_buy);

        View rel_dialog_vip_first = findViewById(R.id.rel_dialog_vip_first);
        sm.RelativeLayoutParams(rel_dialog_vip_first, 0, 0, 15, 0, 0, 0);
        rel_dialog_vip_first.setPadding(sm.changeDipWidth(15), 0, sm.changeDipWidth(15), sm.changeDipHeight(10));
        View rel_mall_dialog_vip = findViewById(R.id.rel_mall_dialog_vip);
        sm.RelativeLayoutParams(rel_mall_dialog_vip, 0, 250, 0, 0, 0, 0);
        sm.RelativeLayoutParams(image_mall_buy_vip_dialog, 0, 100, 25, 0, 0, 0);
        sm.RelativeLayoutParams(tv_mall_dialog_vip_name, 0, 0, 0, 0, 0, 55);

        View rel_dialog_vip_second = findViewById(R.id.rel_dialog_vip_second);
        rel_dialog_vip_second.setPadding(0, 0, 0, sm.changeDipHeight(10));
        rg_mall_dialog_vip_privilege.setPadding(0, 0, 0, sm.changeDipHeight(10));
        sm.LinearLayoutParams(rb_week, 0, 30, 0, 0, 0, 0);
        sm.LinearLayoutParams(rb_month, 0, 30, 0, 0, 0, 0);
        sm.LinearLayoutParams(rb_three_month, 0, 30, 0, 0, 0, 0);
        sm.RelativeLayoutParams(btn_vip_buy, 0, 30, 10, 0, 0, 0);
        sm.RelativeLayoutParams(btn_mall_dialog_cancle, 30, 30, 0, 0, 0, 0);

        tv_mall_dialog_vip_name.setText("VIP");
        // amount and month start from plan 0, so a purchase made without touching the radios sends
        // the first plan's values.
        amount = vipMalls.get(0).getPrice();
        month = vipMalls.get(0).getActiveDay();
        // Label is "price/days天", e.g. price "30" and days "7" give "30/7天". The red span covers
        // the price's length, so only "30" is red.
        SpannableString weekText = new SpannableString(vipMalls.get(0).getPrice() + "/" + vipMalls.get(0).getActiveDay() + "天");
        weekText.setSpan(new ForegroundColorSpan(Color.RED), 0, vipMalls.get(0).getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_week.setText(weekText);

        SpannableString monthText = new SpannableString(vipMalls.get(1).getPrice() + "/" + vipMalls.get(1).getActiveDay() + "天");
        // INCLUSIVE_EXCLUSIVE differs from the EXCLUSIVE_EXCLUSIVE used above only when text is
        // later inserted at the span's start. These labels are set once, so all three show the
        // same colouring.
        monthText.setSpan(new ForegroundColorSpan(Color.RED), 0, vipMalls.get(1).getPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rb_month.setText(monthText);

        SpannableString threeMonthText = new SpannableString(vipMalls.get(2).getPrice() + "/" + vipMalls.get(2).getActiveDay() + "天");
        threeMonthText.setSpan(new ForegroundColorSpan(Color.RED), 0, vipMalls.get(2).getPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rb_three_month.setText(threeMonthText);
        rg_mall_dialog_vip_privilege.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches none of the three cases leaves amount and month as they were.
                switch (checkedId) {
                    case R.id.rb_week:
                        amount = vipMalls.get(0).getPrice();
                        month = vipMalls.get(0).getActiveDay();
                        break;
                    case R.id.rb_month:
                        amount = vipMalls.get(1).getPrice();
                        month = vipMalls.get(1).getActiveDay();
                        break;
                    case R.id.rb_three_month:
                        amount = vipMalls.get(2).getPrice();
                        month = vipMalls.get(2).getActiveDay();
                        break;
                }
            }
        });
        btn_vip_buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network check comes first, so with no connection neither the login screen
                // nor the loading dialog appears.
                if (!NetworkUtil.isNetworkConnected(context)) {
                    Toast.makeText(getApplicationContext(),
                            context.getString(R.string.xiu_msg_no_network),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A user who is not logged in gets LoginDialogActivity and this screen stays open
                // behind it. Only a logged-in user reaches the request.
                if (uInfo == null || !uInfo.isLogin()) {
                    Intent intent = new Intent(BuyVipDialogActivityM.this, LoginDialogActivity.class);
                    startActivity(intent);

                } else {
                    loadingDialog.show();
                    // buyTask is wrapped in a fresh Thread on each click, so only its run method
                    // is used. A second click therefore starts another thread instead of calling
                    // start twice on the same Thread object.
                    new Thread(buyTask).start();
                }
            }
        });

        btn_mall_dialog_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Touching outside does not close the loading dialog. It is closed by buyTask's login
        // check or by buyHandler.
        loadingDialog = new Dialog(this, R.style.MyProgressDialog);
        loadingDialog.setContentView(R.layout.xiu_dialog_progress);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs on the thread started by the buy click. It repeats the login check, and on failure
     * hides the loading dialog and sends nothing.
     */
    Thread buyTask = new Thread() {
        @Override
        public void run() {
            if (uInfo == null || !uInfo.isLogin()) {
                loadingDialog.hide();
                return;
            }
            RequestParams params = new RequestParams();
            // month carries the plan's active-day count, which is why it is sent under "days".
            params.put("days", month);
            params.put("amount", amount);
            params.put("uid", uInfo.uid);
            params.put("token", uInfo.token);
            String httpUrl = Api.BaseRequestUrl + "business/mobile/api/buyvip";
            // The reply is handled by buyHandler below.
            TwitterRestClient.post(httpUrl, params, buyHandler);
        }
    };

    /**
     * Only onSuccess with a JSONObject is overridden here. It handles both outcomes the server
     * reports, using the "success" flag.
     */
    JsonHttpResponseHandler buyHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            // The loading dialog is cancelled before parsing, so it is gone whichever branch
            // follows, including the JSONException toast.
            loadingDialog.cancel();
            try {
                boolean success = response.getBoolean("success");
                if (success) {
                    // The "car" object supplies the image path and name. The top-level "etime"
                    // supplies the end time shown below.
                    JSONObject car = response.getJSONObject("car");
                    final Dialog dialog = new Dialog(BuyVipDialogActivityM.this, R.style.MyDialog);
                    dialog.setContentView(R.layout.xiu_dialog_vip);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    ImageView vipImage = (ImageView) dialog
                            .findViewById(R.id.car_image);
                    TextView vipName = (TextView) dialog
                            .findViewById(R.id.car_name);
                    TextView vipTime = (TextView) dialog
                            .findViewById(R.id.car_time);
                    Button closeBtn = (Button) dialog
                            .findViewById(R.id.btn_close);

                    // The server returns a relative image path, and the base URL is put in front
                    // of it.
                    String imagePath = Api.BaseRequestUrl
                            + car.getString("image");
                    if (!StringUtil.strIsEmpty(imagePath)) {
                        mBitmapService.display(vipImage, imagePath);
                    }
                    // FIT_CENTER scales the whole image to fit inside the view without cropping.
                    vipImage.setScaleType(ScaleType.FIT_CENTER);
                    vipName.setText(car.getString("name"));
                    String endTime = DateUtil.getTimeStampFormat(response
                            .getString("etime"));
                    vipTime.setText("" + endTime);

                    closeBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // Cancelling the result dialog, by its close button or a touch outside, also
                    // finishes this purchase screen.
                    dialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    // Code -4 asks the user to top up first, as the mall's VipFragment reads it.
                    // Code -1 and every unknown code show the login message.
                    int code = response.getInt("error_code");
                    if (code == -1) {
                        Toast.makeText(context, context.getString(R.string.xiu_msg_please_login), Toast.LENGTH_SHORT).show();
                    } else if (code == -4) {
                        Toast.makeText(context, context.getString(R.string.xiu_msg_topup_first), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.xiu_msg_please_login), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // Reached when "success", "car", "image", "name", "etime" or "error_code" is
                // missing or of the wrong type. One failure toast covers all these cases.
                Toast.makeText(context, context.getString(R.string.xiu_msg_buy_failed), Toast.LENGTH_SHORT).show();
            }
        }

    };
}
