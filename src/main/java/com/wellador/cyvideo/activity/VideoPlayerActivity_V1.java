/*
 * Runs the live-room screen for one room: init reads the LiveTop passed in the launch intent,
 * records it in watch history, registers for room messages, and binds and starts the room socket
 * service; portaintView then builds the video area, the four-page pager and the gift and emoji
 * dialogs. Room events arrive in handleMessage and mostly move to the UI thread with
 * runOnUiThread, while web-API replies for host and viewer info, follows and guard purchases
 * arrive in mHandler. Playback starts only when MSG_ID_GETVIEDTOKEN_SUCCESS arrives and startPlay
 * gets the URL and token from RoomModel. The chat target, the chat mode and many views are static
 * fields shared with the static toPrivateChat. onDestroy unbinds and stops the service, announces
 * the room close and unregisters the handler.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.wellador.cyvideo.activity.fragment.FansRankFragmentOnlyOne;
import com.wellador.cyvideo.activity.fragment.GiftRecordFragment;
import com.wellador.cyvideo.adapter.MainFragmentAdapter;
import com.wellador.cyvideo.adapter.NumChoose_Adapter;
import com.wellador.cyvideo.adapter.PrivateChatListAdapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.bean.ChatInfo;
import com.wellador.cyvideo.bean.EnterRoomInfo;
import com.wellador.cyvideo.bean.GiftRecord;
import com.wellador.cyvideo.bean.GuardPrice;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.SingerGuard;
import com.wellador.cyvideo.bean.UserInfo;
import com.wellador.cyvideo.bean.UserInfoBasic;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.cache.AsyncImageLoader;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.database.bll.WatchHistoryBll;
import com.wellador.cyvideo.fragment.UserListFragment;
import com.wellador.cyvideo.fragment.WorldChatFragment;
import com.wellador.cyvideo.interfacelistener.IEmojiCallback;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.log.MyLog;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginRoomService;
import com.wellador.cyvideo.model.login.NameLengthFilter;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.ShowApi;
import com.wellador.cyvideo.networker.imageLoaderModel;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.service.EnterRoomInfoTools;
import com.wellador.cyvideo.service.GiftRecordListTools;
import com.wellador.cyvideo.service.GuardPriceTools;
import com.wellador.cyvideo.service.MeCarTools;
import com.wellador.cyvideo.service.MyAttentionTools;
import com.wellador.cyvideo.service.TestFansTools;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.utils.ShowPicTxt;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BUserInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.BuyGuardRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.FollowMeRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.OpenGuardRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.utils.CommonFuncation;
import com.wellador.cyvideo.utils.CyAsynThreadPool;
import com.wellador.cyvideo.utils.DateUtil;
import com.wellador.cyvideo.utils.DialogUtil;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.cyvideo.view.EmojiView;
import com.wellador.cyvideo.view.GiftView;
import com.wellador.cyvideo.view.LiveRoomSpecialTooltipView;
import com.wellador.cyvideo.view.VideoPlayerFocusView;
import com.wellador.cyvideo.view.animations.GiftBroadcastView;
import com.wellador.cyvideo.view.animations.enums.LiveRoomAnimationType;
import com.wellador.cyvideo.view.animations.infos.LiveRoomTooltipMessage;
import com.wellador.cyvideo.weight.EnterRoomNoticeDialog;
import com.wellador.cyvideo.weight.GifMovieView;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.cyvideo.weight.PrivateChatHistoryDialog;
import com.wellador.cyvideo.weight.SingerInfoDialog;
import com.wellador.cyvideo.weight.UserInfoDialog;
import com.wellador.giftanimation.GiftAni;
import com.wellador.xiaocaobobo.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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
import tv.danmaku.ijk.media.widget.WaterWaveView;

/**
 * Acts as its own click listener for the buttons wired in setListener, initUI and showBottomTool,
 * as the message handler registered in initMessageFilter, and as the pager-parent callback handed
 * to WorldChatFragment and UserListFragment. emoji and delEmoji edit cy_et_sendmessage.
 */
@SuppressLint("DefaultLocale")
public class VideoPlayerActivity_V1 extends FragmentActivity implements
		IMediaPlayer.OnInfoListener, View.OnClickListener, IEmojiCallback, IMessageHandler,
		IViewPagerParentCallback {
	private static final String TAG = "VideoPlayerActivity_V1";
	/**
	 * Static, like the other view fields in this group, so the static toPrivateChat can reach
	 * them. Each instance overwrites them in initUI or showBottomTool, and they keep pointing at
	 * the last one.
	 */
	private static RelativeLayout bottom_ll;
	private static Button btn_private_chat_tips;// 私聊提示
	private static Button btn_videoview_private_chat_current_person;// 私聊模式下当前聊天对象
	/**
	 * Set to this in init. toPrivateChat casts it back to VideoPlayerActivity_V1 to reach
	 * loginHandler, and the dialogs, adapters and toasts use it as their context.
	 */
	public static Context context;
	private static EmojiconEditText cy_et_sendmessage;
	private static Dialog emoji_showDialog;
	private static VideoPlayerFocusView icl_live_attention;
	private static View include_videoview_private_chat;// 私聊模式包含
	private static ViewPager mPager;
	// 网络断开Dialog
	private static Dialog networkDialog;
	/**
	 * Log tag for the private-chat lines in addMsg. The send button and CY_MSG_ID_PRIVATECHAT log
	 * under the literal "privateChat" instead.
	 */
	public static final String privateChat = "privateChat";
	/**
	 * Nickname of the current private-chat partner, written together with to_uid.
	 */
	private static String to_nick;
	/**
	 * Recipient uid for private messages. toPrivateChat and goPrivateChatFragment set it, and the
	 * send button reads it.
	 */
	private static int to_uid;
	public static int signerUid = 0;
	/**
	 * Incremented each time the enter-room failure prompt is filled in and shown in handleMessage.
	 */
	private static int dialog_index = 0;
	/**
	 * Monitor taken around the networkDialog checks in the two network cases of handleMessage.
	 */
	private static Object lock = new Object();
	public static String VideoTAG = "mVideoView";
	/**
	 * Chat mode read by the send button: true sends public chat when page 0 is shown, and false
	 * sends to to_uid. Choosing a private partner sets it false; closing the private panel, from
	 * its close button or the chat button, sets it true.
	 */
	private static boolean isWorldChat = true;

	private MainFragmentAdapter adapter;
	private Animation animZoom;
	private UserInfoM bInfoM;
	private ImageView btn_close_videoview;
	private Button btn_enter_room_notice_open_detail;
	private Button btn_videoview_chat;
	private Button btn_videoview_private_chat_close;// 私聊模式下的私聊关闭按钮
	private TextView bufferingLook;
	private TextView bufferingMsg;
	private CheckBox cb_private_chat_historys;// 私聊历史
	private ImageView changeinter;
	private PrivateChatHistoryDialog chatHistoryDialog;
	private CircleImageView cimage_broadcast_gift_dialog_user;
	private ServiceConnection connection;
	private Button cy_send_btn;
	private LinearLayout emoji_btn;
	private RelativeLayout emoji_content_view;
	private View emoji_dialogView;
	private EnterRoomNoticeDialog enterNoticeDialog;
	private float enterX;
	private float enterY;
	private FansRankFragmentOnlyOne fansRankFragmentOnlyOne;
	private CheckBox fans_rank_tv;
	// 鲜花动画
	private ImageView flower_anim;
	// 鲜花
	private TextView flower_btn;
	/**
	 * Pager pages in order: world chat, user list, fans rank, gift record. onPageSelected relies
	 * on these positions.
	 */
	private ArrayList<Fragment> frglist;
	private ImageView fullscreen;
	private GiftAni giftAni;
	private GiftRecordFragment giftRecordFragment;
	private RelativeLayout gift_anim;
	// 动画
	private GiftBroadcastView gift_broadcast_view;
	private ImageView gift_btn;
	private RelativeLayout gift_content_view;
	private View gift_dialogView;
	private CheckBox gift_record_tv;
	private Dialog gift_showDialog;
	private RadioButton guard_gift;
	private WatchHistoryBll historyBll;
	private ImageView image_zhezhao;
	private UserInfoManager infoManager;
	private RadioButton intermediate;
	private RadioButton junior_btn;
	private RelativeLayout liveHeadInfo;
	private LiveTop liveTop;
	private LoadDialog loadDialog;
	private RadioButton luxury;
	private ListView lv_videoview_private_chat_content;// 私聊模式下聊天内容
	private MBitmapService mBitmapService;
	private Button mBtnSendDanmaku;
	private Button mBtnSendDanmakuTextAndImage;
	// 视频层
	private View mBufferingIndicator;
	private CheckBox mCheckBoxDanmaku;
	private IDanmakuView mDanmakuView;
	private View mMediaController;
	private BaseDanmakuParser mParser;
	private String mPath;
	private TabPageIndicator mTabPageIndicator;
	private UnderlinePageIndicator mUnderlinePageIndicator;
	private VideoView mVideoView;
	/**
	 * Selected pager page. It starts at 0 (world chat) until onPageSelected records another.
	 */
	private int mWhichPager;
	private TextView my_money;
	/**
	 * Room number parsed from the channel id in init. It goes into the service intent, the
	 * anchor-info URL, the flower poll and the follow check in recordHandler.
	 */
	private int nRoomNum;
	private NumChoose_Adapter numChoose_Adapter;
	private TextView num_tv;
	// 开通守护
	private Dialog openGuardDialog;
	private RelativeLayout pageLayout;
	private PrivateChatListAdapter priavteChatAdapter;
	private float privateChatX;
	private float privateChatY;
	private View rel_enter_room_notice;
	private View rel_gift_broadcast_animation_dialog_max;
	private LoginRoomService roomService;
	private BadgeView rose_num;
	private RelativeLayout send_rl;
	private RadioButton senior;
	private Intent serviceIntent;
	private SingerInfoDialog singerInfoDialog;
	private ScreenMannage sm;
	private List<String> strlist;
	private TextView to_recharge;
	private TextView tv_broadcast_gift_dialog_time;
	private TextView tv_enter_room_notice;
	private UInfo uInfo;
	private UserInfoDialog userInfoDialog;
	private UserListFragment userListFragment;
	private CheckBox userlist_tv;
	private RelativeLayout vedioLayout;
	private String videoPath;
	private WaterWaveView wave_view;
	private WebApi webApi;
	private WorldChatFragment worldChatFragment;
	private ImageView worldchat_redmind_iv;
	private CheckBox worldchat_tv;
	private boolean mFollowing = false;
	/**
	 * Set only by initMessageFilter, so onDestroy unregisters from MessageManager only after a
	 * registration took place.
	 */
	public boolean isfilter = false;
	/**
	 * Whether danmaku is shown. initDanMu sets it true, and the danmaku check box flips it
	 * together with hide or show.
	 */
	private boolean isDanmakuShow = false;
	Bitmap bitmap = null;
	// 主播守护列表
	private List<SingerGuard> guards = new ArrayList<SingerGuard>();
	/**
	 * Active days sent with the guard request. initOpenGuardDialog seeds it from the first price
	 * and the radio group updates it.
	 */
	private int duration = 0;
	/**
	 * Attention list of the logged-in user. Each REQUEST_MYATTENTION_DATA_SUCCESS replaces it, and
	 * setFollowStatus and setFollowStatusInUser scan it.
	 */
	private List<LiveTop> recordList = new ArrayList<LiveTop>();
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	// 获取开通价格
	private List<GuardPrice> guardPrices = new ArrayList<GuardPrice>();
	//主播id
	private int singerId = 0;
	/**
	 * Follower count from the last parsed user info. The attention view shows it, and
	 * FOLLOW_ME_SUCCESS shows it plus one.
	 */
	private int followCount = 0;
	// 关注操作是否来自视频页（否则来自用户信息框）
	private boolean isInVideo = true;
	// 点击观众头像的uid
	private int bUserId = 0;
	/**
	 * This is in seconds. It is the fallback used when the server sends "n$0"; MSG_GET_FLOWER_MAX_DATA replaces
	 * it with any non-zero arg1.
	 */
	private int timeFromService = 150;// 刷新鲜花需要的timer时间
	/**
	 * Everyone announced as entering. It only grows, and the whole list goes to enterNoticeDialog
	 * on each new entry.
	 */
	private List<EnterRoomInfo> enterRoomInfos = new ArrayList<EnterRoomInfo>();
	private String giftBroadTag = "giftBroad";
	/**
	 * How many times the current broadcast record has replayed. onAnimationEnd runs a record at 0,
	 * 1 and 2, so three runs, before moving on.
	 */
	private int currentIndex = 0;
	/**
	 * Queue of gift broadcasts. Index 0 is the record on screen, and it is removed when its three
	 * runs end.
	 */
	private List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();
	private String castView = "GiftBroadcastView";
	/**
	 * Rows of the private-chat list, shared with priavteChatAdapter through setAdapter and
	 * setList.
	 */
	private List<ChatInfo> privateChatList = new ArrayList<ChatInfo>(); // 适配器的数据
	/**
	 * Private-chat partners in order of first contact. The chat button reopens the last one, and
	 * the history dialog lists them all.
	 */
	private List<UserInfo> privateChatHistory = new ArrayList<UserInfo>();
	/**
	 * Maps a partner uid, as a string, to the nickname last stored. addMsg uses it to add each
	 * partner to privateChatHistory only once and to spot nickname changes.
	 */
	private Map<String,String> chatHistoryMap = new HashMap<String, String>(); 
	/**
	 * init checks it before starting the socket service; onStop and onRestart clear it.
	 */
	private boolean isFirstEnter = true;

	/**
	 * The layout is set first, then init prepares context and data, then portaintView builds the
	 * views, then the player listeners attach to the mVideoView found there. Each step needs the
	 * one before it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_video_videoview);
		init();
		portaintView();
		setPlayerListener();
		// Built after portaintView because enterX, enterY, privateChatX and privateChatY are read
		// from the button positions inside initUI.
		enterNoticeDialog = new EnterRoomNoticeDialog(this,enterX,enterY);
		chatHistoryDialog = new PrivateChatHistoryDialog(this,privateChatX,privateChatY);
	}

	/**
	 * Prepares non-view state: the context, the MessageManager registration, helper objects, the
	 * room from the intent with its history entry, and the socket service.
	 */
	private void init() {
		context = this;
		initMessageFilter();
		sm = new ScreenMannage(context);
		infoManager = UserInfoManager.getInstance();
		webApi = new WebApi();
		loadDialog = new LoadDialog(this);
		mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
		// The intent must carry a LiveTop under currentPlayerData. A missing extra throws in
		// addHistoryData, and a non-numeric channel id throws in parseInt below.
		liveTop = (LiveTop) getIntent().getSerializableExtra("currentPlayerData");
		addHistoryData(liveTop);
		nRoomNum = Integer.parseInt(liveTop.getChannelid());
		if (isFirstEnter) {
			Log.d(VideoTAG, "----enterRoom--onStart11111-进入房间---" + nRoomNum);
			// Starts the socket session for nRoomNum, which the line above must already have set.
			startSocketService();
		}
		// A fresh UInfo. onResume calls uInfo.init() each time the screen comes back, and its uid,
		// token and islogin feed every web request here.
		uInfo = new UInfo();
	}

	/**
	 * Wires the player callbacks. It must run after initUI has found mVideoView.
	 */
	private void setPlayerListener() {
		mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@SuppressLint("NewApi") @Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.d(VideoTAG, "-------setOnErrorListener--------what:"
						+ what + "extra" + extra);
				// On any playback error it asks RoomModel for the stream again and marks the view
				// for a first load. Returning false reports the error as not handled.
				RoomModel.getInstance().PGetStream();
				mVideoView.setFirstLoad(true);
				return false;
			}
		});
		// Completion is only logged; nothing restarts playback from here.
		mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer mp) {
				Log.d(VideoTAG, "-------setOnCompletionListener--------");

			}
		});
	}

	/**
	 * Shows an existing dialog only on a live activity. SHOW_USERINFO_BASIC_DIALOG calls it right
	 * after requesting the attention list.
	 */
	protected void showUserInfoDialog() {
		if (userInfoDialog != null && !isFinishing()) {
			userInfoDialog.show();
		}
	}

	/**
	 * Builds the portrait UI. With a host id it creates the host dialog, requests the host's user
	 * info with mHandler as the reply target, and shows the dialog. It always creates the viewer
	 * dialog, then finds views, builds the network dialog, wires listeners, attaches the
	 * private-chat adapter and sizes the tab boxes.
	 */
	private void portaintView() {
		// 主播相关
		if (!StringUtil.strIsEmpty(liveTop.getHostid())) {
			// A host id that is not numeric throws here. An empty one leaves singerId at 0, and
			// then the attention button shows a toast instead of following.
			singerId =  Integer.parseInt(liveTop.getHostid());
			singerInfoDialog = new SingerInfoDialog(this,mHandler,singerId);
			 // 根据主播id查询主播信息
			 webApi.getUserInfo(
			 String.valueOf(singerId),
			 new UserInfoRespondHandler(mHandler));
			showSingerDialog();
		}
		// 用户相关
		userInfoDialog = new UserInfoDialog(this, mHandler);
		userInfoDialog.setVideo(true);
		// initUI must run before setListener, setAdapter and adapterScreen, which use the views it
		// finds. initDialog creates networkDialog, which the network cases in handleMessage read.
		initUI();
		initDialog();
		setListener();
		setAdapter();
		adapterScreen();
	}

	/**
	 * The adapter and addMsg both hold privateChatList, so new rows only need a notify.
	 */
	private void setAdapter() {
		priavteChatAdapter = new PrivateChatListAdapter(context, privateChatList,singerId);
		lv_videoview_private_chat_content.setAdapter(priavteChatAdapter);
	}
	 /**
	  * Scans the attention list while the viewer dialog is showing. An entry equal to bUserId sets
	  * the dialog to followed and stops; each non-matching entry before it sets unfollowed. For
	  * example, entries [5, 9] with bUserId 9 write unfollowed and then followed. An empty list or
	  * a hidden dialog changes nothing, and a non-numeric entry is logged and skipped.
	  */
	 protected void setFollowStatusInUser() {
		 for (int i = 0; i < recordList.size(); i++) {
	            try {
	                int buidByFollow = Integer.parseInt(recordList.get(i).getHostid());
	                if(userInfoDialog != null && userInfoDialog.isShowing()){
            			if(bUserId == buidByFollow){
		                	userInfoDialog.setAttentionStatus(true, "已关注");
		                	return;
		                }else{
		                	userInfoDialog.setAttentionStatus(false, "关注");
		                }
	                }
	            } catch (Exception e) {
	            	MyLog.d(TAG, "---VideoPlayerActivity_V1----setFollowStatusInUser---JSONException-------"+ e.getLocalizedMessage());
	                e.printStackTrace();
	                Log.e("MeException", "catchMSG:" + e.getLocalizedMessage());
	            }
	        }
	}
	  /**
	   * Builds and shows the guard purchase dialog from guardPrices, which needs at least three
	   * entries with numeric day counts; entries 0, 1 and 2 label the three radio buttons in that
	   * order. With openGuardFirst true the button reads 开通 and sends openGuardResponse; with
	   * false it reads 续费 and sends buyGuardResponse. REQUEST_GUARD_PRICE_SUCCESS opens it with
	   * true, and the -3 open error opens it with false.
	   */
	  protected void  initOpenGuardDialog(final boolean openGuardFirst) {
	        openGuardDialog = new Dialog(context,R.style.MyNoBgDialog);
	        View openDialogView =
	                LayoutInflater.from(context).inflate(
	                        R.layout.dialog_open_guard_layout, null);
	        RadioGroup rg_mall_dialog_guard = (RadioGroup)openDialogView.findViewById(R.id.rg_mall_dialog_guard);
	         RadioButton rb_one_month = (RadioButton)openDialogView.findViewById(R.id.rb_one_month);
	         RadioButton rb_three_month = (RadioButton)openDialogView.findViewById(R.id.rb_three_month);
	         RadioButton rb_six_month = (RadioButton)openDialogView.findViewById(R.id.rb_six_month);
	          Button dialig_btn_open_guard = (Button)openDialogView.findViewById(R.id.btn_open_guard);
	           Button btn_mall_dialog_cancle = (Button)openDialogView.findViewById(R.id.btn_mall_dialog_cancle);
	            /****************************初始化尺寸开始***************************************/
	            View rel_dialog_guard_first = openDialogView.findViewById(R.id.rel_dialog_guard_first);
	            sm.RelativeLayoutParams(rel_dialog_guard_first, 0, 0, 15, 0, 0, 0);
	            rel_dialog_guard_first.setPadding(sm.changeDipWidth(15), 0, sm.changeDipWidth(15), sm.changeDipHeight(10));
	            View rel_mall_dialog_guard =openDialogView.findViewById(R.id.rel_mall_dialog_guard);
	            sm.RelativeLayoutParams(rel_mall_dialog_guard, 0, 250, 0, 0, 0, 0);
	            View image_mall_buy_guard_dialog = openDialogView.findViewById(R.id.image_mall_buy_guard_dialog);
	            sm.RelativeLayoutParams(image_mall_buy_guard_dialog, 0, 100, 25, 0, 0, 0);
	            View tv_mall_dialog_guard_car = openDialogView.findViewById(R.id.tv_mall_dialog_guard_car);
	            sm.RelativeLayoutParams(tv_mall_dialog_guard_car, 0, 0, 0, 0, 0, 50);
	            sm.RelativeLayoutParams(btn_mall_dialog_cancle, 30, 30, 0, 0, 0, 0);
	            View rel_dialog_guard_last = openDialogView.findViewById(R.id.rel_dialog_guard_last);
	            rel_dialog_guard_last.setPadding(0, 0, 0, sm.changeDipHeight(10));
	            /****************************初始化尺寸结束***************************************/
	            int rbcolor =  Color.RED;
	            // Seeds duration with the first option's days, so a purchase made without touching
	            // the radio group sends that value.
	            duration = Integer.parseInt(guardPrices.get(0).getActiveDay());
	            
	            int dur = Integer.parseInt(guardPrices.get(0).getActiveDay());
	            // Label example: price "300" with 30 days gives "300/30天". Only the price
	            // characters (0 to 3 here) are coloured red.
	            SpannableString oneMonthText = new SpannableString(guardPrices.get(0).getPrice()+"/"+dur+"天");
	            oneMonthText.setSpan(new ForegroundColorSpan(rbcolor), 0, guardPrices.get(0).getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	          
	            rb_one_month.setText(oneMonthText);
	            dur = Integer.parseInt(guardPrices.get(1).getActiveDay());
	            SpannableString threeMonthText = new SpannableString(guardPrices.get(1).getPrice()+"/"+dur+"天");
	            threeMonthText.setSpan(new ForegroundColorSpan(rbcolor), 0, guardPrices.get(1).getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            rb_three_month.setText(threeMonthText);
	            dur = Integer.parseInt(guardPrices.get(2).getActiveDay());
	            SpannableString sixMonthText = new SpannableString(guardPrices.get(2).getPrice()+"/"+dur+"天");
	            sixMonthText.setSpan(new ForegroundColorSpan(rbcolor), 0, guardPrices.get(2).getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            rb_six_month.setText(sixMonthText);

	            // Each selection copies that option's day count into duration, which the open
	            // button reads when clicked. An unknown id leaves duration unchanged.
	            rg_mall_dialog_guard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                    switch (checkedId) {
	                        case R.id.rb_one_month:
	                            duration = Integer.parseInt(guardPrices.get(0).getActiveDay());
	                            break;
	                        case R.id.rb_three_month:
	                         	duration = Integer.parseInt(guardPrices.get(1).getActiveDay());	
	                            break;
	                        case R.id.rb_six_month:
	                         	duration = Integer.parseInt(guardPrices.get(2).getActiveDay());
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

	        dialig_btn_open_guard.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The dialog closes before the request is sent. The load dialog stays up until
	                // the reply reaches mHandler (REQUEST_OPEN_GUARD_IN_LIVE_SUCCESS or
	                // REQUEST_BUY_GUARD_SUCCESS), or until REQUEST_FAIL or MSG_ID_GET_GUARD_PRICE_FAIL
	                // arrives.
	                dissmissOpenDialog();
	                if(openGuardFirst){
	                	 webApi.openGuardResponse(
	                             String.valueOf(uInfo.uid),
	                              uInfo.token,
	                             String.valueOf(singerId),
	                             String.valueOf(duration),
	                             new OpenGuardRespondHandler(mHandler));
	                }else{
	                	 webApi.buyGuardResponse(
	                             String.valueOf(uInfo.uid),
	                              uInfo.token,
	                             String.valueOf(singerId),
	                             String.valueOf(duration),
	                             new BuyGuardRespondHandler(mHandler));
	                }
	               loadDialog.show();
	            }
	        });

	        // Only the label differs between modes; the request chosen on click follows the same
	        // flag.
	        if(openGuardFirst){
	        	  dialig_btn_open_guard.setText("开通");
	        }else{
	        	  dialig_btn_open_guard.setText("续费");
	        }
	      
	        openGuardDialog.setContentView(openDialogView);
	        // Shown only while the activity is not finishing, as with the other dialogs here.
	        if(openGuardDialog != null && !isFinishing()){
	        	openGuardDialog.show();
	        }
	    }
	/**
	 * For each attention entry equal to singerId, marks the host followed on the attention view,
	 * passing followCount as the shown count. With no match nothing is written, so an earlier
	 * followed state stays. Non-numeric entries are logged and skipped.
	 */
	protected void setFollowStatus() {
        for (int i = 0; i < recordList.size(); i++) {
            try {
                int buidByFollow = Integer.parseInt(recordList.get(i).getHostid());
                if(singerId == buidByFollow){
                	icl_live_attention.doFocused(followCount);
               }
            } catch (Exception e) {
            	MyLog.d(TAG, "---VideoPlayerActivity_V1----setFollowStatus---Exception-------"+ e.getLocalizedMessage());
                e.printStackTrace();
                Log.e("MeException", "catchMSG:" + e.getLocalizedMessage());
            }
        }
	}
	/**
	 * Ends the spinner shown by the follow and guard requests. The reply and failure paths call
	 * it, and dismissal errors are caught and logged.
	 */
	protected void dissmissLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			try {
				loadDialog.dismiss();
			} catch (Exception e) {
            	MyLog.d(TAG, "---VideoPlayerActivity_V1----dissmissLoadDialog---Exception-------"+ e.getLocalizedMessage());
				e.printStackTrace();
				Log.e("MeException", "catchMSG:" + e.getLocalizedMessage());
			}
		}

	}

	/**
	 * Each listener here is this activity; onClick tells the views apart by id.
	 */
	private void setListener() {
		btn_private_chat_tips.setOnClickListener(this);// 私聊提示
		btn_videoview_chat.setOnClickListener(this);// 公聊
		btn_videoview_private_chat_close.setOnClickListener(this);// 私聊模式的私聊关闭
		btn_enter_room_notice_open_detail.setOnClickListener(this);
		vedioLayout.setOnClickListener(this);
		icl_live_attention.setOnClickListener(this);
		/** 私聊历史 **/
		cb_private_chat_historys.setOnClickListener(this);

	}

	/**
	 * Runs after initUI because it resizes views found there: the four tab check boxes and the
	 * gift animation area.
	 */
	private void adapterScreen() {
		sm.RelativeLayoutParams(worldchat_tv, 60, 18, 0, 0, 0, 0);
		sm.RelativeLayoutParams(gift_record_tv, 60, 18, 0, 0, 0, 0);
		sm.RelativeLayoutParams(userlist_tv, 60, 18, 0, 0, 0, 0);
		sm.RelativeLayoutParams(fans_rank_tv, 60, 18, 0, 0, 0, 0);
		sm.FragmentLayoutParams(gift_anim, 270, 200, 0, 0, 0, 400);

	}

	/**
	 * Inserts the room only when its channel id is not already in watch history, so reopening a
	 * room keeps a single entry.
	 */
	private void addHistoryData(LiveTop liveTop) {
		historyBll = new WatchHistoryBll(this);
		if (!historyBll.isExists(liveTop.getChannelid())) {
			historyBll.insertHistoryInfo(liveTop);
		}
	}

	/**
	 * Blocking GET with a six-second read timeout. HTTP 200 returns the whole body through
	 * readStream, and any other status returns null. As a blocking network call it must not run on
	 * the main thread, where Android throws NetworkOnMainThreadException.
	 */
	protected static byte[] getImage(String imageUrl) throws Exception {
		URL url = new URL(imageUrl);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url
				.openConnection();
		httpURLconnection.setRequestMethod("GET");
		httpURLconnection.setReadTimeout(6 * 1000);
		if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = httpURLconnection.getInputStream();
			byte[] result = readStream(in);
			in.close();
			return result;
		}
		return null;
	}

	/**
	 * Copies the stream in chunks of at most 1024 bytes until read returns -1. A 2500-byte body
	 * takes at least three reads, for example 1024, 1024 and 452.
	 */
	private static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		while (true) {
			int len = in.read(buffer);
			if (len == -1) {
				break;
			}
			outputstream.write(buffer, 0, len);
		}
		outputstream.close();
		in.close();
		return outputstream.toByteArray();
	}

	/**
	 * Only logs. Entry work happens in onCreate, and refresh work happens in onResume.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(VideoTAG, "----enterRoom--onStart11111-进入房间-isFirstEnter--"
				+ isFirstEnter);
	}

	/**
	 * Runs on the main thread, since it is created with the activity. It is given to the host and
	 * viewer dialogs, WorldChatFragment and the web-API respond handlers, so their messages all
	 * arrive here. In the reply cases msg.obj is the raw response string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Points the next attention or follow reply at the viewer dialog instead of the
			// on-video attention view.
			case RequestConstant.REQUEST_ATTENTION_INFO_IN_USERBASIC:
				isInVideo = false;
				break;
			/** 观众信息 */
			case RequestConstant.REQUEST_GET_BUSERINFO_SUCCESS: {
				// Viewer info is parsed and cached through UserInfoUtils, and its followme value,
				// which must be numeric, becomes followCount. The dialog is filled only if it is
				// already showing.
				String content = (String) msg.obj;
				bInfoM = UserParseTools.parseUser(content);
				if (bInfoM != null) {
					UserInfoUtils.addUserInfo(infoManager, bInfoM);
					followCount = Integer.parseInt(bInfoM.getFollowme());
					if (userInfoDialog != null && userInfoDialog.isShowing()) {
						userInfoDialog.setUserInfo(bInfoM);
					}
				}
				break;
			}
			/** 点击观众，显示观众信息 */
			case RequestConstant.SHOW_USERINFO_BASIC_DIALOG:
				isInVideo = false;
				// msg.obj must be a uid whose toString parses as int. The attention-list reply
				// then arrives as REQUEST_MYATTENTION_DATA_SUCCESS with isInVideo false.
				bUserId =Integer.parseInt( msg.obj.toString());
				 webApi.getMyAttention(
		                 uInfo.uid,
		                 new MyAttentionRespondHandler(mHandler));
				 // Shown right away. Its follow state is written only when setFollowStatusInUser
				 // later finds it showing.
				 showUserInfoDialog();
				break;
			// Closes the host dialog on request. A failure while the window is going away is
			// caught and logged.
			case RequestConstant.CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG:
				if( singerInfoDialog != null && singerInfoDialog.isShowing() && !isFinishing()){
            		try {
            			singerInfoDialog.dismiss();
            		}catch (Exception e) {
                    	MyLog.d(TAG, "---VideoPlayerActivity_V1----CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG---JSONException-------"+ e.getLocalizedMessage());
            			e.printStackTrace();
            			Log.e("MeException", "catchMSG:"+e.getLocalizedMessage());
            		}
            	}
				break;
			// Lets another component holding mHandler close this screen.
			case RequestConstant.CLOSE_VIDEO_VIEW_EXTERNAL:
				finish();
				break;
			/** 直播间开通守护返回 */
			case RequestConstant.REQUEST_OPEN_GUARD_IN_LIVE_SUCCESS: {
				// Open-guard reply. Success shows the end time. error_code -1 asks for login, -2
				// asks the user to top up, and -3 shows a toast and reopens the dialog in renewal
				// mode, so the next click sends buyGuardResponse. Other codes only close the
				// spinner.
				dissmissLoadDialog();
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    boolean flag = jsonObject.getBoolean("success");
                    if (flag) {
                    	if(!isFinishing()){
                        	showBuySuccessDialog(jsonObject.getString("endtime"));
                    	}
                    } else {
                        int error_code = jsonObject.getInt("error_code");
                        if (error_code == -1) {
                            Toast.makeText(context,getResources().getString(R.string.xiu_msg_please_login), Toast.LENGTH_SHORT).show();
                        } else if (error_code == -2) {
                            Toast.makeText(context,getResources().getString(R.string.xiu_msg_topup_first), Toast.LENGTH_SHORT).show();
                        } else if (error_code == -3) {
                            Toast.makeText(context,getResources().getString(R.string.toast_live_open_guard_str), Toast.LENGTH_SHORT).show();
                            if(!isFinishing()){
                            	initOpenGuardDialog(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                	MyLog.d(TAG, "---VideoPlayerActivity_V1----REQUEST_OPEN_GUARD_IN_LIVE_SUCCESS---JSONException-------"+ e.getLocalizedMessage());
                    e.printStackTrace();
					Log.e("MeException", "catchMSG:"+e.getLocalizedMessage());
                }
				break;
			}
			/** 取消关注返回 */
			case RequestConstant.UN_FOLLOW_ME_SUCCESS:
				// After a successful unfollow of a loaded viewer, the dialog shows 关注, and the
				// viewer's info and the attention list are both fetched again so the count and
				// state come from the server.
				try {
					JSONObject jsonObject = new JSONObject(
							(String) msg.obj);
					boolean flag = jsonObject
							.getBoolean("success");
					if (flag) {
						if (bInfoM != null && bUserId != 0) {
							userInfoDialog.setAttentionStatus(false, "关注");
			            	webApi.getUserInfo(String.valueOf(bUserId), new BUserInfoRespondHandler(mHandler));
			            	webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
						}
					}
				} catch (JSONException e) {
	            	MyLog.d(TAG, "---VideoPlayerActivity_V1----UN_FOLLOW_ME_SUCCESS---JSONException-------"+ e.getLocalizedMessage());
					e.printStackTrace();
					Log.e("MeException", "catchMSG:"+e.getLocalizedMessage());
				}
				break;
			/** 关注返回 */
			case RequestConstant.FOLLOW_ME_SUCCESS:
				try {
					JSONObject jsonObject = new JSONObject(
							(String) msg.obj);
					boolean flag = jsonObject
							.getBoolean("success");
					if (flag) {
						// isInVideo is set true only by the attention button and false by
						// REQUEST_ATTENTION_INFO_IN_USERBASIC and SHOW_USERINFO_BASIC_DIALOG. It decides whether a
						// follow success bumps the on-video counter or refreshes the viewer dialog.
						if (isInVideo) {
							// The counter shown is followCount + 1. followCount is whatever the
							// last parsed user info held, from the viewer or host info reply.
							icl_live_attention.doFocusSuccess(followCount+1);
						} else if (bInfoM != null && bUserId != 0) {
							userInfoDialog.setAttentionStatus(true, "已关注");
			            	webApi.getUserInfo(String.valueOf(bUserId), new BUserInfoRespondHandler(mHandler));
			            	webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("MeException", "catchMSG:"+e.getLocalizedMessage());
	            	MyLog.d(TAG, "---VideoPlayerActivity_V1----FOLLOW_ME_SUCCESS---JSONException-------"+ e.getLocalizedMessage());
				}
				// Dismissed after either branch and after a parse failure, closing the spinner
				// that the attention button showed.
				dissmissLoadDialog();
				break;
			/** 续费守护返回 */
			case RequestConstant.REQUEST_BUY_GUARD_SUCCESS: {
				// Renewal reply. Success shows the end time; -1 and -4 show a login failure, -2
				// shows insufficient balance, and other codes show nothing.
				dissmissLoadDialog();
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getBoolean("success")) {
						showBuySuccessDialog(jsonObject.getString("endtime"));
					} else {
						int error_code = jsonObject.getInt("error_code");
						if (error_code == -1) {
							Toast.makeText(context, "登录验证失败", Toast.LENGTH_SHORT).show();
						} else if (error_code == -2) {
							Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
						} else if (error_code == -4) {
							Toast.makeText(context, "登录验证失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					MyLog.d(TAG, "---VideoPlayerActivity_V1----mHandler---JSONException-------"+ e.getLocalizedMessage());
					e.printStackTrace();
					Log.e("MeException", "catchMSG:"+e.getLocalizedMessage());
				}
				break;
			}
			/** 守护价格 */
			case RequestConstant.REQUEST_GUARD_PRICE_SUCCESS: {
				 // New prices replace guardPrices and open the dialog in first-open mode. The list
				 // must have the three entries that initOpenGuardDialog reads.
				 String guardPricecontent = (String)msg.obj;
				 guardPrices = GuardPriceTools.parseGuard(guardPricecontent);
				 if(!isFinishing()){
					 initOpenGuardDialog(true);
				 }
				break;
			}
			// The viewer's car list, shown only if the viewer dialog is open.
			case RequestConstant.REQUEST_GET_CAR_IN_ROOM_SUCCESS: {
				 String CarListContent = (String)msg.obj;
	               carInfos = MeCarTools.parseMeCar(CarListContent);
	               if(userInfoDialog != null && userInfoDialog.isShowing()){
	            	   userInfoDialog.setCarInfo(carInfos);
	               }
				break;
			}
			/** 主播信息 */
			case RequestConstant.REQUEST_GET_USERINFO_SUCCESS: {
				String content = (String) msg.obj;
				bInfoM = UserParseTools.parseUser(content);
				// The list is cleared before being refetched. Until the attention list reply replaces it,
				// setFollowStatus sees no follows rather than those of a previous fetch.
				if (uInfo != null && uInfo.islogin) {
					if (recordList != null) {
						recordList.clear();
					}
					webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
				}
				// Host info is cached, and its followme count becomes followCount for the
				// attention view. The host dialog is refreshed only when it is open.
				if (bInfoM != null) {
					UserInfoUtils.addUserInfo(infoManager, bInfoM);
					followCount = Integer.parseInt(bInfoM.getFollowme());
					if (singerInfoDialog != null && singerInfoDialog.isShowing()) {
						singerInfoDialog.setSingerInfo(bInfoM);
					}
				}
				break;
			}
			/** 我的关注列表 */
			case RequestConstant.REQUEST_MYATTENTION_DATA_SUCCESS: {
				String RecordeContent = (String)msg.obj;
				// isInVideo decides whose follow state the new list updates. When true it is the
				// singer on the video view; when false it is the viewer in userInfoDialog, set by
				// REQUEST_ATTENTION_INFO_IN_USERBASIC and SHOW_USERINFO_BASIC_DIALOG.
				recordList = MyAttentionTools.parseMyAttention(RecordeContent);
				// A null parse result skips both follow updates.
				if(isInVideo){
					  if(recordList != null){
			            	setFollowStatus();
			            }
				}else{
		              if(recordList != null){
		            	  setFollowStatusInUser();
		              }
				}
				break;
			}
			case RequestConstant.REQUEST_SINGER_INFO_BY_SID_SUCCESS: {
				  // When the result has a basic uid, singerId is overwritten with it.
				  String singerContent = (String)msg.obj;
	              bInfoM = UserParseTools.parseUser(singerContent);
	               if(bInfoM != null){
	            	   UserInfoUtils.addUserInfo(infoManager, bInfoM);
	            	   if(bInfoM.getUserInfoBasic() != null){
	            		   singerId = Integer.parseInt(bInfoM.getUserInfoBasic().getUid());
	            	   }
	               }
				break;
			}
			// A failed request only closes the spinner; no message is shown.
			case RequestConstant.REQUEST_FAIL:
				dissmissLoadDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runnable body for initPlayerInfo, which runs it on a new thread.
	 */
	Thread networkTask = new Thread() {
		@Override
		public void run() {
			// For example, room 1234 gives Api.BaseRequestUrl followed by
			// business/mobile/api/getAnchorInfo?sid=1234.
			String httpUrl = Api.BaseRequestUrl
					+ "business/mobile/api/getAnchorInfo?sid="
					+ nRoomNum;
			// This runs on whatever thread started networkTask. Only a reply with "success" true
			// is forwarded, as CY_MSG_ID_UPDATE_SINGLEINFO carrying the JSONObject.
			TwitterRestClient.get(httpUrl, null, jsonHandler);
		}
	};

	/**
	 * Reply for the anchor-info request in networkTask. A reply without a success key throws
	 * JSONException, which is logged.
	 */
	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				boolean states = response.getBoolean("success");
				if (states) {
					Message msg = new Message();
					msg.what = MessageId.CY_MSG_ID_UPDATE_SINGLEINFO;
					msg.obj = response;
					MessageManager.getInstance().sendMessage(msg);
				}
			} catch (JSONException e) {
				MyLog.d(TAG, "---VideoPlayerActivity_V1----jsonHandler---Exception-------"+ e.getLocalizedMessage());
				e.printStackTrace();
				LogHelper.e(TAG, "MessageId.CY_MSG_ID_UPDATE_SINGLEINFO, msg:"+e.getLocalizedMessage());
			}
		}
	};

	/**
	 * 登录提示
	 */
	@SuppressLint("HandlerLeak")
	Handler loginHandler = new Handler() {
		// What 1 opens LoginDialogActivity. The logged-out paths in onClick, goPrivateChatFragment
		// and toPrivateChat all send 1, and any other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 用户没有登录，弹出登陆登陆注册
				Intent intent = new Intent(VideoPlayerActivity_V1.this,
						LoginDialogActivity.class);
				VideoPlayerActivity_V1.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Follow check by room. An empty list leaves mFollowing as it is, and onResume resets it to
	 * false. A missing list key throws JSONException, which is logged.
	 */
	JsonHttpResponseHandler recordHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				JSONArray list = response.getJSONArray("list");
				if (list != null && list.length() != 0) {
					int length = list.length();
					for (int i = 0; i < length; i++) {
						// Each entry must be a JSON array that holds the channel id first.
						JSONArray obj = (JSONArray) list.get(i);
						// Element 0 of each entry is the channel id. The first match sends CY_MSG_ID_FOLLOW_SUCCESS,
						// sets mFollowing and stops scanning.
						String cid = obj.get(0).toString();
						obj.get(1).toString();
						// 已关注当前房间
						if (Integer.parseInt(cid) == nRoomNum) {
							MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_FOLLOW_SUCCESS);
							mFollowing = true;
							return;
						}
					}
				}
			} catch (JSONException e) {
				MyLog.d(TAG, "---VideoPlayerActivity_V1----recordHandler---Exception-------"+ e.getLocalizedMessage());
				LogHelper.e(TAG, "MessageId.CY_MSG_ID_FOLLOW_SUCCESS, msg:"+e.getLocalizedMessage());
			}
		}
	};

	/**
	 * Puts nRoomNum in the roomNum extra, binds with BIND_AUTO_CREATE and also starts the service,
	 * so the service runs as a started service until onDestroy calls stopService. roomService is
	 * set once the binding connects. The reload prompt calls this again to retry.
	 */
	private void startSocketService() {
		serviceIntent = new Intent();
		serviceIntent.putExtra("roomNum", nRoomNum);
		serviceIntent.setAction("com.startVideo.LoginRoomService");
		connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder must be a LoginRoomService.LoginRoomBinder; the cast fails otherwise.
				roomService = ((LoginRoomService.LoginRoomBinder) service)
						.getService();
			}
		};
		context.bindService(serviceIntent, connection, BIND_AUTO_CREATE);
		startService(serviceIntent);
	}

	/**
	 * Each return to the screen refreshes login state through uInfo.init, resumes danmaku paused
	 * in onPause, and resets mFollowing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(VideoTAG, "----enterRoom--onResume-进入房间---" + nRoomNum);
		uInfo.init();
		if (mDanmakuView != null && mDanmakuView.isPrepared()
				&& mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
		mFollowing = false;
	}
	/**
	 * Clears the flag to mark that the screen has been left once; super is called afterwards.
	 */
	@Override
	protected void onStop() {
		isFirstEnter = false;
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isFirstEnter = false;
	}
	/**
	 * Pauses danmaku only once it is prepared; onResume resumes it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	/**
	 * Registers this activity with MessageManager for the ids below; a new case in handleMessage
	 * also needs its id added here. It is called first in init, before the socket service starts.
	 */
	private void initMessageFilter() {
		isfilter = true;
		MessageFilter fileter = new MessageFilter();
		fileter.addMessageId(MessageId.CY_MSG_ID_PUSHSESSDATA);
		fileter.addMessageId(MessageId.CY_MSG_ID_SENDFLOWERSUCCESS);
		fileter.addMessageId(MessageId.CY_MSG_ID_SENDFLOWERFAIL);
		fileter.addMessageId(MessageId.CY_MSG_ID_SENDGIFTSUCCESS);
		fileter.addMessageId(MessageId.CY_MSG_ID_SENDGIFTFAIL);
		fileter.addMessageId(MessageId.CY_MSG_ID_WORLDMSG_RESP);
		fileter.addMessageId(MessageId.CY_MSG_ID_PRIVATEMSG_RESP);
		// 轮询得到主播信息
		fileter.addMessageId(MessageId.CY_MSG_ID_UPDATE_SINGLEINFO);
		fileter.addMessageId(MessageId.CY_MSG_ID_UPDATE_RSINGER);
		fileter.addMessageId(MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS);
		fileter.addMessageId(MessageId.MSG_ID_GETVIEDTOKEN_ERROR);
		fileter.addMessageId(MessageId.CY_MSG_ID_PRIVATECHAT);
		fileter.addMessageId(MessageId.CY_MSG_ID_FOLLOW_SUCCESS);
		fileter.addMessageId(MessageId.CY_MSG_ID_UNFOLLOW_SUCCESS);
		fileter.addMessageId(MessageId.CY_MSG_ID_UPDATE_TOKEN);
		fileter.addMessageId(MessageId.MSG_ID_CLEAR_COMBOX);
		fileter.addMessageId(MessageId.CY_MSG_ID_NET_UNAVAILABLE);
		fileter.addMessageId(MessageId.CY_MSG_ID_ENTERROOM_RELOAD);
		fileter.addMessageId(MessageId.MSG_ID_QUITROOM);
		fileter.addMessageId(MessageId.MSG_ID_GET_SINGER_GUARD_SUCCESS);
		fileter.addMessageId(MessageId.MSG_ID_GET_SINGER_GUARD_FAIL);
		fileter.addMessageId(MessageId.MSG_ID_GET_GUARD_PRICE_SUCCESS);
		fileter.addMessageId(MessageId.MSG_ID_GET_GUARD_PRICE_FAIL);
		fileter.addMessageId(MessageId.MSG_ID_OPEN_GUARD_SUCCESS);
		fileter.addMessageId(MessageId.MSG_ID_OPEN_GUARD_FAIL);
		fileter.addMessageId(MessageId.MSG_ID_GET_FANS_RANK_SUCCESS);
		fileter.addMessageId(MessageId.MSG_ID_BROADCAST_PLAYGIFTANI);
		fileter.addMessageId(MessageId.MSG_ID_BROADCAST_CARINFO);
		fileter.addMessageId(MessageId.MSG_ID_BROADCAST_SENDGIFT);
		fileter.addMessageId(MessageId.MSG_GET_FLOWER_MAX_DATA);
		fileter.addMessageId(MessageId.MSG_GET_FLOWER_NUMBER);
		fileter.addMessageId(MessageId.MSG_ENTER_ROOM_ALL_MESSAGE);
		fileter.addMessageId(MessageId.MSG_SEND_GIFT_BROAD_CAST_TO_ALL);
		MessageManager.getInstance().registMessageHandler(this, fileter);
	}

	/**
	 * Finds and sizes the views. In portrait it builds the pager pages, indicators and bottom
	 * tools; for a landscape request it hides the pager and bottom bar instead.
	 */
	private void initUI() {
		/** 私聊 **/
		btn_private_chat_tips = (Button) findViewById(R.id.btn_private_chat_tips);// 私聊提示
		btn_videoview_private_chat_current_person = (Button) findViewById(R.id.btn_videoview_private_chat_current_person);// 私聊当前聊天对象
		lv_videoview_private_chat_content = (ListView) findViewById(R.id.lv_videoview_private_chat_content);// 私聊聊天内容
		btn_videoview_chat = (Button) findViewById(R.id.btn_videoview_chat);// 公聊按钮
		btn_videoview_private_chat_close = (Button) findViewById(R.id.btn_videoview_private_chat_close);// 关闭私聊
		include_videoview_private_chat = findViewById(R.id.include_videoview_private_chat);// 直播状态下的私聊状态
		cb_private_chat_historys = (CheckBox) findViewById(R.id.cb_videoview_private_chat_current_person_right);// 私聊历史
		// These positions are read here, during onCreate, and feed PrivateChatHistoryDialog.
		privateChatX = cb_private_chat_historys.getX();
		privateChatY = cb_private_chat_historys.getY();
		sm.RelativeLayoutParams(include_videoview_private_chat, 0, 279, 0, 0,
				0, 0);
		/*** 【礼物广播】 ***/
		// 动画Dialog
		rel_gift_broadcast_animation_dialog_max = findViewById(R.id.rel_gift_broadcast_animation_dialog_max);
		tv_broadcast_gift_dialog_time = (TextView) findViewById(R.id.tv_broadcast_gift_dialog_time);
		cimage_broadcast_gift_dialog_user = (CircleImageView) findViewById(R.id.cimage_broadcast_gift_dialog_user);
		gift_broadcast_view = (GiftBroadcastView) findViewById(R.id.gift_broadcast_view);
		// The listener needs gift_broadcast_view, found on the line above.
		setAnimation();

		image_zhezhao = (ImageView) findViewById(R.id.image_zhezhao);
		/***** 【进入房间】 ******/
		rel_enter_room_notice = findViewById(R.id.rel_enter_room_notice);
		tv_enter_room_notice = (TextView) findViewById(R.id.tv_enter_room_notice);
		btn_enter_room_notice_open_detail = (Button) findViewById(R.id.btn_enter_room_notice_open_detail);
		enterX = btn_enter_room_notice_open_detail.getX();
		enterY = btn_enter_room_notice_open_detail.getY();
		/***** 【关注】 ******/
		icl_live_attention = (VideoPlayerFocusView) findViewById(R.id.icl_live_attention);
		sm.FragmentLayoutParams(icl_live_attention, 80, 80, 190, 0, 0, 0);
		btn_close_videoview = (ImageView) findViewById(R.id.btn_close_videoview);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mPager = (ViewPager) findViewById(R.id.cy_float_main_pager);
		pageLayout = (RelativeLayout) findViewById(R.id.videoview_page_layout);
		vedioLayout = (RelativeLayout) findViewById(R.id.vedio_layout);
		sm.LinearLayoutParams(vedioLayout, 0, 213, 0, 0, 0, 0);
		mBufferingIndicator = findViewById(R.id.buffering_indicator);
		bufferingMsg = (TextView) findViewById(R.id.buffering_msg);
		bufferingLook = (TextView) findViewById(R.id.buffering_look);
		wave_view = (WaterWaveView) findViewById(R.id.wave_view);
		wave_view
				.setText(getResources().getString(R.string.video_loading_text_msg));
		wave_view.setVisibility(View.VISIBLE);
		// The loading wave runs until playback. startPlay passes it to the video view, and
		// showNoneRoom stops and hides it.
		wave_view.startWave();
		bottom_ll = (RelativeLayout) findViewById(R.id.bottom_ll);
		gift_anim = (RelativeLayout) findViewById(R.id.gift_anim);
		// GiftAni draws into gift_anim. MSG_ID_BROADCAST_PLAYGIFTANI makes that area visible
		// before playing.
		giftAni = new GiftAni(gift_anim);
		flower_anim = (ImageView) findViewById(R.id.flower_anim);
		animZoom = AnimationUtils.loadAnimation(this,R.anim.cy_scale_zoom);
		worldchat_redmind_iv = (ImageView) findViewById(R.id.worldchat_redmind_iv);
		gift_record_tv = (CheckBox) findViewById(R.id.gift_record_tv);
		worldchat_tv = (CheckBox) findViewById(R.id.worldchat_tv);
		userlist_tv = (CheckBox) findViewById(R.id.userlist_tv);
		fans_rank_tv = (CheckBox) findViewById(R.id.fans_rank_tv);
		liveHeadInfo = (RelativeLayout) findViewById(R.id.top_info);
		fullscreen = (ImageView) findViewById(R.id.fullscreen_btn);
		sm.RelativeLayoutParams(fullscreen, 40, 40, 0, 0, 0, 10);
		fullscreen.setOnClickListener(this);

		/* 不同方向显示不同的内容 */
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Consumes every touch on the video surface by returning true. When the finger lifts,
			// it shows the header, the fullscreen button and the host dialog through
			// onTouchPlayerInfo.
			mVideoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (v.getId()) {
					case R.id.surface_view:
						if (e.getAction() == MotionEvent.ACTION_UP) {
							onTouchPlayerInfo();
						}
						break;
					}
					return true;
				}
			});

			// Pages are added in the order onPageSelected expects: world chat, user list, fans
			// rank, gift record.
			worldChatFragment = new WorldChatFragment(mHandler);
			worldChatFragment.setViewPagerParentCallback(this);
			userListFragment = new UserListFragment();
			userListFragment.setViewPagerParentCallback(this);
			fansRankFragmentOnlyOne = new FansRankFragmentOnlyOne();
			giftRecordFragment = new GiftRecordFragment(String.valueOf(nRoomNum));

			frglist = new ArrayList<Fragment>();
			frglist.add(worldChatFragment);
			frglist.add(userListFragment);
			frglist.add(fansRankFragmentOnlyOne);
			frglist.add(giftRecordFragment);
			adapter = new MainFragmentAdapter(getSupportFragmentManager(),
					frglist);
			mPager.setAdapter(adapter);
			// A limit of 3 with four pages keeps every fragment alive, so switching tabs does not
			// rebuild them.
			mPager.setOffscreenPageLimit(3);
			mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
			mTabPageIndicator.setViewPager(mPager);
			mUnderlinePageIndicator = (UnderlinePageIndicator) findViewById(R.id.underline_indicator);
			mUnderlinePageIndicator.setViewPager(mPager);
			mUnderlinePageIndicator.setFades(false);
			// The tab indicator passes page events on to the underline indicator, whose listener
			// below receives them.
			mTabPageIndicator
					.setOnPageChangeListener(mUnderlinePageIndicator);
			mUnderlinePageIndicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// Only page 0 shows the bottom input bar, plus the notice strip when
							// there are entries in enterRoomInfos. mWhichPager is recorded last
							// and read by the send button, CY_MSG_ID_WORLDMSG_RESP and
							// MSG_ENTER_ROOM_ALL_MESSAGE.
							if (position == 0) {
								worldchat_tv.setChecked(true);
								userlist_tv.setChecked(false);
								fans_rank_tv.setChecked(false);
								gift_record_tv.setChecked(false);
								bottom_ll.setVisibility(View.VISIBLE);
								if(enterRoomInfos.size()>0)
								{
								rel_enter_room_notice.setVisibility(View.VISIBLE);
								}
								worldchat_redmind_iv.setVisibility(View.INVISIBLE);
								VideoPlayerActivity_V1.cy_et_sendmessage.setHint("");
							}  else if (position == 1) {
								worldchat_tv.setChecked(false);
								userlist_tv.setChecked(true);
								fans_rank_tv.setChecked(false);
								gift_record_tv.setChecked(false);
								bottom_ll.setVisibility(View.INVISIBLE);
								rel_enter_room_notice.setVisibility(View.GONE);
							} else if (position == 2) {
								// Selecting page 2 (the fans rank) asks RoomModel for the fans rank each time.
								RoomModel.getInstance().getFansRank();
								worldchat_tv.setChecked(false);
								userlist_tv.setChecked(false);
								fans_rank_tv.setChecked(true);
								gift_record_tv.setChecked(false);
								rel_enter_room_notice.setVisibility(View.GONE);
								bottom_ll.setVisibility(View.INVISIBLE);
							} else if (position == 3) {
								worldchat_tv.setChecked(false);
								userlist_tv.setChecked(false);
								fans_rank_tv.setChecked(false);
								gift_record_tv.setChecked(true);
								rel_enter_room_notice.setVisibility(View.GONE);
								bottom_ll.setVisibility(View.INVISIBLE);
							}
							mWhichPager = position;
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(
								int state) {
						}
					});
			// The dialogs are built only on a live activity. The send button and the emoji and
			// gift cases in onClick need them.
			if(!isFinishing()){
				showBottomTool();
			}
			showPlayerInfo();
		} else {
			// A landscape request hides the pager and bottom bar and lets the video area wrap its
			// content.
			bottom_ll.setVisibility(View.GONE);
			pageLayout.setVisibility(View.GONE);
			WindowManager wm = this.getWindowManager();
			wm.getDefaultDisplay().getWidth();
			wm.getDefaultDisplay().getHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vedioLayout.setLayoutParams(params);
		}

	}

	/**** 【礼物广播】动画 ******/
	private void setAnimation() {
		/** 礼物广播 **/
		gift_broadcast_view
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						Log.d(castView, "----开始动画---->");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						Log.d(castView, "----重复--动画---->");
					}

					// Replays each record three times. For example, with records A and B queued, A
					// runs three times and is removed, then B runs three times, and after B is
					// removed the panel hides: six runs in all.
					@Override
					public void onAnimationEnd(Animation animation) {
						gift_broadcast_view.setVisibility(View.VISIBLE);
						Log.d(castView, "----结束--动画---->");
						if (currentIndex < 2) {
							Log.d(castView, "----currentIndex---->"
									+ currentIndex);
							currentIndex++;
							gift_broadcast_view.startAnimation();
						} else if (giftRecords.size() > 1
								&& currentIndex == 2) {
							Log.d(castView, "----currentIndex---->"
									+ currentIndex);
							giftRecords.remove(0);
							currentIndex = 0;
							gift_broadcast_view.setData(giftRecords.get(0));
							gift_broadcast_view.startAnimation();
						} else if (giftRecords.size() <= 1
								&& currentIndex == 2) {
							Log.d(castView, "----currentIndex---->"
									+ currentIndex);
							// currentIndex is reset to 0 before the panel goes INVISIBLE. setData
							// depends on this, because the next record (MSG_SEND_GIFT_BROAD_CAST_TO_ALL with the panel
							// INVISIBLE) starts without resetting the index.
							giftRecords.remove(0);
							currentIndex = 0;
							rel_gift_broadcast_animation_dialog_max.setVisibility(View.INVISIBLE);
						} 
					}
				});
	}

	/**
	 * Shown when the room has no stream. The message and hint appear, and the loading wave stops.
	 */
	public void showNoneRoom() {
		bufferingMsg.setVisibility(View.VISIBLE);
		bufferingLook.setVisibility(View.VISIBLE);
		wave_view.stopWave();
		wave_view.setVisibility(View.GONE);

	}

	/**
	 * Inflates the gift and emoji layouts, creates both bottom dialogs through DialogUtil, and
	 * wires the send, emoji toggle, quantity and flower controls. cy_et_sendmessage is static, so
	 * the private-chat hints from toPrivateChat and goPrivateChatFragment land in the field this
	 * call set.
	 */
	public void showBottomTool() {
		/** 底部Dialog **/
		gift_dialogView = LayoutInflater.from(context).inflate(
				R.layout.pop_gift, null);
		junior_btn = (RadioButton) gift_dialogView.findViewById(R.id.junior);
		senior = (RadioButton) gift_dialogView.findViewById(R.id.senior);
		intermediate = (RadioButton) gift_dialogView
				.findViewById(R.id.intermediate);
		luxury = (RadioButton) gift_dialogView.findViewById(R.id.luxury);
		guard_gift = (RadioButton) gift_dialogView
				.findViewById(R.id.guard_gift);
		emoji_dialogView = LayoutInflater.from(context).inflate(
				R.layout.pop_emoji, null);
		cy_et_sendmessage = (EmojiconEditText) emoji_dialogView
				.findViewById(R.id.cy_et_sendmessage);
		cy_et_sendmessage
				.setFilters(new InputFilter[] { new NameLengthFilter(40) });
		num_tv = (TextView) gift_dialogView.findViewById(R.id.num_tv);
		my_money = (TextView) gift_dialogView.findViewById(R.id.my_money);
		to_recharge = (TextView) gift_dialogView.findViewById(R.id.to_recharge);
		to_recharge.setOnClickListener(this);
		changeinter = (ImageView) emoji_dialogView
				.findViewById(R.id.changeinter);
		emoji_content_view = (RelativeLayout) emoji_dialogView.findViewById(R.id.emoji_content_view);
		View lin_emoji_max = emoji_dialogView.findViewById(R.id.lin_emoji_max);
		sm.LinearLayoutParams(lin_emoji_max, 0, 240, 0, 0, 0, 0);
		sm.LinearLayoutParams(emoji_content_view ,0, 220, 0, 0, 0, 0);
		cy_send_btn = (Button) emoji_dialogView.findViewById(R.id.cy_send_btn);
		// Toggles between the emoji panel and the keyboard. A visible panel is hidden, the dialog
		// shrunk and the keyboard shown; a hidden panel is shown, the dialog enlarged and the
		// keyboard hidden. The icon shows the mode a tap switches to.
		changeinter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(emoji_content_view.getVisibility() != View.INVISIBLE)
					{
						emoji_content_view.setVisibility(View.INVISIBLE);
						DialogUtil.ResizeDialog(context,
								sm.changePixHeight(90), emoji_showDialog);
						changeinter.setBackgroundResource(R.drawable.expression);
						// 弹出键盘
						CommonFuncation.showInputMethodForQuery(context, VideoPlayerActivity_V1.cy_et_sendmessage);
					}else if(emoji_content_view.getVisibility() == View.INVISIBLE)
					{
						emoji_content_view.setVisibility(View.VISIBLE);
						DialogUtil.ResizeDialog(context,
								sm.changePixHeight(400), emoji_showDialog);
						changeinter.setBackgroundResource(R.drawable.keyboard);
						CommonFuncation.hideInputMethod(context, VideoPlayerActivity_V1.cy_et_sendmessage);
				}
			}
		});
		// Touching the text hides the panel and shrinks the dialog. Returning false lets the field
		// still take focus and place the cursor.
		cy_et_sendmessage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emoji_content_view.setVisibility(View.INVISIBLE);
				DialogUtil.ResizeDialog(context, sm.changePixHeight(100),
						emoji_showDialog);
				changeinter.setBackgroundResource(R.drawable.expression);
				return false;
			}
		});
		// Sends public chat only on page 0 with isWorldChat true; any other page, or private mode,
		// sends to to_uid. Text that is blank after trim is not sent, but untrimmed text is what
		// goes out. A private message is also echoed locally through addMsg with toMe false,
		// because CY_MSG_ID_PRIVATEMSG_RESP skips messages from this user.
		cy_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
							// 普通聊天消息
							if (mWhichPager == 0 && isWorldChat) {
								Log.d("privateChat","发送公聊消息-hahahahlk1111111->"
												+ to_uid);
								if (!VideoPlayerActivity_V1.cy_et_sendmessage
										.getText().toString().trim()
										.equals("")) {
									RoomModel
											.getInstance()
											.sendWorldMsg(
													""
															+ VideoPlayerActivity_V1.cy_et_sendmessage
																	.getText()
																	.toString());
									VideoPlayerActivity_V1.cy_et_sendmessage.setText("");
								}

							} else {
								Log.d("privateChat","发送私聊消息-hahahah->"
												+ to_uid);
								// 私聊消息
								if (!VideoPlayerActivity_V1.cy_et_sendmessage
										.getText().toString().trim()
										.equals("")) {
									RoomModel
											.getInstance()
											.sendPrivateMsg(
													VideoPlayerActivity_V1.cy_et_sendmessage
													.getText()
													.toString(),
													to_uid);
									Protocol.PPrivateChatText pPrivateChatText = new Protocol.PPrivateChatText();
									pPrivateChatText.from_uid = RoomModel
											.getInstance().getUID();
									pPrivateChatText.to_uid = to_uid;
									pPrivateChatText.msg_text = VideoPlayerActivity_V1.cy_et_sendmessage
											.getText().toString();
									addMsg(pPrivateChatText, false);
									VideoPlayerActivity_V1.cy_et_sendmessage.setText("");
								}
							}
						}
		});
		gift_showDialog = DialogUtil.showDialog(context, "", gift_dialogView,
				0, 630);
		emoji_showDialog = DialogUtil.showDialog(context, "", emoji_dialogView,
				0, 440);
		gift_btn = (ImageView) findViewById(R.id.image_live_bottom_gift);
		gift_btn.setOnClickListener(this);
		emoji_btn = (LinearLayout) findViewById(R.id.emoji_btn);
		emoji_btn.setOnClickListener(this);
		flower_btn = (TextView) findViewById(R.id.flower_btn);
		flower_btn.setOnClickListener(this);

		// The badge starts at "0", so no flower can be sent until MSG_GET_FLOWER_NUMBER supplies a count.
		rose_num = new BadgeView(this, flower_btn);
		rose_num.setText("0");
		rose_num.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		rose_num.show();
		// Quantity choices for the popup. It starts as just "1", and the num_rl handler rebuilds
		// it for the selected gift.
		strlist = new ArrayList<String>();
		strlist.add("1");
		numChoose_Adapter = new NumChoose_Adapter(context, strlist);
		gift_content_view = (RelativeLayout) gift_dialogView.findViewById(R.id.content_view);
		
		// Both content areas are cleared before the emoji view is added, so only one EmojiView
		// sits in the panel. The gift area is filled when the gift button is tapped.
		gift_content_view.removeAllViews();
		emoji_content_view.removeAllViews();
		if (!isFinishing()) {
			emoji_content_view.addView(new EmojiView(this));
		}
	}

	/**
	 * Detaches the video view and reattaches it at its old index, keeping its place in the layout.
	 * It then hands the view the buffering indicator, the wave and the cover image before setting
	 * the path and starting.
	 */
	private void startPlay(String path) {
		ViewGroup parent = (ViewGroup) mVideoView.getParent();
		int index = parent.indexOfChild(mVideoView);
		parent.removeView(mVideoView);
		parent.addView(mVideoView, index);
		mBufferingIndicator.setVisibility(View.VISIBLE);
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		mVideoView.setWave_view(wave_view);
		mVideoView.setTest(image_zhezhao);
		mVideoView.setVideoPath(path);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	/**
	 * Follows the orientation now in the resources. Landscape hides the bottom views and gives the
	 * video the full screen; portrait restores them with the video at 223.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideBottomView();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showBottomView();
		}
	}

	private void showBottomView() {
		bottom_ll.setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, sm.changeDipHeight(223));
		vedioLayout.setLayoutParams(params);
	}

	private void hideBottomView() {
		bottom_ll.setVisibility(View.GONE);
		pageLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		vedioLayout.setLayoutParams(params);
	}

	/** 数据格式为 "数量$秒数"，按秒数定时刷新鲜花 */
	private void startFlowerTimer(String randomCount) {
		
		// The part after the first $ is the poll interval in seconds: "3$60" waits 60, and "3$0"
		// uses timeFromService. The string must contain $, and a non-numeric tail throws in
		// parseInt.
		int separator = randomCount.indexOf("$");
		randomCount.substring(0, separator);
		String seconds = randomCount.substring(separator + 1,randomCount.length());
		int time = 150;
		if (!StringUtil.strIsEmpty(seconds)) 
		{
			int serverTime = Integer.parseInt(seconds);
			if (serverTime == 0)
			{
				time = this.timeFromService;
			} else
			{
				time = serverTime;
			}
		}
		getFlows(time);

	}

	/**
	 * Schedules a single poll time seconds ahead on a new Timer; for example, 150 becomes 150000
	 * ms. Nothing repeats it, so another poll is scheduled only when MSG_GET_FLOWER_MAX_DATA
	 * arrives again. The poll is skipped while the uid or the room is 0.
	 */
	private void getFlows(int time) {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (uInfo != null && uInfo.uid != 0 && nRoomNum != 0 ) {
					RoomModel.getInstance().pGetFlowers(String.valueOf(uInfo.uid), String.valueOf(nRoomNum));
				}
			}
		};
		timer.schedule(task, time * 1000);
	}

	/**
	 * Toggles pause on a GIF. v must be a GifMovieView, or the cast throws.
	 */
	public void onGifClick(View v) {
		GifMovieView gif = (GifMovieView) v;
		gif.setPaused(!gif.isPaused());
	}

	/**
	 * Releases what the screen set up: the service binding and the service, the shared GiftView's
	 * children and the gift area, the handler registration (after announcing
	 * CY_MSG_ID_CLOSE_ROOM), and danmaku.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "----\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5---\u9000\u51fa\u64ad\u653e\u754c\u9762----\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5---");
		unbindService(connection);
		stopService(serviceIntent);
		GiftView.getInstance(context).removeAllViews();
		if (gift_content_view != null) {
			gift_content_view.removeAllViews();
			gift_content_view = null;
		}
		/** 发退出送车消息 */
		MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_CLOSE_ROOM);
		// Unregisters only after the close message has been sent.
		if (isfilter) {
			MessageManager.getInstance().unregistMessageHandler(this);
		}
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}

	/**
	 * Setting mDanmakuView to null here makes the check in onDestroy skip a second release.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}

	}

	/**
	 * Returns true for every info event.
	 */
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		return true;
	}
	/**
	 * Creates a fresh UInfo on each call, independent of the uInfo field and of onResume.
	 */
	private static boolean checkIsLogin(){
		UInfo uInfo = new UInfo();
		return uInfo.isLogin();
	}

	/**
	 * Dispatches on the id of each view registered with this listener. The gift, emoji, recharge
	 * and flower cases send the login prompt when the user is logged out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes NRechargeActivity a UserInfoM that holds only the uid, under rechargeMinfo.
		case R.id.to_recharge:
			if (checkIsLogin() == false) {
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
			} else {
				Intent rechargeIntent = new Intent(VideoPlayerActivity_V1.this,NRechargeActivity.class);
				Bundle bundle = new Bundle();
				UserInfoM infoM = new UserInfoM();
				UserInfoBasic basic = new UserInfoBasic();
				basic.setUid(String.valueOf(uInfo.uid));
				infoM.setUserInfoBasic(basic);
				bundle.putSerializable("rechargeMinfo", infoM);
				rechargeIntent.putExtras(bundle);
				startActivity(rechargeIntent);
			}
			break;
			/**私聊模式右侧观众名**/
		case R.id.cb_videoview_private_chat_current_person_right:
			    // Hands the current partner list to the history dialog before showing it.
			    chatHistoryDialog.setUserInfos(privateChatHistory);
			    chatHistoryDialog.show();
				break;
		/** 私聊模式关闭按钮 **/
		case R.id.btn_videoview_private_chat_close:
			// Returns to public chat: the pager and attention view come back, and the private
			// panel hides.
			isWorldChat = true;
			mPager.setVisibility(View.VISIBLE);
			icl_live_attention.setVisibility(View.VISIBLE);
			include_videoview_private_chat.setVisibility(View.INVISIBLE);
			btn_videoview_chat.setBackgroundResource(R.drawable.new_videoview_private_public_chat_btn_bg_selector);
			break;
		case R.id.vedio_layout:
			showSingerDialog();
			break;
		case R.id.emoji_btn:
			if (checkIsLogin() == false) {
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
			} else {
				// Opens the input dialog at the bottom; a tap outside closes it.
				Window window = emoji_showDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle);
				emoji_showDialog.setCanceledOnTouchOutside(true);
				emoji_showDialog.show();
			}
			break;
		// Chooses by the orientation now in effect. From landscape it shows the attention view,
		// re-enables the video and its layout, then requests portrait. From portrait it hides and
		// disables them, then requests landscape. The attention view is placed with 200 here
		// against 190 in initUI.
		case R.id.fullscreen_btn:
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "landscape");
				icl_live_attention.setVisibility(View.VISIBLE);
				mVideoView.setFocusable(true);
				mVideoView.setEnabled(true);
				mVideoView.setClickable(true);
				vedioLayout.setFocusable(true);
				vedioLayout.setEnabled(true);
				vedioLayout.setClickable(true);
				sm.FragmentLayoutParams(icl_live_attention, 80, 80, 200, 0, 0, 0);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "portrait");
				/******************隐藏与禁止全屏下按钮点击*************************/
				icl_live_attention.setVisibility(View.INVISIBLE);
				mVideoView.setFocusable(false);
				mVideoView.setEnabled(false);
				mVideoView.setClickable(false);
				vedioLayout.setFocusable(false);
				vedioLayout.setEnabled(false);
				vedioLayout.setClickable(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.btn_enter_room_notice_open_detail:
			showOrDissmissEnter();
			break;
		/** 公聊 **/
		case R.id.btn_videoview_chat:
			// Toggles the private panel. Closing it returns to public chat. Opening it hides the
			// tip and the attention view, and with any history it hides the pager and reopens the
			// last partner; for example, history [A, B] reopens B through toPrivateChat.
			if (include_videoview_private_chat.getVisibility() == View.VISIBLE) {
				isWorldChat = true;
				mPager.setVisibility(View.VISIBLE);
				icl_live_attention.setVisibility(View.VISIBLE);
				include_videoview_private_chat.setVisibility(View.INVISIBLE);
				btn_videoview_chat.setBackgroundResource(R.drawable.new_videoview_private_public_chat_btn_bg_selector);
			} else {
				if (btn_private_chat_tips.getVisibility() == View.VISIBLE) {
					btn_private_chat_tips.setVisibility(View.GONE);
				}
				icl_live_attention.setVisibility(View.GONE);
				include_videoview_private_chat.setVisibility(View.VISIBLE);
				btn_videoview_chat.setBackgroundResource(R.drawable.new_videoview_private_private_chat_btn_bg_selector);
				if(privateChatHistory.size() >0){
					/** 不显示 **/
					mPager.setVisibility(View.GONE);
					UserInfo cUserInfo =  privateChatHistory.get(privateChatHistory.size()-1);
					toPrivateChat(String.valueOf(cUserInfo.getUser_id()),cUserInfo.getName());
				}
			}
			break;
		case R.id.image_live_bottom_gift:
			if (checkIsLogin() == false) {
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
			} else {

				// The child at index 0 of the shared GiftView is removed before createView(0)
				// builds the view placed in the dialog. Each tier button below repeats this with
				// its own index, 0 to 4.
				if (GiftView.getInstance(context).getChildAt(0) != null) {
					GiftView.getInstance(context).removeViewAt(0);
				}
					gift_content_view.removeAllViews();				
					gift_content_view.addView(GiftView.getInstance(context)
							.createView(0));
					Window window = gift_showDialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.mystyle);
					gift_showDialog.setCanceledOnTouchOutside(true);
					
					
					// Fills the area with the tier whose button is checked, replacing the tier 0
					// view added just above.
					initCurrentGift();

					gift_showDialog.show();
					// These listeners are set again each time the dialog opens, and each swaps the
					// area to its own tier's view.
					junior_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (GiftView.getInstance(context).getChildAt(0) != null) {
								GiftView.getInstance(context).removeViewAt(0);
							}
							gift_content_view.removeAllViews();
							gift_content_view.addView(GiftView.getInstance(
									context).createView(0));
						}
					});
					intermediate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (GiftView.getInstance(context).getChildAt(1) != null) {
								GiftView.getInstance(context).removeViewAt(1);
							}
							gift_content_view.removeAllViews();
							gift_content_view.addView(GiftView.getInstance(
									context).createView(1));
						}
					});

					senior.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (GiftView.getInstance(context).getChildAt(2) != null) {
								GiftView.getInstance(context).removeViewAt(2);
							}
							gift_content_view.removeAllViews();
							gift_content_view.addView(GiftView.getInstance(
									context).createView(2));
						}
					});
					luxury.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (GiftView.getInstance(context).getChildAt(3) != null) {
								GiftView.getInstance(context).removeViewAt(3);
							}
							gift_content_view.removeAllViews();
							gift_content_view.addView(GiftView.getInstance(
									context).createView(3));
						}
					});

					guard_gift.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (GiftView.getInstance(context).getChildAt(4) != null) {
								GiftView.getInstance(context).removeViewAt(4);
							}
							gift_content_view.removeAllViews();
							gift_content_view.addView(GiftView.getInstance(
									context).createView(4));
						}
					});

					final RelativeLayout num_rl = (RelativeLayout) gift_dialogView
							.findViewById(R.id.num_rl);
					// Rebuilds the choices as "1" plus the counts for the selected gift's
					// multi_gifting keys found in RoomModel's multi-gift table; keys without an
					// entry are skipped. For example, keys 2 and 5 mapping to counts 10 and 99
					// give 1, 10, 99. With no gift selected it shows a toast and stops.
					num_rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ShowApi.Gift gift = RoomModel.getInstance()
									.getGift();

							if (gift == null) {
								Toast.makeText(
										context,
										context.getString(R.string.xiu_room_no_select_gift),
										Toast.LENGTH_LONG).show();
								return;
							}

							strlist.clear();
							strlist.add("1");
							if (gift.multi_gifting != null) {
								Iterator<Integer> numlist = gift.multi_gifting
										.iterator();
								SparseArray<ShowApi.MultiGift> mutl = RoomModel
										.getInstance().getMultiGiftNum();
								while (numlist.hasNext()) {
									int key = numlist.next();
									ShowApi.MultiGift tmp = mutl.get(key);
									if (tmp != null) {
										strlist.add(Integer.toString(tmp.num));
									}
								}
							}
							PopupWindows popupWindow = new PopupWindows(context);
							int[] location = new int[2];
							num_rl.getLocationInWindow(location);
							popupWindow
									.setAnimationStyle(R.style.AnimationPopup);
							// Places the popup above the row: y is the row's top in the window
							// minus the popup's fixed height.
							popupWindow.showAtLocation(num_rl, Gravity.NO_GRAVITY,
									location[0], location[1]
											- popupWindow.getHeight());
						}
					});
					RelativeLayout send_rl = (RelativeLayout) gift_dialogView
							.findViewById(R.id.send_rl);
					send_rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// num_tv must hold an integer. MSG_ID_CLEAR_COMBOX resets it to "1", and the
							// popup only offers numeric strings.
							if (RoomModel.getInstance().getGift() != null) {
								RoomModel.getInstance().sendGift(
										Integer.parseInt(num_tv.getText()
												.toString()));
							}
						}
					});
					
			}
			break;
		/** 私聊提醒 **/
		case R.id.btn_private_chat_tips:
			// Tapping the unread tip opens the private panel in place of the pager.
			btn_private_chat_tips.setVisibility(View.GONE);
			mPager.setVisibility(View.GONE);
			icl_live_attention.setVisibility(View.GONE);
			include_videoview_private_chat.setVisibility(View.VISIBLE);
			btn_videoview_chat.setBackgroundResource(R.drawable.new_videoview_private_private_chat_btn_bg_selector);
			break;
		// 送鲜花
		case R.id.flower_btn:
			// The badge text must parse as an int; only a positive count sends a flower.
			if (checkIsLogin() == false) {
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
			} else {
				// 判断当前花数量是否是0，0不让送出任何东西
				if (Integer.parseInt(rose_num.getText().toString()) > 0) {
					RoomModel.getInstance().sendFlower();
				}
			}
			break;
		case R.id.icl_live_attention:
			// Following needs a known host. isInVideo is set so the reply updates the on-video
			// counter, and the spinner stays up until the reply reaches mHandler.
			if(singerId == 0){
				Toast.makeText(getApplicationContext(), "未获取到主播信息", Toast.LENGTH_SHORT).show();
				return;
			}
			/* 关注 */
			if (uInfo != null && uInfo.islogin) {
				isInVideo = true;
				webApi.followMe(String.valueOf(uInfo.uid), String.valueOf(singerId),uInfo.token,new FollowMeRespondHandler(mHandler));
				loadDialog.show();
			}else{
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
			}
			break;
		}
	}
	/**
	 * The first call dismisses any showing dialog, so the check below then finds it hidden and
	 * shows it.
	 */
	private void showOrDissmissEnter() {
		dissMissEnterDialog();
		if(enterNoticeDialog != null)
		{
			if(enterNoticeDialog.isShowing())
			{
				dissMissEnterDialog();
			}else
			{
				showEnterDialog();
			}
		}
	}

	private void dissMissEnterDialog() {
		if( enterNoticeDialog != null && enterNoticeDialog.isShowing()){
			try{
				enterNoticeDialog.dismiss();
			}catch (Exception e) {
            	MyLog.d(TAG, "---VideoPlayerActivity_V1----dissMissEnterDialog---Exception-------"+ e.getLocalizedMessage());
			}
		}
	}

	private void showEnterDialog() {
		if (enterNoticeDialog != null) {
			enterNoticeDialog.show();
		}
	}

	/*
	 * 主要用于显示当前用户选择的礼物位置的礼物
	 */
	private void initCurrentGift() {
		// The tier index comes from the first checked radio button in the order junior,
		// intermediate, senior, luxury, guard; if none is checked it is 0.
		int index = 0;
		if( junior_btn.isChecked())
		{
			index = 0;
		}else if(intermediate.isChecked())
		{
			index = 1;
		}else if(senior.isChecked())
		{
			index = 2;
		}else if(luxury.isChecked())
		{
			index = 3;
		}else if(guard_gift.isChecked())
		{
			index = 4;
		}
		if (GiftView.getInstance(context).getChildAt(index) != null) {
			GiftView.getInstance(context).removeViewAt(index);
		}
		gift_content_view.removeAllViews();
		gift_content_view.addView(GiftView.getInstance(context).createView(
				index));
	}

	/**
	 * Shows the host dialog once at a time and never on a finishing activity. The dialog exists
	 * only when the room has a host id.
	 */
	private void showSingerDialog() {
		/** 主播详情dialog */
		if (singerInfoDialog != null && !isFinishing() && !singerInfoDialog.isShowing()) {
			singerInfoDialog.show();
		}
	}

	/**
	 * EmojiView taps arrive here and in delEmoji, acting on the shared input field once
	 * showBottomTool has set it.
	 */
	@Override
	public void emoji(Emojicon emojicon) {
		if (cy_et_sendmessage != null)
			input(cy_et_sendmessage, emojicon);
	}

	@Override
	public void delEmoji() {
		if (cy_et_sendmessage != null) {
			backspace(cy_et_sendmessage);
		}
	}

	/**
	 * With no cursor (start < 0) the emoji is appended. Otherwise it replaces the selection, and
	 * min/max cover a backward selection; for example, start 7 and end 3 replace characters 3 to
	 * 7.
	 */
	public void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}

		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end),
					Math.max(start, end), emojicon.getEmoji(), 0,
					emojicon.getEmoji().length());
		}
	}

	public void backspace(EditText editText) {
		// ACTION_DOWN with KEYCODE_DEL. Only a down event is dispatched, which lets
		// the text field remove the character before the cursor.
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0,
				0, KeyEvent.KEYCODE_ENDCALL);
		editText.dispatchKeyEvent(event);
	}

	/**
	 * Handles the ids registered in initMessageFilter. Most cases copy what they need from msg and
	 * post the view work with runOnUiThread. A few act on the calling thread: the guard list
	 * assignment, the two guard failures and the flower interval.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		/** 网络异常 **/
		case MessageId.CY_MSG_ID_NET_UNAVAILABLE:
			// Shows the toast only when the failure dialog is not already up, so the two do not
			// stack.
			runOnUiThread(new Runnable() {
				@Override
			    public void run(){
					synchronized (lock) {
						if (!networkDialog.isShowing()) {
		                    Toast.makeText(VideoPlayerActivity_V1.this, "网络出小差了，请检查您的网络设置……", Toast.LENGTH_SHORT).show();
		                }
				    }
			   	 }
		    });
			break;
		/** 进入房间失败 **/
		case MessageId.CY_MSG_ID_ENTERROOM_RELOAD:
			// Fills in and shows the failure dialog only if it is not already showing. The message
			// says entering failed; cancel, wired in initDialog, finishes the screen; submit
			// dismisses the dialog and starts the socket service again.
			synchronized (lock) {
		    	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!networkDialog.isShowing()) {
							dialog_index = dialog_index + 1;
							((TextView) networkDialog.findViewById(R.id.alert_msg_tip)).setText(R.string.xiu_network_enterroom_failed);
							Button submitBtn = (Button) networkDialog.findViewById(R.id.alert_submit);
							((Button) networkDialog.findViewById(R.id.alert_cancle)).setText(R.string.xiu_network_exit);
							submitBtn.setText(R.string.xiu_network_reenter);
							submitBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (networkDialog != null && networkDialog.isShowing()) {
										try {
											networkDialog.dismiss();
										} catch (Exception e) {
											MyLog.d(TAG, "---VideoPlayerActivity_V1----submitBtn.setOnClickListener---Exception-------" + e.getLocalizedMessage());
											e.printStackTrace();
											Log.e("MeException", "catchMSG:" + e.getLocalizedMessage());
										}
									}
									startSocketService();
								}
							});
							networkDialog.show();
		      			}
		          	}
		     	});
	        }
			break;
		/** 更新数据 */
		case MessageId.CY_MSG_ID_UPDATE_SINGLEINFO: {
			JSONObject singerInfo = (JSONObject) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		}
		/** 开始播放 */
		case MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS:
			// The path is the video URL, a space, -T and the token: URL "V" with token "abc" gives
			// "V -Tabc". It is kept in videoPath and played at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String path = String.format("%s -T%s",
							RoomModel.getInstance().getVideo_url(),
							RoomModel.getInstance().getToken());
					videoPath = path;
					Log.d("mq", "path-->" + RoomModel.getInstance().getVideo_url());
					startPlay(path);
				}

			});
			break;
		/** 房间不存在 */
		case MessageId.MSG_ID_GETVIEDTOKEN_ERROR:
			// No stream for this room, so the loading wave gives way to the none-room message.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNoneRoom();
				}
			});
			break;
		// Opens a private chat from the uid and nick in the message bundle, but only for a
		// positive uid that is not this user and a non-empty nickname.
		case MessageId.CY_MSG_ID_PRIVATECHAT: {
			/** 私聊消息 进入被私聊者的fragment */
			Log.d("privateChat", "CY_MSG_ID_PRIVATECHAT-->" + msg.obj);
			Bundle data = msg.getData();
			final int uid = data.getInt("uid");
			final String nick = data.getString("nick");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (uid > 0 && uid != RoomModel
							.getInstance().getUID() && nick != null
							&& !nick.equals("")) {
						goPrivateChatFragment(uid, nick);
					}
				}
			});
			break;
		}
		/** 关注成功 */
		case MessageId.CY_MSG_ID_FOLLOW_SUCCESS:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Drawable drawable = getResources().getDrawable(
							R.drawable.xiu_self_icon_follow_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
				}
			});
			break;
		case MessageId.CY_MSG_ID_UNFOLLOW_SUCCESS:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Drawable drawable = getResources().getDrawable(
							R.drawable.xiu_self_icon_follow);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
				}
			});
			break;
		case MessageId.CY_MSG_ID_UPDATE_TOKEN:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		/** 公聊消息 */
		case MessageId.CY_MSG_ID_WORLDMSG_RESP:
			// A public message from someone else while another page is shown lights the red dot;
			// selecting page 0 hides it.
			if(((Protocol.PChatText)msg.obj).from_uid !=  RoomModel
					.getInstance().getUID() && mWhichPager != 0){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						worldchat_redmind_iv.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		/** 私聊消息 */
		case MessageId.CY_MSG_ID_PRIVATEMSG_RESP: {
			// Messages from this user are skipped here, since the send button already echoed them.
			// The tip appears only while the private panel is hidden; the history box is checked
			// and the message appended.
			final Protocol.PPrivateChatText privateChatText = (Protocol.PPrivateChatText) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(privateChatText.from_uid !=  RoomModel
							.getInstance().getUID()){
						// 显示私聊提示
						if(include_videoview_private_chat.getVisibility() != View.VISIBLE)
						btn_private_chat_tips.setVisibility(View.VISIBLE);
						cb_private_chat_historys.setChecked(true);
						Log.d("privateChat", "私聊消息回复-->" + privateChatText.from_uid);
						addMsg(privateChatText, true);
					}
					
				}
			});
			break;
		}
		case MessageId.CY_MSG_ID_PUSHSESSDATA:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		/** 送鲜花成功 */
		case MessageId.CY_MSG_ID_SENDFLOWERSUCCESS:
			// Shows success, lowers the badge by one but not below zero ("3" becomes "2", "0"
			// stays), and plays a two-second zoom on the flower image.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Toast durations are compared against LENGTH_LONG. LENGTH_LONG here shows
					// long, and values like 2000 elsewhere show short.
					Toast.makeText(
							context,
							context.getString(R.string.xiu_room_send_flower_success),
							Toast.LENGTH_LONG).show();
					
					if(Integer.parseInt(rose_num.getText().toString())>0){
						rose_num.setText(Integer.parseInt(rose_num.getText().toString()) - 1 + "");
					}
					
					// The zoom listener is set again on each success and replaces the previous
					// one.
					animZoom.setDuration(2000);
					flower_anim.setAnimation(animZoom);
					animZoom.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// After the zoom ends it waits another 1000 ms on CyAsynThreadPool,
							// then hides the image back on the UI thread.
							CyAsynThreadPool.getInstance().postDelay(new Runnable() {
								
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											flower_anim.setVisibility(View.GONE);
										}
									});
									
								}
							}, 1000);
						}
					});
					animZoom.start();
					
					// Made visible after the animation starts; the end listener hides it again.
					flower_anim.setVisibility(View.VISIBLE);
				}
			});
			break;
		/** 送鲜花过于频繁 */
		case MessageId.CY_MSG_ID_SENDFLOWERFAIL: {
			// obj is the wait time as a string, placed between the two failure strings.
			final String time = (String) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							context,
							context.getString(R.string.xiu_room_send_flowerfailed)+time+context.getString(R.string.xiu_room_send_flowerfailed_second),
							2000).show();
				}
			});
			break;
		}
		case MessageId.CY_MSG_ID_SENDGIFTSUCCESS:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							context,
							context.getString(R.string.xiu_room_send_gift_success),
							2000).show();
				}
			});
			break;
		case MessageId.CY_MSG_ID_SENDGIFTFAIL:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							context,
							context.getString(R.string.xiu_room_send_gift_failed),
							Toast.LENGTH_LONG).show();
				}
			});
			break;
		// 其他观众在直播间送礼物广播
		case MessageId.MSG_ID_BROADCAST_SENDGIFT:
			// Gift and car broadcasts are parsed inside their runnables on the UI thread; each
			// takes the JSONObject in msg.obj.
			runOnUiThread(new BroadCastSendGiftUIRunnable((JSONObject) msg.obj));
			break;
		case MessageId.MSG_ID_BROADCAST_CARINFO:
			runOnUiThread(new BroadCastCarInfoUIRunnable((JSONObject) msg.obj));
			break;
		case MessageId.MSG_ID_QUITROOM:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		case MessageId.MSG_ID_CLEAR_COMBOX:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					num_tv.setText("1");// 进入礼物时初始化
				}
			});
			break;
		/** 守护列表 */
		case MessageId.MSG_ID_GET_SINGER_GUARD_SUCCESS:
			// The list is assigned here and read by the posted runnable. The host dialog gets it
			// only if the dialog was created.
			guards = (List<SingerGuard>) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (singerInfoDialog != null) {
						singerInfoDialog.setGuardInfo(guards);
					}

				}
			});
			break;	
		case MessageId.MSG_ID_GET_SINGER_GUARD_FAIL:
			// A failed guard-list fetch closes the purchase dialog.
			dissmissOpenDialog();
			break;
		case MessageId.MSG_ID_GET_GUARD_PRICE_SUCCESS: {
			List prices = (List) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		}
		case MessageId.MSG_ID_GET_GUARD_PRICE_FAIL:
			dissmissLoadDialog();
			break;
		/** 购买守护成功 */
		case MessageId.MSG_ID_OPEN_GUARD_SUCCESS: {
			// Guard opened through the room; obj is the end time passed to the success dialog.
			final String endTime = (String) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showBuySuccessDialog(endTime);
				}
			});
			break;
		}
		/** 开通守护失败 */
		case MessageId.MSG_ID_OPEN_GUARD_FAIL: {
			// Closes the purchase dialog and shows the matching message for results 148 to 152;
			// other codes show nothing.
			final int result = (Integer) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dissmissOpenDialog();
					if (result == 151) {
						Toast.makeText(VideoPlayerActivity_V1.this,
								getResources().getString(R.string.open_guard_fail_151),
								Toast.LENGTH_SHORT).show();
					} else if (result == 152) {
						Toast.makeText(VideoPlayerActivity_V1.this,
								getResources().getString(R.string.open_guard_fail_152),
								Toast.LENGTH_SHORT).show();
					} else if (result == 148) {
						Toast.makeText(VideoPlayerActivity_V1.this,
								getResources().getString(R.string.open_guard_fail_148),
								Toast.LENGTH_SHORT).show();
					} else if (result == 149) {
						Toast.makeText(VideoPlayerActivity_V1.this,
								getResources().getString(R.string.open_guard_fail_149),
								Toast.LENGTH_SHORT).show();
					} else if (result == 150) {
						Toast.makeText(VideoPlayerActivity_V1.this,
								getResources().getString(R.string.open_guard_fail_150),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		}
		/** 礼物动画 */
		case MessageId.MSG_ID_BROADCAST_PLAYGIFTANI: {
			// Unknown gift ids are ignored. Type 1 plays GiftAni's animation by gift id. Other
			// types download tmp.imageUrl and play that image with tmp.num, but only if the
			// download returns a bitmap.
			final ShowApi.GiftAniInfo tmp = (ShowApi.GiftAniInfo) msg.obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowApi.Gift obj = RoomModel.getInstance().GetGiftInfo(tmp.id);
					if (obj != null) {
						gift_anim.setVisibility(View.VISIBLE);
						if (obj.gift_type == 1) {
							giftAni.playAni(obj.id);
						} else {
							imageLoaderModel.getInstance().downloadImage(tmp.imageUrl, true,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void onImageLoaded(Bitmap bitmap, String imageUrl) {
											if (bitmap != null) {
												Drawable drawable = new BitmapDrawable(getResources(), bitmap);
												giftAni.playAni(drawable, tmp.num);
											}
										}
									});
						}
					}
				}
			});
			break;
		}
		/** 鲜花刷新时间 */
		case MessageId.MSG_GET_FLOWER_MAX_DATA:
			if (msg.arg1 != 0) {
				timeFromService = msg.arg1;
			}
			Log.d("flower", "----MSG_GET_FLOWER_MAX_DATA---" + (String) msg.obj);
	    	// Schedules the next flower poll from obj on the calling thread; startFlowerTimer
	    	// touches no views.
	    	startFlowerTimer((String)msg.obj);
	    	break;
		/** 鲜花数量 */
		case MessageId.MSG_GET_FLOWER_NUMBER: {
			Log.d("flower", "----MSG_GET_FLOWER_NUMBER---" + (String) msg.obj);
			final String numberContent = msg.obj.toString();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String s;
					if (numberContent == null) {
						s = "0";
					} else {
						s = numberContent;
					}
					// An empty string leaves the previous count in place. Whatever is stored must
					// parse as int for the flower button and CY_MSG_ID_SENDFLOWERSUCCESS.
					if (!StringUtil.strIsEmpty(s)) {
						rose_num.setText(s);
					}
				}
			});
			break;
		}
		/** 进入房间通知 */
		case MessageId.MSG_ENTER_ROOM_ALL_MESSAGE: {
			// Drops notices without a nickname. The strip shows only on page 0. The format depends
			// on isguard, which must be numeric, and on carimg: guard with car, guard without car,
			// car only, or neither.
			final EnterRoomInfo enterInfo = EnterRoomInfoTools.paseEnterInfo(msg.obj.toString());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("enterInfo", "MSG_ENTER_ROOM_ALL_MESSAGE_MQ" + enterInfo.toString());
					if (!StringUtil.strIsEmpty(enterInfo.getNick())) {
						enterRoomInfos.add(enterInfo);
						enterNoticeDialog.setEnterRoomInfos(enterRoomInfos);
						if (mWhichPager == 0) {
							rel_enter_room_notice.setVisibility(View.VISIBLE);
						}
						if (Integer.parseInt(enterInfo.getIsguard()) > 0
								&& !StringUtil.strIsEmpty(enterInfo.getCarimg())) {
							ShowPicTxt.setGuardCarNotify(enterInfo, tv_enter_room_notice,
									VideoPlayerActivity_V1.this, sm, false);
						} else if (Integer.parseInt(enterInfo.getIsguard()) > 0
								&& StringUtil.strIsEmpty(enterInfo.getCarimg())) {
							ShowPicTxt.setGuardNoCarNotify(enterInfo, tv_enter_room_notice,
									VideoPlayerActivity_V1.this, sm, false);
						} else if (Integer.parseInt(enterInfo.getIsguard()) <= 0
								&& !StringUtil.strIsEmpty(enterInfo.getCarimg())) {
							ShowPicTxt.setCarNotify(enterInfo, tv_enter_room_notice,
									VideoPlayerActivity_V1.this, sm, false);
						} else {
							ShowPicTxt.setNoCarNotify(enterInfo, tv_enter_room_notice,
									VideoPlayerActivity_V1.this, sm, false);
						}
					}
				}
			});
			break;
		}
		/** 礼物广播 */
		case MessageId.MSG_SEND_GIFT_BROAD_CAST_TO_ALL: {
			// A hidden panel is shown and the record starts at once through setGiftRecords. While
			// the panel is visible, the record is queued for onAnimationEnd. A panel in any other
			// state takes neither branch.
			final GiftRecord giftRecord = GiftRecordListTools.parseGiftBoard(msg.obj.toString());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(giftBroadTag, "-----收到消息------" + String.valueOf(giftRecord));
					if (giftRecord != null) {
						Log.d(giftBroadTag, "-----收到消息---giftRecord != null---" + String.valueOf(giftRecord));
						if (rel_gift_broadcast_animation_dialog_max.getVisibility() == View.INVISIBLE) {
							Log.d(giftBroadTag, "-----收到消息---View.GONE---" + String.valueOf(giftRecord));
							rel_gift_broadcast_animation_dialog_max.setVisibility(View.VISIBLE);
							setGiftRecords(giftRecord);
						} else if (rel_gift_broadcast_animation_dialog_max.getVisibility() == View.VISIBLE) {
							Log.d(giftBroadTag, "-----收到消息---else---" + String.valueOf(giftRecord));
							giftRecords.add(giftRecord);
						}
					}
				}
			});
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Turns a gift broadcast into a tooltip and a row for GiftRecordFragment. It needs uid, nick,
	 * id, num, richLevel, giftName and giftValue; a missing key stops the whole run and is logged.
	 */
	class BroadCastSendGiftUIRunnable implements Runnable {
		private JSONObject mJson;

		BroadCastSendGiftUIRunnable(JSONObject json) {
			Log.d("maxGift", "BroadCastSendGiftUIRunnable" + json);
			this.mJson = json;
		}

		@Override
		public void run() {
			try {
				int uid = mJson.getInt("uid");
				String nick = mJson.getString("nick");
				int itemid = mJson.getInt("id");
				int num = mJson.getInt("num");
				int richLevel = mJson.getInt("richLevel");
				String giftName = mJson.getString("giftName");
				String giftValue = mJson.getString("giftValue");
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setTime(CommonFuncation.getTime());
				chatInfo.setFrom_uid(uid);
				chatInfo.setWho(nick);
				chatInfo.setGifturl(RoomModel.getInstance().GetGiftImgUrl(itemid));
				chatInfo.setGiftnum(num);
				chatInfo.setType(6);
				// 设置动画
				LiveRoomSpecialTooltipView tooltipView = (LiveRoomSpecialTooltipView) findViewById(R.id.videoview_special_toaltip);
				LiveRoomTooltipMessage tooltipMsg = new LiveRoomTooltipMessage();
				tooltipMsg.mImgHeaderUrl = RoomModel.getInstance().getUserHeaderImgUrl(uid);
				tooltipMsg.mAnimationType = LiveRoomAnimationType.ANITYPE_ALPHAUP_WAIT_ALPHAUP;
				tooltipMsg.mContent = getResources().getString(R.string.video_play_tooltip_content);
				tooltipMsg.mContentFoot = num + getResources().getString(R.string.video_play_tooltip_foot_content);
				tooltipMsg.mImgBkResId = R.drawable.new_gift_bar;
				tooltipMsg.mImgGiftUrl = RoomModel.getInstance().GetGiftImgUrl(itemid);
				// Levels of 29 and above use the level-29 icon; for example, 35 shows the icon for
				// 29.
				tooltipMsg.mImgRichManLevelUrl = LevelIconConfig.getRichLevelIcon(richLevel >=29?29:richLevel);
				tooltipMsg.mImgVipLevelResId = 0;
				tooltipMsg.mUsernick = nick;
				tooltipView.putLiveRoomTooltipMessage(tooltipMsg);

				/** 添加礼物记录 **/
				GiftRecord giftRecord = new GiftRecord();
				giftRecord.setId(String.valueOf(itemid));
				Log.d("maxGift","ImageUrl"+RoomModel.getInstance().GetGiftImgUrl(itemid));
				String iconPath = RoomModel.getInstance().GetGiftImgUrl(itemid);
				String pref = Api.BaseRequestUrl;
				Log.d("maxGift", "setIcon"+ iconPath.substring(pref.length()+1, iconPath.length()));
                // Keeps the part after Api.BaseRequestUrl: a URL made of the base and
                // "/gift/7.png" stores "/gift/7.png". A URL shorter than the base throws, and the
                // second catch logs it.
                giftRecord.setIcon(iconPath.substring(pref.length(), iconPath.length()));
				giftRecord.setNum(String.valueOf(num));
				giftRecord.setRichvalue(String.valueOf(richLevel));
				giftRecord.setCost(giftValue);
				giftRecord.setSendtime(CommonFuncation.getTime());
				giftRecord.setUid(String.valueOf(uid));
				giftRecord.setUsername(nick);
				giftRecord.setGiftname(giftName);
				if (giftRecordFragment != null) {
					giftRecordFragment.setGiftRecords(giftRecord);
				}

			} catch (JSONException e) {
            	MyLog.d(TAG, "---VideoPlayerActivity_V1----BroadCastSendGiftUIRunnable---JSONException-------"+ e.getLocalizedMessage());
				LogHelper.e(TAG, "MessageId.MSG_ID_BROADCAST_CARINFO, msg:" + e.getLocalizedMessage());
			} catch (Exception e) {
            	MyLog.d(TAG, "---VideoPlayerActivity_V1----BroadCastSendGiftUIRunnable---Exception-------"+ e.getLocalizedMessage());
				LogHelper.e(TAG, "MessageId.MSG_ID_BROADCAST_CARINFO, msg:" + e.getLocalizedMessage());
			}
		}
	}
	/**
	 * Turns a car-entry broadcast into a tooltip with the car name in the text and the car image
	 * at Api.BaseRequestUrl plus carimg. The level icon here has no cap. A missing key stops the
	 * run and is logged.
	 */
	class BroadCastCarInfoUIRunnable implements Runnable {
		private JSONObject mJson;

		BroadCastCarInfoUIRunnable(JSONObject json) {
			this.mJson = json;
		}

		@Override
		public void run() {
			try {
				@SuppressWarnings("unused")
				int isguard = mJson.getInt("isguard");
				String nick = mJson.getString("nick");
				int uid = mJson.getInt("uid");
				String carname = mJson.getString("carname");
				String carimg = mJson.getString("carimg");
				int richLevel = mJson.getInt("richManLevel");
				LiveRoomSpecialTooltipView tooltipView = (LiveRoomSpecialTooltipView) findViewById(R.id.videoview_special_toaltip);
				LiveRoomTooltipMessage tooltipMsg = new LiveRoomTooltipMessage();
				tooltipMsg.mImgHeaderUrl = RoomModel.getInstance().getUserHeaderImgUrl(uid);
				tooltipMsg.mAnimationType = LiveRoomAnimationType.ANITYPE_ALPHAUP_WAIT_ALPHAUP;
				tooltipMsg.mContent = getResources().getString(R.string.video_play_tooltip_content_car) + carname;
				tooltipMsg.mContentFoot = getResources().getString(R.string.video_play_tooltip_foot_content_car);
				tooltipMsg.mImgBkResId = R.drawable.new_car_bar;
				tooltipMsg.mImgGiftUrl = Api.BaseRequestUrl + carimg;
				tooltipMsg.mImgRichManLevelUrl = LevelIconConfig.getRichLevelIcon(richLevel);
				tooltipMsg.mImgVipLevelResId = 0;
				tooltipMsg.mUsernick = nick;
				tooltipView.putLiveRoomTooltipMessage(tooltipMsg);
			} catch (JSONException e) {
				MyLog.d(TAG, "---VideoPlayerActivity_V1----BroadCastCarInfoUIRunnable---JSONException-------"+ e.getLocalizedMessage());
				LogHelper.e(TAG, "MessageId.MSG_ID_BROADCAST_CARINFO, msg:" + e.getLocalizedMessage());
			} catch (Exception e) {
				MyLog.d(TAG, "---VideoPlayerActivity_V1----BroadCastCarInfoUIRunnable---Exception-------"+ e.getLocalizedMessage());
				LogHelper.e(TAG, "MessageId.MSG_ID_BROADCAST_CARINFO, msg:" + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Shows the success dialog with a fixed image and text. endTime has every / turned into -, so
	 * a/b/c becomes a-b-c. Closing it also closes the spinner and the purchase dialog.
	 */
	private void showBuySuccessDialog(String endTime) {
		final Dialog buySuccessdialog = new Dialog(this,R.style.MyDialog);
	    buySuccessdialog.setContentView(R.layout.xiu_dialog_success);
	    buySuccessdialog.setCanceledOnTouchOutside(true);
	    buySuccessdialog.show();
	    
	    ImageView car_image = (ImageView) buySuccessdialog.findViewById(R.id.car_image);
	    TextView car_name = (TextView) buySuccessdialog.findViewById(R.id.car_name);
	    TextView car_time = (TextView) buySuccessdialog.findViewById(R.id.car_time);
	    Button btn_close = (Button) buySuccessdialog.findViewById(R.id.btn_close);
	    /***************初始化尺寸开始********************/
	   View lin_buy_car_success_first = buySuccessdialog.findViewById(R.id.lin_buy_car_success_first);
	   lin_buy_car_success_first.setPadding(sm.changeDipWidth(18), sm.changeDipHeight(18), sm.changeDipWidth(18), sm.changeDipHeight(18));
	   TextView dialog_title = (TextView) buySuccessdialog.findViewById(R.id.dialog_title);
	   sm.LinearLayoutParams(dialog_title, 0, 0, 8, 0, 0, 0);
	   View lin_buy_car_success_second = buySuccessdialog.findViewById(R.id.lin_buy_car_success_second);
	   sm.LinearLayoutParams(lin_buy_car_success_second, 0, 0, 4, 0, 0, 0);
	   sm.LinearLayoutParams(car_image, 100, 100, 0, 30, 30, 2);
	   View lin_buy_car_success_third = buySuccessdialog.findViewById(R.id.lin_buy_car_success_third);
	   sm.LinearLayoutParams(lin_buy_car_success_third, 0, 0, 4, 0, 0, 0);
	   sm.LinearLayoutParams(btn_close, 0, 30, 10, 0, 0, 10);
	   /***************初始化尺寸结束********************/
	    String imagePath = Api.BaseRequestUrl+"/PubImgSour/car/image_1439800811129.png";
	    mBitmapService.display(car_image, imagePath);
	    car_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    dialog_title.setText("恭喜！开通守护成功");
	    car_name.setText("赠送兰博基尼跑车");
	    String endDate = endTime.replace("/", "-");
	    car_time.setText(""+endDate);
	   
	    btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buySuccessdialog!=null && buySuccessdialog.isShowing()){
					try {
						buySuccessdialog.dismiss();
						dissmissLoadDialog();
					} catch (Exception e) {
						MyLog.d(TAG, "---VideoPlayerActivity_V1----closeBtn.setOnClickListener---Exception-------"+ e.getLocalizedMessage());
						LogHelper.e(TAG, "buySuccessdialog.dismiss(), msg:"+e.getLocalizedMessage());
					}
				}
				dissmissOpenDialog();
			}
		});
	}
	protected void dissmissOpenDialog() {
		if(openGuardDialog!=null && openGuardDialog.isShowing()){
			try {
				openGuardDialog.dismiss();
			} catch (Exception e) {
            	MyLog.d(TAG, "---VideoPlayerActivity_V1----dissmissOpenDialog---Exception-------"+ e.getLocalizedMessage());
				LogHelper.e(TAG, "openGuardDialog.dismiss(), msg:"+e.getLocalizedMessage());
			}
		}
	}

	
	/**
	 * Builds the shared network-failure dialog at 70% of the display width, for example 756 px on
	 * a 1080 px display. Outside taps do not close it, and cancel finishes the screen. The reload
	 * case fills in its text and submit button.
	 */
	public void initDialog() {
		networkDialog = new Dialog(context, R.style.MyDialog);
		networkDialog.setContentView(R.layout.xiu_dialog_alert);
		Window dialogWindow = networkDialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();
		p.width = (int) (d.getWidth() * 0.7);
		dialogWindow.setAttributes(p);
		networkDialog.setCanceledOnTouchOutside(false);
		Button cancelBtn = (Button) networkDialog.findViewById(R.id.alert_cancle);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (networkDialog != null && networkDialog.isShowing()) {
					try {
						networkDialog.dismiss();
					} catch (Exception e) {
						MyLog.d(TAG, "---VideoPlayerActivity_V1----networkDialog.dismiss()---Exception-------"+ e.getLocalizedMessage());
						LogHelper.e(TAG, "networkDialog.dismiss(), msg:"+ e.getLocalizedMessage());
					}
				}
				finish();
			}
		});

	}

	/** 私聊历史 **/
	public static void toPrivateChat(String mUid, String nick) {
		// This is a static method, so it works on the static views assigned by the most recently
		// created instance. initUI and showBottomTool must already have run there. Logged out, it
		// asks for a login first, as goPrivateChatFragment does.
		if (!checkIsLogin()) {
			((VideoPlayerActivity_V1) context).loginHandler.sendEmptyMessage(1);
			return;
		}
		// Selects page 0 and hides the pager so the private panel takes its place.
		mPager.setCurrentItem(0);
		mPager.setVisibility(View.GONE);
		btn_videoview_private_chat_current_person.setText(nick);
		if (btn_private_chat_tips.getVisibility() == View.VISIBLE) {
			btn_private_chat_tips.setVisibility(View.GONE);
		}
				if (checkIsLogin()) {
					// The send button routes private until the private panel is closed.
					isWorldChat = false;
					to_uid = Integer.parseInt(mUid);
					to_nick = nick;
					icl_live_attention.setVisibility(View.GONE);
					include_videoview_private_chat
						.setVisibility(View.VISIBLE);
					try {
						Window window = emoji_showDialog
								.getWindow();
						window.setGravity(Gravity.BOTTOM);
						window.setWindowAnimations(R.style.mystyle);
						emoji_showDialog
								.setCanceledOnTouchOutside(true);
						emoji_showDialog.show();
					}catch (Exception e) {
						MyLog.d(TAG, "---VideoPlayerActivity_V1----goPrivateChatFragment---Exception-------"+ e.getLocalizedMessage());
						LogHelper.e(TAG, "emoji_showDialog.dismiss(), msg:"+ e.getLocalizedMessage());
					}
					bottom_ll.setVisibility(View.VISIBLE);
					// The hint is xiu_room_to, then the nickname, then xiu_room_private_say.
					VideoPlayerActivity_V1.cy_et_sendmessage.setHint(context
							.getString(R.string.xiu_room_to)
							+ nick
							+ context
									.getString(R.string.xiu_room_private_say));
					
				}
		}

	/**
	 * If not logged in, this only opens the login screen. Otherwise it sets the private target and
	 * opens the input dialog, but does not show the private panel.
	 */
	@Override
	public void goPrivateChatFragment(int uid,final String nick) {
		 /** 未登录，禁止私聊 **/
			if (checkIsLogin() == false) {
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
			}else{
					/** 进入被私聊者的fragment */
					isWorldChat = false;
					// The target is stored before the dialog opens, so the first send already goes
					// to uid.
					to_uid = uid;
					to_nick = nick;
					mPager.setCurrentItem(0);
					try {
						Window window = emoji_showDialog.getWindow();
						window.setGravity(Gravity.BOTTOM);
						window.setWindowAnimations(R.style.mystyle);
						emoji_showDialog.setCanceledOnTouchOutside(true);
						emoji_showDialog.show();
					}catch (Exception e) {
						MyLog.d(TAG, "---VideoPlayerActivity_V1----goPrivateChatFragment---Exception-------"+ e.getLocalizedMessage());
						LogHelper.e(TAG, "emoji_showDialog.dismiss(), msg:"+ e.getLocalizedMessage());
					}
					bottom_ll.setVisibility(View.VISIBLE);
				cy_et_sendmessage.setHint(context
						.getString(R.string.xiu_room_to)
						+ nick
						+ context
								.getString(R.string.xiu_room_private_say));
				}
	}
	/**
	 * Runs networkTask's body on a new thread.
	 */
	private void initPlayerInfo() {
		new Thread(networkTask).start();
	}
	
	private void onTouchPlayerInfo() {
		showPlayerInfo();
	}
	
	/**
	 * Shows the header, the fullscreen button and the host dialog. It runs at start in portrait
	 * and on each video tap.
	 */
	private void showPlayerInfo() {
		fullscreen.setVisibility(View.VISIBLE);
		liveHeadInfo.setVisibility(View.VISIBLE);
		showSingerDialog();
	}
	
	/**
	 * Finds the danmaku view and its controls, sets the global style (style 2 at 3.0, no duplicate
	 * merging, at most 80 on screen), prepares the view with an empty parser, and starts drawing
	 * in prepared(). It must run before addDanmaku, which reads mParser.
	 */
	public void initDanMu(){
		mMediaController = findViewById(R.id.media_controller);
		mDanmakuView = (IDanmakuView)findViewById(R.id.sv_danmaku);
		mCheckBoxDanmaku = (CheckBox)findViewById(R.id.radio_open_or_close);
		mBtnSendDanmaku = (Button)findViewById(R.id.btn_send);
		mBtnSendDanmakuTextAndImage = (Button)findViewById(R.id.btn_send_image_text);
		mCheckBoxDanmaku.setOnClickListener(danmaKuListener);
		mMediaController.setOnClickListener(danmaKuListener);
		mBtnSendDanmaku.setOnClickListener(danmaKuListener);
		mBtnSendDanmakuTextAndImage.setOnClickListener(danmaKuListener);
		// 初始化弹幕
        mDanmakuView.setVisibility(View.VISIBLE);
      // DEFAULT is a static config object, so these settings apply to every danmaku view, not just
      // this one.
      DanmakuGlobalConfig.DEFAULT
      .setDanmakuStyle(2, 3.0f)
      .setDuplicateMergingEnabled(false)
      .setMaximumVisibleSizeInScreen(80);
      
      if(mDanmakuView!=null){
          mParser = createParser(null);
          mDanmakuView.setCallback(new DrawHandler.Callback() {
              @Override
              public void updateTimer(DanmakuTimer timer) {
              }

              @Override
              public void prepared() {
                  mDanmakuView.start();
              }
          });
          mDanmakuView.prepare(mParser);
          mDanmakuView.showFPS(false);
          mDanmakuView.enableDanmakuDrawingCache(true);
          isDanmakuShow = true;
          ((View) mDanmakuView).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  mMediaController.setVisibility(View.VISIBLE);
              }
          });
      }
	}

	/**
	 * One listener for all the danmaku controls. The controller hides itself, the check box
	 * toggles display with isDanmakuShow, and the two buttons add a text danmaku or a
	 * text-and-image danmaku.
	 */
	View.OnClickListener danmaKuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mMediaController) {
				mMediaController.setVisibility(View.GONE);
			}else if(v == mCheckBoxDanmaku){
				if(isDanmakuShow){
					isDanmakuShow = false;
					mDanmakuView.hide();
				} else {
					isDanmakuShow = true;
					mDanmakuView.show();
				}
			}else if(v == mBtnSendDanmaku){
					addDanmaku(true);
			}else if(v == mBtnSendDanmakuTextAndImage){
				addDanmaKuShowTextAndImage(false);
			}
		}
	};

	/**
	 * A null stream gives a parser with no danmaku. Otherwise the TAG_BILI loader reads the stream
	 * and BiliDanmukuParser takes its data source. A load error is logged, and the parser still
	 * gets whatever source the loader holds.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {
		 
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
        	MyLog.d(TAG, "---VideoPlayerActivity_V1----loader---IllegalDataException-------"+ e.getLocalizedMessage());
			e.printStackTrace();
			LogHelper.e(TAG, "DanmakuLoaderFactory, msg:" + e.getLocalizedMessage());
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }
	
	/**
	 * Loads test_gift.json from assets and posts it as a gift broadcast (MSG_SEND_GIFT_BROAD_CAST_TO_ALL), so the queue can
	 * be tried without a server.
	 */
	public void testGiftBroadCast(View view){
		Log.d(giftBroadTag, "-----进入监听------");
		try {
			String jsonContent = null;
			InputStream is = context.getAssets().open("test_gift.json");
			byte[] data = TestFansTools.read(is);
			// The bytes are decoded with the platform default charset.
			jsonContent = new String(data);
			Message message = new Message();
			message.what = MessageId.MSG_SEND_GIFT_BROAD_CAST_TO_ALL;
			message.obj= jsonContent;
			MessageManager.getInstance().sendMessage(message);
			Log.d(giftBroadTag, "-----加载json文件成功------"+jsonContent);
        } catch (IOException e) {
			e.printStackTrace();
			Log.d(giftBroadTag, "-----加载json文件失败------");
        }
		
	}

	
	/********
	 * 添加普通弹幕
	 *************/
	private void addDanmaku(boolean islive) {
		// Scheduled 1200 ms after the view's current time, with a nanoTime suffix so each text
		// differs. The size is 25 × (density − 0.6); at density 2.0 that is 35.
		BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		danmaku.text = "这是一条弹幕" + System.nanoTime();
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.WHITE;
		danmaku.textShadowColor = Color.GRAY;
		mDanmakuView.addDanmaku(danmaku);

	}
	
	/** 添加图文混排弹幕 */
	private void addDanmaKuShowTextAndImage(boolean islive) {
        // The image span covers "bitmap" and shows a 100×100 launcher icon in its place. Then
        // "图文混排" is appended, and a background span covers the whole text.
        BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                text);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
        drawable.setBounds(0, 0, 100, 100);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        spannableStringBuilder.setSpan(span, 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        danmaku.text = spannableStringBuilder;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.underlineColor = Color.GREEN;
        mDanmakuView.addDanmaku(danmaku);
    }
	/*礼物广播*/
	public void setGiftRecords(GiftRecord mGiftRecord) {
		this.giftRecords.add(mGiftRecord);
		if (giftRecords.size() >= 0) {
			setData(giftRecords);
		}
	}
	/**
	 * Shows the head record: its formatted ts when present, and the avatar from Api.HeadRequestUrl
	 * plus uid plus ".png", with a default portrait while loading. It then starts the animation,
	 * so currentIndex must already be 0.
	 */
	private void setData(  List<GiftRecord> mGiftRecords) {
		GiftRecord mGiftRecord =mGiftRecords.get(0);
		if(!StringUtil.strIsEmpty(mGiftRecord.getTs())){
			String time = DateUtil.getTimeStampFormatWithH(mGiftRecord.getTs());
			tv_broadcast_gift_dialog_time.setText(time);
		}
		Log.d(giftBroadTag, "-----mGiftRecord----"+mGiftRecord.toString());
		if (mGiftRecord != null) {
			String headPath = Api.HeadRequestUrl+ mGiftRecord.getUid()+".png";
			Bitmap loadBitmap = BitmapFactory.decodeResource( context.getResources(),R.drawable.xiu_portrait_registered);
			mBitmapService.displayCirImage(cimage_broadcast_gift_dialog_user,headPath,loadBitmap,loadBitmap);
			gift_broadcast_view.setData(mGiftRecord);
			gift_broadcast_view.startAnimation();
		}
	}
	
//------- 【私聊】 ----
	public  void addMsg(Protocol.PPrivateChatText pPrivateChatText, boolean toMe) {
		ChatInfo chatInfo = new ChatInfo();
		String nick =  RoomModel.getInstance().getUserNickByUid(pPrivateChatText.to_uid);
		UserInfo userInfo = new UserInfo();
		if (toMe) {
				String fromNick = RoomModel
						.getInstance().getUserNickByUid(
								pPrivateChatText.from_uid);
				Log.d(privateChat, "---nick1-->" + fromNick);
				userInfo.setName(fromNick);
				userInfo.setUser_id(pPrivateChatText.from_uid);
				// The first message from a uid adds a history entry; later ones only rename it.
				// For example, a uid seen first as nick1 and then as nick2 keeps one entry, now
				// named nick2.
				if(!chatHistoryMap.containsKey(String.valueOf(pPrivateChatText.from_uid))){
					chatHistoryMap.put(String.valueOf(pPrivateChatText.from_uid), fromNick);
					privateChatHistory.add(userInfo);
				}else{
					if(chatHistoryMap.containsKey(String.valueOf(pPrivateChatText.from_uid)) && 
							!fromNick.equals(chatHistoryMap.get(String.valueOf(pPrivateChatText.from_uid)))){
						for(int i = 0;i<privateChatHistory.size();i++ ){
							if(privateChatHistory.get(i).getUser_id() == pPrivateChatText.from_uid){
								privateChatHistory.get(i).setName(fromNick);
							}
						}
					}
				}
				btn_videoview_private_chat_current_person.setText(fromNick);
			}else{
				Log.d(privateChat,"---nick-->"+nick);
				userInfo.setName(nick);
				userInfo.setUser_id(pPrivateChatText.to_uid);
				if(!chatHistoryMap.containsKey(String.valueOf(pPrivateChatText.to_uid))){
					chatHistoryMap.put(String.valueOf(pPrivateChatText.to_uid), nick);
					privateChatHistory.add(userInfo);
				}else{
					if(chatHistoryMap.containsKey(String.valueOf(pPrivateChatText.to_uid)) && 
							!nick.equals(chatHistoryMap.get(String.valueOf(pPrivateChatText.to_uid)))){
						for(int i = 0;i<privateChatHistory.size();i++ ){
							if(privateChatHistory.get(i).getUser_id() == pPrivateChatText.to_uid){
								privateChatHistory.get(i).setName(nick);
							}
						}
					}
				}
				btn_videoview_private_chat_current_person.setText(nick);
			}
			
		
			/** 判断当前是否有用户昵称 **/
			if ("".equals(nick)) {
				chatInfo.setWho("Guest");
				Toast.makeText(context,getResources().getString(R.string.live_private_chat_no_to_preson),Toast.LENGTH_SHORT).show();
			} else {
				chatInfo.setWho(nick);
				chatInfo.setWho2(pPrivateChatText.to_uid+"");
				chatInfo.setTime(CommonFuncation.getTime());
				chatInfo.setSpeak(pPrivateChatText.msg_text);
				chatInfo.setTo_uid(pPrivateChatText.to_uid);
				chatInfo.setFrom_uid(pPrivateChatText.from_uid);
				chatInfo.setType(5);
				privateChatList.add(chatInfo);
				if (priavteChatAdapter != null) {
					priavteChatAdapter.setList(privateChatList);
					priavteChatAdapter.notifyDataSetChanged();
				}
				lv_videoview_private_chat_content.setSelection(lv_videoview_private_chat_content.getBottom());
			}
		}
	
/**
 * Quantity picker over strlist through numChoose_Adapter. Tapping a row writes that value into
 * num_tv, which the send row parses, and closes the popup; a touch anywhere on its content also
 * closes it.
 */
public class PopupWindows extends PopupWindow {
	public PopupWindows(Context mContext) {
		super(mContext);
		View view = View.inflate(mContext, R.layout.num_list, null);
		ListView lv = (ListView) view.findViewById(R.id.game_lv);
		lv.setAdapter(numChoose_Adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes strlist directly, so the list and the adapter must show
				// the same items.
				num_tv.setText(strlist.get(position));
				if(isShowing())
					dismiss();
			}});
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height is 150 dp converted to pixels. getHeight returns this value, and the caller
		// uses it to place the popup above the row.
		setHeight(CommonFuncation.dipToPx(context,150));
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();
		
		view.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isShowing())
					dismiss();
				return false;
			}
			
		});
	
	}
  }
}
