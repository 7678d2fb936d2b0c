/*
 * Sends a login request for a user ID and, when the server reports success, copies the returned
 * user data and token into UInfo, saves it and closes. onCreate checks connectivity and then
 * either finishes at once or starts a worker thread that runs stloginTask. stloginTask posts to
 * the login URL with jsonHandler as the callback. jsonHandler fills the uInfo created in onCreate
 * and reports the outcome through toastMsg. The Handler builds a two-button alert from a status
 * string carried in message 1, and the back key closes the activity.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录到主播的活动
 */
@SuppressLint("NewApi")
public class STLoginActivity extends Activity{
    private final String TAG = "STLoginActivity";
    private Context context;
    /**
     * Holds the account state that jsonHandler writes on a successful login. It is created in
     * onCreate before the request thread starts, so the callback never sees it null.
     */
    private UInfo uInfo;

    /**
     * Sent as the "user" form field of the login request.
     */
    private String strUserID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a touch outside this activity's window finish it, as a dialog would.
        setFinishOnTouchOutside(true);

        context = this;

        uInfo = new UInfo();

        //检查网络
        if(!NetworkUtil.isNetworkConnected(context))
        {
            Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_no_network), Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate. The method still runs to its end, and
            // only a connected start sends the login.
            finish();
        } else {
            // stloginTask is a Thread used here only as a Runnable. The new thread calls its
            // run(), and the stloginTask object itself is never started.
            new Thread(stloginTask).start();
        }

    }

    //登录到直播网站
    Thread stloginTask = new Thread() {

        @Override
        public void run() {
            // Posts the single "user" field. The reply, success or failure, goes to jsonHandler.
            String httpUrl = Api.ST_LoginRequestUrl;
            RequestParams params = new RequestParams();
            params.put("user", strUserID);
            TwitterRestClient.post(httpUrl, params, jsonHandler);
        }
    };

    JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // getBoolean throws if "success" is missing or is not a boolean. The catch below
                // only prints the trace, so no toast appears and the activity stays open.
                boolean success = response.getBoolean("success");
                if(success)
                {
                    JSONObject user = response.getJSONObject("user");
                    int uid = user.getInt("uid");
                    String account = user.getString("account");
                    String nick = user.getString("nick");
                    int sex = user.getInt("sex");

                    uInfo.uid = uid;
                    uInfo.account = account;
                    uInfo.nick = nick;
                    uInfo.sex = sex;

                    uInfo.islogin = true;

                    // The token is read after the user fields are copied. If it is missing, the
                    // exception skips saveAcountInfo, yet uInfo in memory already holds the new
                    // fields.
                    String token = response.getString("token");

                    uInfo.token = token;
                    // The real password is not kept; a fixed mask is stored in its place.
                    uInfo.password = "******";

                    uInfo.saveAcountInfo();
                    toastMsg(context.getString(R.string.xiu_login_success));
                    // Only a successful login finishes the activity. A rejected login shows the
                    // failure toast and leaves it open.
                    finish();
                }
                else
                {
                    toastMsg(context.getString(R.string.xiu_login_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            // Shows the timeout message whatever the status code, and the activity stays open.
            toastMsg(context.getString(R.string.xiu_msg_timeout));
        }
    };


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示对话框
                case 1:
                    Bundle data = msg.getData();
                    String status = data.getString("status");

                    final Dialog dialog = new Dialog(STLoginActivity.this,
                            R.style.MyDialog);
                    dialog.setContentView(R.layout.xiu_dialog_alert);
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
                    WindowManager.LayoutParams p = dialogWindow
                            .getAttributes(); // 获取对话框当前的参数值
                    // The dialog takes 70% of the display width, truncated to an int. For example,
                    // on a 1080-pixel-wide display, 1080 * 0.7 = 756.
                    p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
                    dialogWindow.setAttributes(p);
                    dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
                    dialog.show();

                    TextView alert_msg = (TextView) dialog
                            .findViewById(R.id.alert_msg);
                    alert_msg.setText(R.string.st_login_failed);

                    TextView alert_msg_tip = (TextView) dialog
                            .findViewById(R.id.alert_msg_tip);
                    // The status string comes from the message bundle. A message without "status"
                    // gives null here.
                    alert_msg_tip.setText(status);

                    Button alert_submit = (Button) dialog.findViewById(R.id.alert_submit);
                    Button alert_cancle = (Button) dialog.findViewById(R.id.alert_cancle);

                    alert_submit.setText(R.string.st_login_relogin);
                    alert_cancle.setText(R.string.st_login_cancle);

                    // Both buttons only dismiss the dialog. The relabelled submit button sends no
                    // new request.
                    alert_submit
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                    alert_cancle
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                    break;

                default:
                    break;
            }
        }
    };


    // 监听手机返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first back event finishes the activity and is consumed. Repeats from a held
            // key fall through to the default handling.
            if (event.getRepeatCount() == 0) {
                finish();// 返回键
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //提示信息
    public void toastMsg(String msg){
        // Uses the application context so the toast is not tied to this activity and stays visible
        // after finish() on success.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
