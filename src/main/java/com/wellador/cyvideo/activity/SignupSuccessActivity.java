/*
 * Shows the result of signing up: the new account's uid and nickname, a nickname field, a sex
 * choice and a two-column grid of live channels. onCreate runs init, then initView, then starts
 * networkTask; init must come first because initView reads uInfo, and the views must exist before
 * the grid is filled. networkTask parses the channel XML off the main thread, stores the list in
 * hotLives and sends message 1 to handler, which builds the grid on the main thread. The enter
 * button starts updateTask, which posts the edited profile; jsonHandler saves the reply into uInfo
 * and closes the screen.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.handler.LiveSaxHandler;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.LocationUtils;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SignupSuccessActivity extends Activity {

    private static final String TAG = "SignupSuccessActivity";

    /**
     * Grid of channel tiles, filled by updateView only after the background fetch finishes.
     */
    private TableLayout tableLayout;
    private MBitmapService mBitmapService;
    private Context context;
    /**
     * Display width in pixels, read once in init and used to size each tile to half the screen.
     */
    private int scrwidth;

    private TextView userUid;
    private EditText userNick;
    private RadioGroup radioGroup;

    /**
     * Written by networkTask on its own thread and read by handler on the main thread after
     * message 1 arrives.
     */
    private ArrayList<LiveTop> hotLives;
    /**
     * Account source for the labels and the update request (uid, nick, account, token);
     * jsonHandler writes the new nick and sex back into it.
     */
    private UInfo uInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiu_user_register_sucess);
        init();
        initView();
        new Thread(networkTask).start();
    }

    private void init() {
        context = this;
        // One bitmap service per activity, backed by the shared instance and caching images under
        // the SD-card image path, so tiles load by URL.
        mBitmapService = MBitmapService.create(
                MBitmapService.getInstance(context), context,
                SdCardConfig.getImageCachePath(context));
        WindowManager wm = getWindowManager();
        scrwidth = wm.getDefaultDisplay().getWidth();
        uInfo = new UInfo();
    }

    public void initView() {
        tableLayout = (TableLayout) findViewById(R.id.tableLayout_tj);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_user_nick);
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText(R.string.xiu_register_success);
        ImageView back = (ImageView) findViewById(R.id.left_bt);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignupSuccessActivity.this.finish();
            }
        });

        userUid = (TextView) findViewById(R.id.user_uid);
        userNick = (EditText) findViewById(R.id.user_nick_edit);
        // Adding an empty string turns the numeric uid into text for the label.
        userUid.setText(uInfo.uid + "");
        userNick.setText(uInfo.nick);

        radioGroup = (RadioGroup) findViewById(R.id.sex_group);

        Button enterButton = (Button) findViewById(R.id.enter_btn);
        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(updateTask).start();
            }
        });
    }

    /**
     * Fetches the XML at uri and lets LiveSaxHandler fill liveTops as elements stream past. Any
     * failure (bad URL, network, parse error) is only printed, so the caller gets an empty or
     * partly filled list, never null.
     */
    public ArrayList<LiveTop> getLiveXml(String uri) {
        ArrayList<LiveTop> liveTops = new ArrayList<LiveTop>();
        LiveSaxHandler myHandler = new LiveSaxHandler(liveTops);
        try {
            URL url = new URL(uri);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                // Turns off resolution of external general and parameter entities before parsing.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // keep parsing if the reader lacks these features
            }
            xr.setContentHandler(myHandler);
            // Opens the stream directly from the URL; the parse blocks, which is why it runs on
            // networkTask rather than the main thread.
            xr.parse(new InputSource(url.openStream()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveTops;
    }

    /**
     * Lays liveTops out two per row. A null list is logged, and an empty list returns without
     * touching the table, so any earlier tiles stay.
     */
    public void updateView(ArrayList<LiveTop> liveTops, TableLayout tableLayout) {
        if (liveTops == null) {
            Log.i(TAG, "update ui failed");
            return;
        }

        if (liveTops.size() == 0) {
            return;
        }

        // Two tiles per row plus one: for 5 items rowNum is 3, holding items 0-1, 2-3 and 4, and
        // the inner break stops at k = 5.
        int rowNum = liveTops.size() / 2 + 1;
        tableLayout.setStretchAllColumns(true);
        // Clears rows from any earlier call so a refresh does not append a second grid.
        tableLayout.removeAllViewsInLayout();

        for (int i = 0; i < rowNum; i++) {
            TableRow tableRow = new TableRow(context);
            for (int j = 0; j < 2; j++) {
                int k = i * 2 + j;
                if (k >= liveTops.size()) {
                    break;
                } else {
                    final LiveTop liveTop = liveTops.get(k);
                    View hostItemView = LayoutInflater.from(context).inflate(R.layout.xiu_live_item, null);
                    ImageView hostImage = (ImageView) hostItemView.findViewById(R.id.host_image);
                    TextView hostNum = (TextView) hostItemView.findViewById(R.id.host_num);
                    TextView hostName = (TextView) hostItemView.findViewById(R.id.host_name);
                    TextView channelTid = (TextView) hostItemView.findViewById(R.id.channel_id);
                    LinearLayout layout = (LinearLayout) hostItemView.findViewById(R.id.layout_icon_live);

                    String ipath = liveTop.getImgurl();
                    mBitmapService.display(hostImage, ipath);
                    ViewGroup.LayoutParams para = hostImage.getLayoutParams();
                    // Each tile takes half the screen less 5 px, at a 4:3 ratio: on a 720 px
                    // screen the image is 355 by 266 (355 * 0.75 = 266.25, truncated).
                    para.width = scrwidth / 2 - 5;
                    para.height = (int) (para.width * 0.75);

                    hostImage.setLayoutParams(para);
                    hostImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The live icon row starts hidden in the item layout and is shown only when
                    // the count is above zero.
                    if (Integer.parseInt(liveTop.getNum()) > 0)
                        layout.setVisibility(View.VISIBLE);
                    hostNum.setText(liveTop.getNum() + "");
                    hostName.setText(liveTop.getHostname() + "");
                    // The channel id is kept in a hidden-purpose TextView so the click handler can
                    // read it back from the tapped view.
                    channelTid.setText(liveTop.getChannelid());

                    tableRow.addView(hostItemView);

                    hostItemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View item) {
                            TextView channelId = (TextView) item.findViewById(R.id.channel_id);
                            Integer videoNum = Integer.parseInt(channelId.getText().toString());

                            Intent intent = new Intent(SignupSuccessActivity.this, VideoPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            // The tapped channel goes to the player under the key
                            // "currentPlayerData", the key player screens read it back from.
                            bundle.putSerializable("currentPlayerData", liveTop);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                }
            }
            tableLayout.addView(tableRow, new TableLayout.LayoutParams());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the form, maps the checked sex button to 1 for man and 0 otherwise, and posts account,
     * token, uuid, nick, sex, birthday, usersign and city. Birthday and usersign are sent as null;
     * city comes from LocationUtils.cityName as it stands at click time.
     */
    Thread updateTask = new Thread() {
        public void run() {
            String uuid = uInfo.uid + "";
            String nick = userNick.getText().toString();
            RadioButton sex = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
            int man = 0;
            if (sex.getId() == R.id.sex_man)
                man = 1;
            String account = uInfo.account;
            String token = uInfo.token;
            String birthday = null;
            String usersign = null;
            String city = LocationUtils.cityName;
            String httpUrl = Api.UpdateUinfoRequestUrl;
            RequestParams params = new RequestParams();
            params.put("account", account);
            params.put("token", token);
            params.put("uuid", uuid);
            params.put("nick", nick);
            params.put("sex", man + "");
            params.put("birthday", birthday);
            params.put("usersign", usersign);
            params.put("city", city);
            // The reply goes to jsonHandler, not back to this thread.
            TwitterRestClient.post(httpUrl, params, jsonHandler);
        }
    };

    /**
     * 用于处理修改昵称的返回结果
     */
    JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // On success only nick and sex are copied into uInfo before it is saved; the toast
                // then confirms and the screen closes.
                boolean success = response.getBoolean("success");
                if (success) {
                    JSONObject json = response.getJSONObject("user");
                    int uid = json.getInt("uid");
                    String account = json.getString("account");
                    String nick = json.getString("nick");
                    int sex = json.getInt("sex");
                    uInfo.nick = nick;
                    uInfo.sex = sex;
                    uInfo.saveAcountInfo();
                    Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_modify_success), Toast.LENGTH_SHORT).show();
                    SignupSuccessActivity.this.finish();
                } else {
                    int code = response.getInt("error_code");
                    // Error code -3 closes the screen with no message; any other error code keeps
                    // the screen open and shows the failure toast. A missing key throws and is
                    // only printed.
                    if (code == -3) {
                        SignupSuccessActivity.this.finish();
                    } else
                        Toast.makeText(getApplicationContext(), context.getString(R.string.xiu_msg_modify_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Started once from onCreate; message 1 tells handler that hotLives is ready.
     */
    Thread networkTask = new Thread() {
        public void run() {
            hotLives = getLiveXml(Api.NewLiveXmlUrl);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. Only what == 1 is acted on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateView(hotLives, tableLayout);
                    break;
            }
        }
    };

}
