/*
 * Runs one live room screen: it plays the room's video stream and builds the host card, viewer
 * avatars, chat and gift danmaku, follow button, complaint form and chat input around it. onCreate
 * reads the room from the intent, stores it in watch history, builds views and dialogs, registers
 * for room messages and starts two HTTP requests, one for the host and one for the viewer's
 * followed rooms. onStart enters the room and onStop quits it. Room messages can reach
 * handleMessage off the UI thread, so each view change is moved onto it, while host-card web
 * replies go through mHandler. Playback starts only when a video token message arrives.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.wellador.cyvideo.adapter.RoomCarHlvAdapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.UserInfoBasic;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.cache.AsyncImageLoader;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.database.bll.WatchHistoryBll;
import com.wellador.cyvideo.interfacelistener.IEmojiCallback;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginModel;
import com.wellador.cyvideo.model.login.NameLengthFilter;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.networker.imageLoaderModel;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.service.MeCarTools;
import com.wellador.cyvideo.service.MyAttentionTools;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.CarInRoomRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.ComplaintRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.GetSingerInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.utils.CommonFuncation;
import com.wellador.cyvideo.utils.DateUtil;
import com.wellador.cyvideo.utils.DialogUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.EmojiView;
import com.wellador.cyvideo.view.WaterWaveView;
import com.wellador.cyvideo.weight.IHorizontalScrollView;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 房间播放对应Activity
 */
public class VideoPlayerActivity extends FragmentActivity implements IEmojiCallback, IMediaPlayer.OnInfoListener,
        View.OnClickListener, IMessageHandler, Thread.UncaughtExceptionHandler {

    /**
     * Set to the activity in onCreate and used for dialogs, inflaters, toasts and analytics
     * events; being static, the most recently created instance overwrites it.
     */
    public static Context context = null;

    /**
     * One alert dialog shared through a static field; initDialog rebuilds it on each onCreate, and
     * the network and reload messages and dissmissNetDialog all act on whichever instance was
     * built last.
     */
    private static Dialog networkDialog = null;
    /**
     * Filled by updateSingerInfo from the anchor info reply; the head image click reads it when
     * the room has no hostid, so it is 0 until that reply arrives.
     */
    public static int signerUid = 0; //房间主播uid

    /**
     * Raised by one each time the reload dialog is set up and shown.
     */
    private static int dialog_index = 0;
    /**
     * Guards the check of networkDialog.isShowing and the setup that follows it, so two network
     * messages handled together do not both prepare and show the alert.
     */
    private static Object lock = new Object();
    private ImageView btn_menu;

    private ImageView image_zhezhao;

    // 视频视图
    private VideoView mVideoView;
    // 视频loading提示
    private View mBufferingIndicator;
    // 缓存提示背景
    private View mbufferingBg;
    // 缓存图片
    private ImageView bufferingImageView;
    //缓存提示语
    private TextView bufferingMsg;
    private TextView bufferingLook;
    private WaterWaveView wave_view_phone;

    private View mMediaController;
    private RelativeLayout moveLayout;
    private ImageView one_del_btn;
    private ProgressBar pb;

    // 用户收藏标识
    private boolean mFollowing = false;

    // 房间时目房间号
    private int nRoomNum;
    private String nHostImg;
    /**
     * Parsed from the intent's time field; 0, including when that parse fails, makes initUI show
     * the empty-room view and hide the frame that holds the live content.
     */
    private int showTime;

    // 过滤标识
    public boolean isfilter = false;

    // 弹幕相关
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private CheckBox mCheckBoxDanmaku;
    private Button mBtnSendDanmaku;
    private EmojiconEditText cy_et_sendmessage;

    private Button mBtnSendDanmakuTextAndImage;

    private boolean isDanmakuShow = false;
    private boolean isOpenPop = false;

    // 用户信息
    private UInfo uInfo;

    private TextView followBtn;
    private TextView uinfo_name;
    private TextView uinfo_location;
    private RelativeLayout uinfo_layout;
    private ImageView live_headimg;
    private ImageView uinfo_sex;
    private LinearLayout user_list_scroll;
    private TextView user_num;
    private TextView like_num;
    private TextView like_num_max;
    private ImageView like_iv;

    private EditText et_complain; //举报信息
    private Dialog complaintDialog; //举报Dialog
    private Dialog emoji_showDialog; //输入弹出框
    private View emoji_dialogView; //输入视图
    private Button btn_complain_submit;
    private Button btn_complain_ok;

    private ImageView changeinter; //改变软输入框(键盘和笑脸)
    private RelativeLayout emoji_content_view; //软表情根布局
    private TextView emoji_btn; //软表情按钮
    private Button cy_send_btn; //发送信息按钮
    private RelativeLayout send_rl;
    private ScreenMannage sm;

    private MBitmapService mBitmapService;
    private Dialog menuDialog; //菜单Dialog

    private LoadDialog loadDialog;
    private LiveTop liveTop;
    private UserInfoM bInfoM; //主播用户信息

    //Pop
    private Dialog singerPop; // holds the views below, shown by the host info replies
    private ImageView image_singer_basic_head, image_singer_basic_level;
    private TextView tv_singer_basic_info_name, tv_singer_basic_flower_num, tv_singer_basic_info_car_total;
    private ImageView image_singer_basic_info_sex;
    // 等级,财富
    private ImageView image_singer_basic_info_rank, image_singer_basic_vip;
    private TextView tv_singer_basic_info_address_birth, tv_singer_basic_info_rank;
    private CheckBox cb_singer_basic_info_attention;
    private ImageView image_singer_basic_info_left, image_singer_basic_info_right, image_show_singer_info_no_car;
    private LinearLayout lin_singer_car_container; // 车子容器
    private View rel_dialig_show_singer_info_no_car, rel_dialig_show_singer_info_first;
    private IHorizontalScrollView hlv_videoview_singer_info;

    /**
     * Uid whose head picture setPopData loads; requestUserData sets it to the tapped user, and the
     * head image click sets it to signerUid when looking the host up by room.
     */
    private int bUserInfoId = 0;
    /**
     * Replaced by each follow-list reply in mHandler, then read by setFollowStatus; starts empty.
     */
    private List<LiveTop> recordList = new ArrayList<LiveTop>();
    /**
     * Replaced by each car reply in mHandler; while it is empty setCarData shows the no-car view
     * with a count of 0.
     */
    private List<CarInfo> carInfos = new ArrayList<CarInfo>();

    private View two_frameLayout;
    private  WebApi webApi;

    private RoomCarHlvAdapter carHlvAdapter;

    private WatchHistoryBll historyBll;
    private Intent serviceIntent; // LoginRoomService, started by the first enterRoom

    private View complainTitle;
    private View tv_complain_label;
    private View lin_complain_succss_label;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so its
     * messages run on that thread's looper; every WebApi reply handler in this class is given this
     * Handler to report results.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Results of the web requests are handled here on the thread that created this
                // Handler. The host found by room or by uid fills the host pop, the follow list
                // updates follow status, the car list updates cars and a failure only closes the
                // load dialog.
                case RequestConstant.REQUEST_SINGER_INFO_BY_SID_SUCCESS:
                case RequestConstant.REQUEST_GET_USERINFO_SUCCESS: {
                    // The reply is a raw string; bInfoM must be parsed before setPopData runs,
                    // since that method reads it, and the pop is shown only after its fields are
                    // filled.
                    String content = (String) msg.obj;
                    bInfoM = UserParseTools.parseUser(content);
                    setPopData();
                    dissmissLoadDialog();
                    singerPop.show();
                    break;
                }
                case RequestConstant.REQUEST_MYATTENTION_DATA_SUCCESS: {
                    String RecordeContent = (String) msg.obj;
                    // The whole list is swapped for the new reply before the checkbox is
                    // recomputed from it.
                    recordList = MyAttentionTools.parseMyAttention(RecordeContent);
                    setFollowStatus();
                    break;
                }
                case RequestConstant.REQUEST_GET_CAR_IN_ROOM_SUCCESS: {
                    String CarListContent = (String) msg.obj;
                    // The car list is swapped before setCarData rebuilds the strip, so old cars
                    // never mix with new ones.
                    carInfos = MeCarTools.parseMeCar(CarListContent);
                    setCarData();
                    break;
                }
                case RequestConstant.REQUEST_FAIL: {
                    dissmissLoadDialog();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Walks the viewer's follow records and compares each record's expand2, parsed as a uid, with
     * uInfo.uid to set the follow checkbox in the host pop. An empty list leaves the checkbox as
     * it is, and a record whose expand2 or the checkbox text is not a number is skipped by the
     * empty catch.
     */
    protected void setFollowStatus() {
        for (int i = 0; i < recordList.size(); i++) {
            try {
                int buidByFollow = Integer.parseInt(recordList.get(i).getExpand2());
                // The follower count is read back from the checkbox text on every pass, so every
                // record before a match shifts it. Starting at "10" with two records that don't
                // match gives "8". A match adds 1 and ends the scan, and the count is never
                // lowered below 0.
                int followMe = Integer.parseInt(cb_singer_basic_info_attention.getText().toString().trim());
                if (uInfo.uid == buidByFollow) {
                    cb_singer_basic_info_attention.setChecked(true);
                    cb_singer_basic_info_attention.setText(String.valueOf(followMe + 1));
                    break;
                } else {
                    cb_singer_basic_info_attention.setChecked(false);
                    if (followMe > 0) {
                        cb_singer_basic_info_attention.setText(String.valueOf(followMe - 1));
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Picks one of three layouts from the car count: none shows the no-car view, one to four shows
     * the strip with both arrows hidden, and more than four shows the strip with only the right
     * arrow, since the list starts scrolled to the left.
     */
    protected void setCarData() {  // 设置车的显示布局
        if (carInfos.size() <= 0) {
            rel_dialig_show_singer_info_first.setVisibility(View.GONE);
            rel_dialig_show_singer_info_no_car.setVisibility(View.VISIBLE);
        } else {
            if (carInfos.size() <= 4) {
                rel_dialig_show_singer_info_first.setVisibility(View.VISIBLE);
                rel_dialig_show_singer_info_no_car.setVisibility(View.GONE);
                image_singer_basic_info_left.setVisibility(View.INVISIBLE);
                image_singer_basic_info_right.setVisibility(View.INVISIBLE);
            } else {
                rel_dialig_show_singer_info_first.setVisibility(View.VISIBLE);
                rel_dialig_show_singer_info_no_car.setVisibility(View.GONE);
                image_singer_basic_info_right.setVisibility(View.VISIBLE);
            }
        }
        // The count is always the size of carInfos followed by the unit character, so an empty
        // reply shows "0辆".
        tv_singer_basic_info_car_total.setText(carInfos.size() + "辆");
        // 设置车牌显示
        carHlvAdapter = new RoomCarHlvAdapter(VideoPlayerActivity.this, carInfos);
        carHlvAdapter.setAdapter(lin_singer_car_container);
        // The listener is replaced on each call, so only the latest car list decides the arrows.
        hlv_videoview_singer_info.setOnScrolledListener(new IHorizontalScrollView.OnScrolledListener() {

            @Override
            public void onScrolled(int childMeasuredWidth, int measuredWidth, int scrollX) {

                // Arrows change only when there are more than four cars. With a content width of
                // 1000 and a visible width of 600, scrollX 0 shows only the right arrow, scrollX
                // 400 is the end and shows only the left arrow, and any value between shows both.
                if (scrollX == 0
                        || childMeasuredWidth - measuredWidth == scrollX) {
                    if (scrollX == 0) {
                        if (carInfos.size() > 4) {
                            image_singer_basic_info_left
                                    .setVisibility(View.INVISIBLE);
                            image_singer_basic_info_right
                                    .setVisibility(View.VISIBLE);
                        }

                    } else if (childMeasuredWidth - measuredWidth == scrollX) {
                        if (carInfos.size() > 4) {
                            image_singer_basic_info_left
                                    .setVisibility(View.VISIBLE);
                            image_singer_basic_info_right
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (carInfos.size() > 4) {
                        image_singer_basic_info_left.setVisibility(View.VISIBLE);
                        image_singer_basic_info_right
                                .setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Fills the host pop from bInfoM and its basic info: head, level and rich-level pictures,
     * flowers, sex, nick, birthday, level text and follower count. mHandler calls it just before
     * showing the pop.
     */
    protected void setPopData() {//设置Pop主播的基本信息
        UserInfoBasic infoBasic = bInfoM.getUserInfoBasic();
        RoomModel.getInstance().getSingerInfo();

        // The current time in the query makes the head URL differ on every call, while bUserInfoId
        // picks whose head is loaded.
        String headIpath = Api.HeadRequestUrl + bUserInfoId + ".png?"
                + System.currentTimeMillis();
        mBitmapService.display(image_singer_basic_head,
                headIpath);
        // The level picture URL is built from the level value, e.g. level 5 gives
        // ".../live/pic/lvl/5.png" on the base URL.
        String levelPath = Api.BaseRequestUrl
                + "live/pic/lvl/"
                + bInfoM.getLevel()
                + ".png";
        mBitmapService.display(image_singer_basic_level,
                levelPath);

        try {
            // The fields below are set in order inside one try, so the first failure, such as a
            // sex value that is not a number, leaves every later field showing what the previous
            // opening set.
            tv_singer_basic_flower_num.setText(bInfoM
                    .getFlower());

            /**
             * 根据网络数据设置男女
             */
            if (Integer.parseInt(infoBasic.getSex()) == 0) {
                image_singer_basic_info_sex
                        .setBackgroundResource(R.drawable.icon_woman);
            } else {
                image_singer_basic_info_sex
                        .setBackgroundResource(R.drawable.icon_man);
            }
            tv_singer_basic_info_name
                    .setText(infoBasic.getNick());

            String richLevelPath = Api.BaseRequestUrl
                    + "live/pic/rich/"
                    + bInfoM.getRichlevel()
                    + ".png";
            mBitmapService.display(image_singer_basic_info_rank,
                    richLevelPath);
            // The birthday is passed through DateUtil.getTimeStampFormat before being shown in the
            // address/birth field.
            tv_singer_basic_info_address_birth.setText(DateUtil
                    .getTimeStampFormat(infoBasic.getBirthday()));
            tv_singer_basic_info_rank.setText(bInfoM.getLevel());

            // setFollowStatus later reads this text back as its starting follower count, so it
            // must hold a number for that method to change anything.
            cb_singer_basic_info_attention.setText(bInfoM.getFollowme());
        } catch (Exception e) {
        }
        return;

    }

    /**
     * Checks for null and showing, and swallows any dismiss error, so every reply path and
     * onDestroy can call it whether or not the load dialog is up.
     */
    protected void dissmissLoadDialog() {

        if (loadDialog != null && loadDialog.isShowing()) {
            try {
                loadDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 添加历史纪录数据
     *
     * @param liveTop
     */
    private void addHistoryData(LiveTop liveTop) {
        // A fresh WatchHistoryBll is made per call, and the room is inserted only when its channel
        // id is not stored yet, so reopening a room adds no second row.
        historyBll = new WatchHistoryBll(this);
        if (!historyBll.isExists(liveTop.getChannelid())) {
            historyBll.insertHistoryInfo(liveTop);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // enterRoom starts the login service the first time and joins directly afterwards.
        enterRoom();
    }

    @Override
    protected void onResume() {
        // The danmaku view is resumed only when it is prepared and paused, matching what onPause
        // paused.
        super.onResume();
        MobclickAgent.onResume(this);
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            if (mDanmakuView.isPaused()) {
                mDanmakuView.resume();
            }
        }
        // Set on every resume, replacing the previous listener; followBtn must already be found by
        // initPlayerInfo, which onCreate runs first.
        followBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A viewer who is not logged in gets the login prompt through loginHandler with
                // what 1 instead of a follow request.
                if (checkIsLogin()) {
                    if (!mFollowing) {
                        RoomModel.getInstance().FollowSinger();

                        // mFollowing is flipped as soon as the request is sent, without waiting
                        // for the reply. The button's text is changed later by CY_MSG_ID_FOLLOW_SUCCESS or CY_MSG_ID_UNFOLLOW_SUCCESS.
                        mFollowing = true;
                        MobclickAgent.onEvent(context, "room_anchor_follow");
                    } else {
                        RoomModel.getInstance().unFollowSinger();

                        mFollowing = false;
                        MobclickAgent.onEvent(context, "room_anchor_unfollow");
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    loginHandler.sendMessage(msg);
                }

            }
        });
    }

    @Override
    protected void onStop() {
        // Quitting the room before the activity stops pairs with onStart's enterRoom, so the room
        // is left whenever the screen is not visible.
        RoomModel.getInstance().quitRoom();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pauses the danmaku view only once it is prepared; onResume resumes it.
        super.onPause();
        MobclickAgent.onPause(this);
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //进去登陆界面
                    final Dialog dialog = new Dialog(context,
                            R.style.MyDialog);
                    dialog.setContentView(R.layout.xiu_dialog_alert);
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.getAttributes();
                    dialogWindow.setGravity(Gravity.CENTER);

                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                    // The dialog is 70% of the display width: a 1080-pixel-wide screen gives 756.
                    p.width = (int) (d.getWidth() * 0.7);
                    dialogWindow.setAttributes(p);

                    // Touching outside closes the prompt, as the cancel button does.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    ((TextView) dialog.findViewById(R.id.alert_msg_tip))
                            .setText(R.string.xiu_video_msg);
                    Button submitBtn = (Button) dialog
                            .findViewById(R.id.alert_submit);
                    Button cancelBtn = (Button) dialog
                            .findViewById(R.id.alert_cancle);

                    submitBtn.setText(R.string.xiu_video_login);
                    cancelBtn.setText(R.string.xiu_video_cancel);

                    submitBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Opens the login screen and then closes the prompt; the cancel button
                            // below only closes it.
                            Intent loginIntent = new Intent(
                                    VideoPlayerActivity.this,
                                    LoginDialogActivity.class);
                            startActivity(loginIntent);

                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiu_video_live);
        context = this;
        sm = new ScreenMannage(this);
        loadDialog = new LoadDialog(this);
        // The bitmap service caches images under the SD card image cache path taken from the
        // context.
        mBitmapService = MBitmapService.create(MBitmapService.getInstance(context),context, SdCardConfig.getImageCachePath(context));
        uInfo = new UInfo();
        webApi = new WebApi();
        try {
            // Channel id and time must be numeric; a NumberFormatException is printed and leaves
            // later fields at their defaults, so a bad channel id leaves both the room number and
            // showTime at 0 and initUI then shows the empty-room view.
            liveTop = (LiveTop) getIntent().getSerializableExtra("currentPlayerData") ;
            addHistoryData(liveTop);
            nRoomNum = Integer.parseInt(liveTop.getChannelid());
            nHostImg = liveTop.getImgurl();
            showTime = Integer.parseInt(liveTop.getTime());
            uInfo.addWatched("" + nRoomNum);//添加历史纪录
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }

        // initUI must run before showTime is used there and before the dialogs and follow button
        // are wired; initPlayerInfo comes last because its background requests fill views found in
        // it.
        initUI();
        initDanMu();
        initMessageFilter();
        initDialog();
        initPlayerInfo();
    }

    /**
     * Subscribes this activity as an IMessageHandler to the room events listed, which
     * handleMessage then receives; isfilter records that the registration happened so onDestroy
     * can undo it.
     */
    private void initMessageFilter() {
        // 消息过滤器
        isfilter = true;
        MessageFilter filter = new MessageFilter();
        filter.addMessageId(MessageId.CY_MSG_ID_PUSHSESSDATA); // 有新用户进房
        filter.addMessageId(MessageId.CY_MSG_ID_WORLDMSG_RESP); // 接受世界文字通知
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_SENDGIFT); // 收到礼物
        filter.addMessageId(MessageId.CY_MSG_ID_UPDATE_SINGLEINFO); // 获取主播基本信息
        filter.addMessageId(MessageId.CY_MSG_ID_UPDATE_RSINGER);
        filter.addMessageId(MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS); // 房间可用播放地址
        filter.addMessageId(MessageId.MSG_ID_GETVIEDTOKEN_ERROR); // 房间不可用
        filter.addMessageId(MessageId.CY_MSG_ID_PRIVATECHAT);
        filter.addMessageId(MessageId.CY_MSG_ID_FOLLOW_SUCCESS); // 房间主播收藏成功
        filter.addMessageId(MessageId.CY_MSG_ID_UNFOLLOW_SUCCESS); // 房间主播取消收藏
        filter.addMessageId(MessageId.MSG_ID_CLEAR_COMBOX);
        filter.addMessageId(MessageId.CY_MSG_ID_NET_UNAVAILABLE); // 网络不可用
        filter.addMessageId(MessageId.CY_MSG_ID_ENTERROOM_RELOAD); // 进入房间失败
        filter.addMessageId(MessageId.MSG_ID_QUITROOM); // 被踢出房间
        MessageManager.getInstance().registMessageHandler(
                VideoPlayerActivity.this, filter);
    }

    /**
     * 显示菜单选中对话框
     */
    private void creatMenuDialog() {
        // A new dialog is made on each menu tap; its three buttons are routed to this activity's
        // onClick.
        menuDialog = new Dialog(context, R.style.MyNoBgDialog);
        View menuDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.videoplayer_menu_dialog, null);
        menuDialog.setContentView(menuDialogView);
        Button complaintButton = (Button) menuDialogView.findViewById(R.id.btn_menu_dialog_complaint);
        Button exitButton = (Button) menuDialogView.findViewById(R.id.btn_menu_dialog_exit);
        Button cancleButton = (Button) menuDialogView.findViewById(R.id.btn_menu_dialog_cancle);

        complaintButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);

        Window dialogWindow = menuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Fixed placement in pixels: 10 up from the bottom, 700 wide, 300 high, at 0.7 opacity.
        lp.y = 10;
        lp.width = 700;
        lp.height = 300;
        lp.alpha = 0.7f;

        dialogWindow.setAttributes(lp);
        menuDialog.show();
    }

    private void initUI() {

        // 获取视频视图
        image_zhezhao = (ImageView) findViewById(R.id.image_zhezhao);
        // Views for video, viewer count and like image; the loading wave starts at once and runs
        // until playback or the empty-room view stops it.
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        user_num = (TextView) findViewById(R.id.user_num);
        like_iv = (ImageView) findViewById(R.id.like_iv);

        mVideoView.setVisibility(View.VISIBLE);
        // 加载指示
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        mbufferingBg = findViewById(R.id.buffering_bg);
        bufferingMsg = (TextView) findViewById(R.id.buffering_msg);
        bufferingLook = (TextView) findViewById(R.id.buffering_look);

        wave_view_phone = (WaterWaveView) findViewById(R.id.wave_view_phone);
        wave_view_phone.setText(getResources().getString(
                R.string.video_loading_text_msg));
        wave_view_phone.setVisibility(View.VISIBLE);
        wave_view_phone.startWave();

        bufferingImageView = (ImageView) findViewById(R.id.buffering_imagebg);
        bufferingImageView.setVisibility(View.VISIBLE);

        user_list_scroll = (LinearLayout) findViewById(R.id.user_list_scroll);
        like_num = (TextView) findViewById(R.id.like_num);
        like_num_max = (TextView) findViewById(R.id.like_num_max);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        live_headimg = (ImageView) findViewById(R.id.live_headimg);

        // 用户点击对话框，选择对话框菜单
        btn_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                creatMenuDialog();
            }
        });

        // 查询主播信息
        live_headimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When hostid is empty, the host is looked up by channel id. That reply goes to
                // mHandler as REQUEST_SINGER_INFO_BY_SID_SUCCESS, which fills the pop like the uid reply; REQUEST_FAIL dismisses the load dialog.
                if (!TextUtils.isEmpty(liveTop.getHostid())) {
                    int singerId = Integer.parseInt(liveTop.getHostid());
                    requestUserData(singerId);
                } else {
                    bUserInfoId = signerUid; // the host, as the room's anchor info gave it
                    VideoPlayerActivity.this.webApi.getSingerInfoByRId(liveTop.getChannelid(),new GetSingerInfoRespondHandler(mHandler));//如果hostid无效，可由rid查询主播信息
                    loadDialog.show();
                }
                MobclickAgent.onEvent(context, "room_anchor");
            }
        });

        // 主播Pop
        singerPop = new Dialog(this, R.style.MyNoBgDialog);
        singerPop.setContentView(R.layout.videoplayer_singer_pop);
        image_singer_basic_head = (ImageView) singerPop.findViewById(R.id.image_singer_basic_head);
        image_singer_basic_level = (ImageView) singerPop.findViewById(R.id.image_singer_basic_level);
        tv_singer_basic_info_name = (TextView) singerPop.findViewById(R.id.tv_singer_basic_info_name);
        tv_singer_basic_flower_num = (TextView) singerPop.findViewById(R.id.tv_singer_basic_flower_num);
        tv_singer_basic_info_car_total = (TextView) singerPop.findViewById(R.id.tv_singer_basic_info_car_total);
        image_singer_basic_info_sex = (ImageView) singerPop.findViewById(R.id.image_singer_basic_info_sex);
        image_singer_basic_info_rank = (ImageView) singerPop.findViewById(R.id.image_singer_basic_info_rank);
        tv_singer_basic_info_address_birth = (TextView) singerPop.findViewById(R.id.tv_singer_basic_info_address_birth);
        tv_singer_basic_info_rank = (TextView) singerPop.findViewById(R.id.tv_singer_basic_info_rank);
        cb_singer_basic_info_attention = (CheckBox) singerPop.findViewById(R.id.cb_singer_basic_info_attention);
        image_singer_basic_info_left = (ImageView) singerPop.findViewById(R.id.image_singer_basic_info_left);
        image_singer_basic_info_right = (ImageView) singerPop.findViewById(R.id.image_singer_basic_info_right);
        lin_singer_car_container = (LinearLayout) singerPop.findViewById(R.id.lin_singer_car_container);
        rel_dialig_show_singer_info_no_car = singerPop.findViewById(R.id.rel_dialig_show_singer_info_no_car);
        rel_dialig_show_singer_info_first = singerPop.findViewById(R.id.rel_dialig_show_singer_info_first);
        hlv_videoview_singer_info = (IHorizontalScrollView) singerPop.findViewById(R.id.hlv_videoview_singer_info);

        // 给点赞大图关联事件
        like_iv.setOnClickListener(this);

        // 初始化底部
        showBottomTool();
        two_frameLayout = findViewById(R.id.two_frameLayout);

        // 判断是否有主播在播放,如果没有就显示提示
        if (showTime == 0) {
            // Hides the wave and shows the empty-room message with its exit link.
            showNoneRoom();
            two_frameLayout.setVisibility(View.GONE);
        } else {
            two_frameLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts the user info, car and follow-list requests for the given uid and shows the load
     * dialog until the user info reply, or a failure, dismisses it.
     */
    private void requestUserData(int BUserId) {

        // Three requests run in parallel and each posts its result to mHandler. Only the user info
        // reply dismisses the load dialog; the car and attention replies do not.
        bUserInfoId = BUserId; // whose picture the pop shows
        webApi.getUserInfo(String.valueOf(BUserId),new UserInfoRespondHandler(mHandler));
        //获取车的状态
        webApi.getCarInfoInRoom(String.valueOf(BUserId), new CarInRoomRespondHandler(mHandler));//获取主播车辆信息
        webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler)); // the viewer's follows
        loadDialog.show();
    }

    /**
     * Rebuilds the viewer avatar strip from the given list; each avatar loads its head picture by
     * uid and opens that user's info when tapped.
     */
    public void updateUserListView(final ArrayList<Protocol.UserInfo> list) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Old avatars are removed first, so each push of the viewer list replaces the strip rather
        // than adding to it.
        user_list_scroll.removeAllViewsInLayout();

        for (Protocol.UserInfo po : list) {
            // The uid is copied into a final local so each avatar's click handler opens its own
            // user.
            final int uid = po.uid;
            View convertView = layoutInflater.inflate(
                    R.layout.scrolllist_user_item, null);
            ImageView image = (ImageView) convertView
                    .findViewById(R.id.img_icon);

            String path = Api.HeadRequestUrl + po.uid + ".png";
            mBitmapService.display(image, path);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // requestUserData already shows the load dialog; it is shown here again before
                    // the analytics event.
                    requestUserData(uid);
                    loadDialog.show();
                    MobclickAgent.onEvent(context, "room_viewers");
                }
            });
            user_list_scroll.addView(convertView);
        }
    }

    /**
     * Used both when the room has no broadcast and when the video token fails; the look link ends
     * the activity.
     */
    public void showNoneRoom() {
        mbufferingBg
                .setBackgroundResource(R.drawable.transparent_background);
        bufferingMsg.setVisibility(View.VISIBLE);
        bufferingLook.setVisibility(View.VISIBLE);

        bufferingLook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });

        wave_view_phone.stopWave();
        wave_view_phone.setVisibility(View.GONE);
    }

    /**
     * 显示底部工具,输入框，礼物等
     */
    public void showBottomTool() {

        // The chat input view is inflated once and later placed in emoji_showDialog, which the
        // emoji button opens.
        emoji_dialogView = LayoutInflater.from(context).inflate(
                R.layout.pop_emoji, null);
        cy_et_sendmessage = (EmojiconEditText) emoji_dialogView
                .findViewById(R.id.cy_et_sendmessage);
        // The edit box accepts input only through NameLengthFilter built with 40.
        cy_et_sendmessage.setFilters(new InputFilter[]{new NameLengthFilter(
                40)}); //设置输入框最大输入长度
        changeinter = (ImageView) emoji_dialogView
                .findViewById(R.id.changeinter);
        emoji_content_view = (RelativeLayout) emoji_dialogView
                .findViewById(R.id.emoji_content_view);
        cy_send_btn = (Button) emoji_dialogView.findViewById(R.id.cy_send_btn);
        // 切换表情和键盘
        changeinter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips between the emoji panel and the keyboard: hiding the panel shrinks the
                // dialog to 100 and opens the keyboard, showing it grows the dialog to 550 and
                // closes the keyboard.
                if (emoji_content_view.getVisibility() != View.INVISIBLE) {
                    emoji_content_view.setVisibility(View.INVISIBLE);
                    DialogUtil.ResizeDialog(context, 100, emoji_showDialog);
                    changeinter.setBackgroundResource(R.drawable.expression);
                    CommonFuncation.showInputMethodForQuery(context,
                            cy_et_sendmessage);
                } else if (emoji_content_view.getVisibility() == View.INVISIBLE) {
                    emoji_content_view.setVisibility(View.VISIBLE);
                    DialogUtil.ResizeDialog(context, 550, emoji_showDialog);
                    changeinter.setBackgroundResource(R.drawable.keyboard);
                    CommonFuncation.hideInputMethod(context, cy_et_sendmessage);
                }
            }
        });
        // 点击文本编辑框,彻底显示键盘
        cy_et_sendmessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box always hides the emoji panel and shrinks the dialog; returning
                // false lets the edit box still handle the touch itself.
                emoji_content_view.setVisibility(View.INVISIBLE);
                DialogUtil.ResizeDialog(context, 100, emoji_showDialog);
                changeinter.setBackgroundResource(R.drawable.expression);
                return false;
            }
        });
        // 提交数据
        cy_send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends whatever the box holds, including an empty string, as a world chat message
                // and then clears the box.
                RoomModel.getInstance().sendWorldMsg(
                        cy_et_sendmessage.getText().toString()); //发送聊天信息
                cy_et_sendmessage.setText("");
                MobclickAgent.onEvent(context, "room_talk_sent");
            }
        });
        // 创建输入弹出框
        emoji_showDialog = DialogUtil.showDialog(context,
                "", emoji_dialogView, 0, 550);

        // The emoji button in the main layout opens the dialog through onClick, after a login
        // check.
        emoji_btn = (TextView) findViewById(R.id.emoji_btn);
        emoji_btn.setOnClickListener(this);
        // 加载表情布局
        emoji_content_view.removeAllViews();
        // EmojiView is built with this activity, whose emoji and delEmoji methods edit the chat
        // box; if building it throws, the panel stays empty.
        try {
            emoji_content_view.addView(new EmojiView(this)); // EmojiView calls back the IEmojiCallback it is built with
        } catch (Exception e) {
        }

    }

    /**
     * 进入房间
     */
    private void enterRoom() {
        LoginModel.getInstance();
        // The reconnection flag is set on every entry, both the first one through the service and
        // later direct joins.
        LoginModel.isReConnection = true;
        if (serviceIntent == null) { // the first entry logs in through LoginRoomService as VideoPlayerActivity_V1 does; the login joins nRoomNum
            serviceIntent = new Intent("com.startVideo.LoginRoomService").putExtra("roomNum", nRoomNum);
            startService(serviceIntent);
        } else
        RoomModel.getInstance().joinRoom(nRoomNum, this);
    }

    /**
     * 开始播放
     *
     * @param path
     */
    private void startPlay(String path) {
        // The view is removed and re-added at its old index so it keeps its place among its
        // siblings. This puts it through a fresh attach before a new path is set, so a second
        // MSG_ID_GETVIEDTOKEN_SUCCESS restarts playback on a re-attached view.
        ViewGroup parent = (ViewGroup) mVideoView.getParent();
        int index = parent.indexOfChild(mVideoView);
        parent.removeView(mVideoView);
        parent.addView(mVideoView, index);

        mBufferingIndicator.setVisibility(View.VISIBLE);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        mVideoView.setWave_view(wave_view_phone);
        // The buffering indicator and the loading wave are handed to the view before the path is
        // set, so they cover the initial load and go once it plays.
        mVideoView.setVideoPath(path);
        // The view takes focus and starts at once after the path is set, so buffering begins right
        // after the token arrives.
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @Override
    public void onDestroy() {
        // 通知退出房间
        MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_CLOSE_ROOM);

        // CY_MSG_ID_CLOSE_ROOM is sent before the handler is unregistered. isfilter guards the unregister so it
        // happens only if the filter was registered.
        if (isfilter) {
            MessageManager.getInstance().unregistMessageHandler(this);
        }

        // Skipped when onBackPressed already released and cleared the view, so it is never
        // released twice.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // Every dialog is closed before the window goes, each through a helper that tolerates a
        // null or hidden dialog.
        dissmissLoadDialog();
        dissmissMenuDialog(); //菜单dialog
        dissmissComplainDialog(); //举报dialog
        dissmissNetDialog(); //网络状态
        // Only stops the login service when enterRoom actually started it.
        if (serviceIntent != null)
            stopService(serviceIntent);
        MobclickAgent.onEvent(context, "room_close");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the danmaku view is then released at once instead
        // of waiting for onDestroy.
        super.onBackPressed();

        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Every player info event is reported as handled and nothing else is done with it.
        return true;
    }

    private boolean checkIsLogin() {
        // A new UInfo is created on each call, so login state is read fresh rather than from the
        // uInfo field set in onCreate.
        boolean flag = false;
        UInfo uInfo = new UInfo();
        if (uInfo.isLogin()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 视图点击事件
     */
    @Override
    public void onClick(View v) {
        // Handles clicks from the menu dialog, the complaint dialog, the emoji button and the like
        // image, all of which register this activity as their listener.
        switch (v.getId()) {
            case R.id.btn_complain_cancle: { // 取消举报
                dissmissComplainDialog();
                break;
            }
            case R.id.btn_complain_submit: { // 提交举报
                // Empty complaint text is rejected with a toast. Otherwise it is sent, as the
                // other player sends it, and the dialog switches to its success view.
                if (TextUtils.isEmpty(et_complain.getText().toString())) {
                    // Submitting an empty complaint shows a toast and returns without sending or
                    // changing the dialog.
                    Toast.makeText(VideoPlayerActivity.this,
                            context.getResources().getString(R.string.et_complain_empty),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                webApi.submitConplaint(et_complain.getText().toString(), new ComplaintRespondHandler(mHandler));
                changeComplainDialog();
                break;
            }
            case R.id.btn_complain_ok: { // 举报成功后确认
                // Closes the complaint dialog once the viewer confirms its success view.
                if (complaintDialog.isShowing() && complaintDialog != null) {
                    complaintDialog.dismiss();
                }
                break;
            }
            case R.id.btn_menu_dialog_complaint: { // 点击菜单项举报
                // The menu closes first, then a new complaint dialog is built and shown.
                dissmissMenuDialog();
                creatComplaintDialog();
                break;
            }
            case R.id.btn_menu_dialog_exit: {  // 点击退出，结束当前Activity
                finish();
                break;
            }
            case R.id.btn_menu_dialog_cancle: { // 点击取消，取消对话框
                dissmissMenuDialog();
                break;
            }
            case R.id.emoji_btn: { // 点击弹出输入框
                // A viewer who is not logged in gets the login prompt instead of the chat input.
                if (!checkIsLogin()) {
                    Message msg = new Message();
                    msg.what = 1;
                    loginHandler.sendMessage(msg);
                    return;
                }

                // Gravity, animation and outside-touch cancel are set again on every open before
                // showing the input dialog from the bottom.
                final Window emojiWindow = emoji_showDialog.getWindow();
                emojiWindow.setGravity(Gravity.BOTTOM);
                emojiWindow.setWindowAnimations(R.style.mystyle); // 添加动画
                emoji_showDialog.setCanceledOnTouchOutside(true);
                emoji_showDialog.show();
                MobclickAgent.onEvent(context, "room_talk");

                break;
            }
            case R.id.like_iv: {
                // A viewer who is not logged in gets the login prompt; otherwise the like tap only
                // records an analytics event.
                if (!checkIsLogin()) { //点击点赞
                    Message msg = new Message();
                    msg.what = 1;
                    loginHandler.sendMessage(msg);
                    return;
                }

                MobclickAgent.onEvent(context, "room_seeketh");

                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing when no complaint dialog was made or it is already closed.
     */
    private void dissmissComplainDialog() {

        if (complaintDialog != null && complaintDialog.isShowing()) {
            complaintDialog.dismiss();
        }
    }

    private void dissmissMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            try {
                menuDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 改变举报视图
     * 点击提交按钮后，隐藏输入框，显示结果
     */
    private void changeComplainDialog() {
        // Works on the views found by creatComplaintDialog, so it needs that dialog to exist; it
        // hides the form and shows the success label and confirm button.
        et_complain.setVisibility(View.INVISIBLE);
        complainTitle.setVisibility(View.INVISIBLE);
        tv_complain_label.setVisibility(View.INVISIBLE);
        lin_complain_succss_label.setVisibility(View.VISIBLE);
        btn_complain_submit.setVisibility(View.INVISIBLE); // 隐藏掉提交投诉按钮
        btn_complain_ok.setVisibility(View.VISIBLE);
    }

    /**
     * 显示举报Dialog
     */
    private void creatComplaintDialog() {
        // Builds a new complaint dialog on each call and overwrites the fields for its views, so
        // changeComplainDialog and the click cases act on the newest one.
        complaintDialog = new Dialog(context, R.style.MyNoBgDialog);
        View complaintView = LayoutInflater.from(this).inflate(R.layout.complain_dialog, null);
        complaintDialog.setContentView(complaintView);
        Button btn_complain_cancle = (Button) complaintView
                .findViewById(R.id.btn_complain_cancle);
        btn_complain_submit = (Button) complaintView
                .findViewById(R.id.btn_complain_submit);
        btn_complain_ok = (Button) complaintView
                .findViewById(R.id.btn_complain_ok);
        et_complain = (EditText) complaintView
                .findViewById(R.id.et_complain);
        complainTitle = complaintView.findViewById(R.id.textView1);
        tv_complain_label = complaintView
                .findViewById(R.id.tv_complain_label);
        lin_complain_succss_label = complaintView
                .findViewById(R.id.lin_complain_succss_label);

        btn_complain_cancle.setOnClickListener(this);
        btn_complain_submit.setOnClickListener(this);
        btn_complain_ok.setOnClickListener(this);

        complaintDialog.show();
    }

    @Override
    public void emoji(Emojicon emojicon) {
        // Called by EmojiView when an emoji is picked; it goes into the chat box at the cursor.
        if (cy_et_sendmessage != null) {
            input(cy_et_sendmessage, emojicon);
        }
    }

    public void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // A negative selection start means no cursor, so the emoji is appended; otherwise it
        // replaces the selection, with min and max handling a reversed one, e.g. a selection from
        // 5 back to 2 replaces characters 2 to 5.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    @Override
    public void delEmoji() {
        if (cy_et_sendmessage != null) {
            backspace(cy_et_sendmessage);
        }
    }

    public void backspace(EditText editText) {
        // One key-down event with KEYCODE_DEL is dispatched to the box, which deletes as a
        // backspace does from the cursor or selection.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void handleMessage(final Message msg) {
        // CY_MSG_ID_NET_UNAVAILABLE and CY_MSG_ID_ENTERROOM_RELOAD show a toast and a dialog: as VideoPlayerActivity_V1 does, on the UI thread
        if ((msg.what == MessageId.CY_MSG_ID_NET_UNAVAILABLE || msg.what == MessageId.CY_MSG_ID_ENTERROOM_RELOAD) && Looper.myLooper() != Looper.getMainLooper()) {
            // Message.obtain copies the message before reposting, since the original can be
            // recycled once this call returns; the copy is handled again on the UI thread and so
            // skips this block.
            final Message ui = Message.obtain(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleMessage(ui);
                }
            });
            return;
        }
        switch (msg.what) {
            case MessageId.CY_MSG_ID_NET_UNAVAILABLE: {
                // A showing network dialog means a failure is already on screen, so no toast is
                // added.
                synchronized (lock) {
                    if (networkDialog.isShowing()) {
                        break;
                    }
                    Toast.makeText(VideoPlayerActivity.this,
                            "网络出小差了，请检查您的网络设置……", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MessageId.CY_MSG_ID_ENTERROOM_RELOAD: {
                // 进入房间失败
                synchronized (lock) {
                    // A reload dialog already on screen is left as it is.
                    if (networkDialog.isShowing()) {
                        break;
                    }
                    dialog_index += 1;
                    ((TextView) networkDialog
                            .findViewById(R.id.alert_msg_tip))
                            .setText(R.string.xiu_network_enterroom_failed);

                    Button submitBtn = (Button) networkDialog
                            .findViewById(R.id.alert_submit);

                    Button cancelBtn = (Button) networkDialog
                            .findViewById(R.id.alert_cancle);

                    cancelBtn
                            .setText(R.string.xiu_network_exit);
                    submitBtn
                            .setText(R.string.xiu_network_reenter);

                    // The reenter listener is set each time the dialog is prepared; the exit
                    // button keeps the finish listener from initDialog.
                    submitBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            dissmissNetDialog();
                            try {
                                // Closes the dialog, waits two seconds on the thread handling the
                                // click, then tries to enter the room again.
                                Thread.sleep(2000);
                                enterRoom(); //重新尝试进入房间
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    networkDialog.show();
                    break;
                }

            }
            case MessageId.CY_MSG_ID_UPDATE_SINGLEINFO: { /** 获得主播基本信息 */
                // The anchor info JSON posted by jsonHandler; updateSingerInfo reads it on the UI
                // thread.
                final JSONObject obj = (JSONObject) msg.obj;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateSingerInfo(obj);
                    }
                });
                break;
            }
            case MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS: { // 房间可用，开始播放
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The play path joins the video url, the room number and the token: url U,
                        // room 1234 and token abc give "U/1234 -Tabc".
                        String path = String.format("%s/%d -T%s",
                                RoomModel.getInstance().getVideo_url(), nRoomNum,
                                RoomModel.getInstance().getToken());

                        startPlay(path);
                    }
                });

                break;
            }
            case MessageId.MSG_ID_GETVIEDTOKEN_ERROR: { // 房间不可用
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The empty-room view is shown only when this room's number differs from
                        // uInfo.sid.
                        if (nRoomNum != uInfo.sid) {
                            showNoneRoom();
                        }
                    }
                });

                break;
            }
            case MessageId.CY_MSG_ID_WORLDMSG_RESP: {  //显示聊天信息弹幕
                final Protocol.PChatText pChatText = (Protocol.PChatText) msg.obj;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The sender's nick comes from RoomModel by the sender uid.
                        String nick = RoomModel.getInstance()
                                .getUserNickByUid(pChatText.from_uid);

                        String text = pChatText.msg_text;
                        // Everything up to and including the first "xw==" is dropped:
                        // "abcxw==hello" becomes "hello", and text without the marker is kept
                        // whole.
                        String tag = "xw==";
                        int index = text.indexOf(tag);
                        if (index >= 0) {
                            text = text.substring(index + tag.length());
                        }
                        addDanmaku(nick, text);
                    }
                });

                break;
            }
            case MessageId.CY_MSG_ID_FOLLOW_SUCCESS: {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The button switches to the unfollow text and grey style; the same
                        // message is posted by recordHandler when the room is already followed.
                        followBtn.setText(getResources().getString(R.string.xiu_dialog_userinfo_unfollow));
                        followBtn.setBackgroundResource(R.drawable.xiu_asset_btn_grey_selector);
                    }
                });

                break;
            }
            case MessageId.CY_MSG_ID_UNFOLLOW_SUCCESS: {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Restores the follow text and style after an unfollow is confirmed.
                        followBtn.setText(getResources().getString(
                                R.string.xiu_dialog_userinfo_follow));
                        followBtn.setBackgroundResource(R.drawable.xiu_focus_btn_selector);
                    }
                });

                break;
            }
            case MessageId.MSG_ID_BROADCAST_SENDGIFT: {  //收到礼物
                final JSONObject item = (JSONObject) msg.obj;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // id, uid, nick and num must all be present; a missing key throws
                            // JSONException and the gift is not shown.
                            int itemid = item.getInt("id");
                            item.getInt("uid");

                            String nick = item.getString("nick");
                            // The gift picture URL comes from RoomModel by gift id.
                            String imgurl = RoomModel.getInstance().GetGiftImgUrl(itemid);
                            int num = item.getInt("num");
                            addDanmaKuShowTextAndImage(nick, imgurl, num);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            }
            case MessageId.CY_MSG_ID_PUSHSESSDATA: {// 新用户进入房间图片显示
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The count and the avatar list both come from RoomModel's current partner
                        // list.
                        user_num.setText("" + RoomModel.getInstance().getPartnersSize());
                        ArrayList<Protocol.UserInfo> list = RoomModel.getInstance()
                                .getPartnersList();
                        updateUserListView(list);
                    }
                });

                break;
            }
            case MessageId.MSG_ID_QUITROOM: { //被踢出了房间

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Being removed from the room closes this screen.
                        finish();
                    }
                });

                break;
            }
            default:
                break;
        }

    }

    protected void dissmissNetDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    public void initDialog() {
        // Builds the shared alert used by the network and reload messages; its text and reenter
        // button are filled when a reload message comes in.
        networkDialog = new Dialog(context, R.style.MyDialog);

        networkDialog.setContentView(R.layout.xiu_dialog_alert);

        Window dialogWindow = networkDialog.getWindow();
        dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(p);

        // Touching outside does not close it, so only its buttons do.
        networkDialog.setCanceledOnTouchOutside(false);

        Button cancelBtn = (Button) networkDialog
                .findViewById(R.id.alert_cancle);
        // The exit button closes the dialog and ends the activity; handleMessage only relabels
        // this button.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dissmissNetDialog();
                finish();
            }
        });

        return;
    }

    private void initPlayerInfo() {

        // These views must be found before the requests below can fill them and before onResume
        // wires followBtn.
        uinfo_layout = (RelativeLayout) findViewById(R.id.uinfo_layout);
        uinfo_name = (TextView) findViewById(R.id.uinfo_name);
        uinfo_location = (TextView) findViewById(R.id.uinfo_location);
        followBtn = (TextView) findViewById(R.id.followBtn);
        uinfo_sex = (ImageView) findViewById(R.id.uinfo_sex);

        // networkTask and recordTask are Thread objects used here as Runnables and run on new
        // threads; their own start method is never called.
        new Thread(networkTask).start();
        new Thread(recordTask).start(); // whether the viewer already follows this room
    }

    Thread networkTask = new Thread() {
        @Override
        public void run() {
            // Asks for the anchor info of this room with nRoomNum as the sid parameter.
            String httpUrl = Api.BaseRequestUrl
                    + "business/mobile/api/getAnchorInfo?sid=" + nRoomNum;
            TwitterRestClient.get(httpUrl, null, jsonHandler);
        }
    };

    JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                boolean success = response.getBoolean("success");
                if (success) {
                    // A successful reply is fed back through MessageManager as CY_MSG_ID_UPDATE_SINGLEINFO. It then
                    // reaches handleMessage and updateSingerInfo like a server message. Replies
                    // with success false are dropped.
                    Message msg = new Message();
                    msg.what = MessageId.CY_MSG_ID_UPDATE_SINGLEINFO;
                    msg.obj = response;
                    MessageManager.getInstance().sendMessage(msg);
                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取用户收藏的房间列表
    Thread recordTask = new Thread() {
        @Override
        public void run() {
            // uInfo.uid is read when the thread runs, and the viewer's followed room list is
            // requested for that uid.
            int uid = uInfo.uid;
            String httpUrl = Api.BaseRequestUrl
                    + "business/mobile/api/recordlist?uid=" + uid;
            TwitterRestClient.get(httpUrl, null, recordHandler);
        }
    };

    JsonHttpResponseHandler recordHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // A reply without "list" throws and is swallowed; a null or empty list changes
                // nothing.
                JSONArray list = response.getJSONArray("list");
                if (list != null && list.length() != 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        // Each entry is itself an array whose first element is the channel id,
                        // parsed as an int and compared with this room.
                        JSONArray obj = (JSONArray) list.get(i);
                        // On the first entry matching this room, CY_MSG_ID_FOLLOW_SUCCESS is posted so the follow
                        // button switches, and mFollowing is set. Any later entries are not read.
                        String cid = obj.get(0).toString();
                        obj.get(1).toString();
                        // 当前房间已收藏
                        if (Integer.parseInt(cid) == nRoomNum) {
                            MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_FOLLOW_SUCCESS);
                            mFollowing = true;
                            return;
                        }
                    }
                    // No entry matched this room, so the follow button keeps its default state.
                    return;
                }
            } catch (JSONException e) {
            }
        }
    };

    private void updateSingerInfo(JSONObject obj) {
        // Fills the top host bar from the "userInfo" object: head picture, nick, city and sex
        // icon; a missing key ends the fill at that point.
        try {
            JSONObject uinfo = obj.getJSONObject("userInfo");
            if (uinfo != null) {
                int uid = uinfo.getInt("uid");
                // Stored statically so the head image click can look the host up by this uid when
                // the room has no hostid.
                signerUid = uid;
                // The current time in the query makes each head URL different.
                String ipath = Api.HeadRequestUrl + uid + ".png?"
                        + System.currentTimeMillis();
                mBitmapService.display(live_headimg, ipath);
                live_headimg.setScaleType(ImageView.ScaleType.FIT_XY);
                String nick = uinfo.getString("nick");
                uinfo_name.setText(nick);
                uinfo_location.setText(uinfo.getString("city"));

                // Sex 1 shows the man icon, 0 the woman icon, and any other number a transparent
                // image.
                int sex = Integer.parseInt(uinfo.getString("sex"));
                if (sex == 1) {
                    uinfo_sex.setImageResource(R.drawable.xiu_man);
                } else if (sex == 0) {
                    uinfo_sex.setImageResource(R.drawable.xiu_women);
                } else {
                    uinfo_sex.setImageResource(R.drawable.transparent);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any uncaught exception handed here is only logged with its toString.
        Log.e("VideoPlayerActivity", throwable.toString());
    }

    public void initDanMu() {
        // 弹幕
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        // Global danmaku settings: duplicate texts are not merged, and at most 80 items are shown
        // on screen at once.
        DanmakuGlobalConfig.DEFAULT // 描边样式
                .setDanmakuStyle(2, 3.0f)
                .setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);
        if (mDanmakuView != null) {
            // The parser has no source and yields an empty list, so every danmaku is added live by
            // addDanmaku and addDanmaKuShowTextAndImage.
            mParser = createParser(null);

            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void prepared() {
                    // The view starts drawing only once prepare has finished.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser);
            mDanmakuView.showFPS(false);
            // Drawing cache is on and the FPS counter off.
            mDanmakuView.enableDanmakuDrawingCache(true);

        }
    }

    // 创建弹幕解析器
    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream gives a parser that returns an empty Danmakus; a stream is loaded with the
        // bili loader and parsed by BiliDanmukuParser.
        BaseDanmakuParser parser = null;
        if (stream == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };

        } else {
            ILoader loader = DanmakuLoaderFactory
                    .create(DanmakuLoaderFactory.TAG_BILI);

            try {
                // A load error is only printed, and parsing goes on with whatever data source the
                // loader holds.
                loader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            IDataSource<?> dataSource = loader.getDataSource();
            parser.load(dataSource);
        }

        return parser;

    }

    /**
     * Adds one right-to-left scrolling chat item "nick : text" in white with a grey shadow.
     */
    private void addDanmaku(String nick, String text) {
        BaseDanmaku danmaku = DanmakuFactory
                .createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Nothing is added when the factory returns no danmaku or the view was already released.
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        // Nick "Al" and text "hi" give "Al : hi".
        String speakStr = nick + " : " + text;
        EmojiconTextView speak = (EmojiconTextView) LayoutInflater.from(
                VideoPlayerActivity.context).inflate(
                R.layout.chat_listitem, null).findViewById(
                R.id.speak);
        speak.setMovementMethod(LinkMovementMethod.getInstance());
        speak.setEmojiconSize(70);
        speak.setText(speakStr);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                speakStr);
        // The span runs from just after the first colon to the end, e.g. characters 4 to 7 of "Al
        // : hi"; a colon in the nick moves the start into the nick.
        spannableStringBuilder.setSpan(speak, speakStr.indexOf(":") + 1,
                speakStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        danmaku.text = spannableStringBuilder;
        danmaku.padding = 5;
        danmaku.priority = 1; // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = true;
        // The item is timed 1200 ahead of the danmaku view's current time.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        // Text size scales with display density: density 2.0 gives 25 × 1.4 = 35, and density 3.0
        // gives 60.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.GRAY; // 重要：如果有描边或阴影, 不要忘了加上强度
        mDanmakuView.addDanmaku(danmaku); //添加弹幕
    }

    // 带图片带文字弹幕
    private void addDanmaKuShowTextAndImage(final String nick, String url, final int num) {
        // The danmaku and text are made before the download so the callback can fill them in.
        final BaseDanmaku danmaku = DanmakuFactory
                .createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // "[gift]" is a placeholder that the callback covers with the gift picture.
        final String text = nick + " 赠送 [gift]";

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                text);
        // The gift picture is fetched by URL through imageLoaderModel, and the callback builds the
        // item.
        imageLoaderModel.getInstance().downloadImage(url, true, new AsyncImageLoader.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // The danmaku is built and added only once the picture has loaded. A null bitmap,
                // or a danmaku view released meanwhile, means the gift is never shown.
                if (bitmap != null && mDanmakuView != null) {

                    Drawable drawable = new BitmapDrawable(
                            VideoPlayerActivity.this.getResources(),
                            bitmap);
                    // The picture is drawn at a fixed 100 by 100, whatever the bitmap's size.
                    drawable.setBounds(0, 0, 100, 100);

                    ImageSpan imageSpan = new ImageSpan(drawable,
                            ImageSpan.ALIGN_BOTTOM);
                    // The image span covers exactly the "[gift]" placeholder characters.
                    spannableStringBuilder.setSpan(imageSpan, text
                                    .indexOf("[gift]"),
                            text.indexOf("[gift]")
                                    + "[gift]".length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The count is added after the picture: nick "Bo" and num 3 read "Bo 赠送 [gift]
                    // X3" with [gift] drawn as the image.
                    spannableStringBuilder.append(" X" + num);
                    // One background colour span covers the whole text, count included.
                    spannableStringBuilder.setSpan(new BackgroundColorSpan(
                                    Color.parseColor("#50000000")), 0,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    danmaku.text = spannableStringBuilder;
                    danmaku.padding = 5;
                    danmaku.priority = 1; // 一定会显示, 一般用于本机发送的弹幕
                    danmaku.isLive = true;
                    danmaku.time = mDanmakuView.getCurrentTime() + 1200;
                    danmaku.textSize = 25 * (mParser.getDisplayer()
                            .getDensity() - 0.6f);
                    danmaku.textColor = Color.GREEN;
                    // A transparent shadow colour means gift danmaku show no visible
                    // shadow.
                    danmaku.textShadowColor = Color.TRANSPARENT; // 重要：如果有描边或阴影,
                    // 不要忘了加上强度
                    mDanmakuView.addDanmaku(danmaku);
                }
            }
        });
    }
}
