/*
 * Shows ranking lists chosen on two axes: the list kind (follow, treasure or flower), picked from
 * a popup under the title bar, and the period (day, week, month or total), picked from a radio
 * group. Each choice sets rank_type or currIndex, turns the pair into rank_uri and calls
 * requestData. requestData parses the XML list on a background thread into rankLists, and
 * rankHandler hands the result to the adapter. Tapping a row either opens the player or, on the
 * treasure list, loads the anchor's profile, car list and follow state into UserInfoDialog through
 * the same handler. loadDialog is shown before each request and closed by whichever handler
 * message ends it.
 */
package com.wellador.cyvideo.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.adapter.RankListViewAdapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.RankTop;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.handler.RankSaxHandler;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.MeCarTools;
import com.wellador.cyvideo.service.MyAttentionTools;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BUserInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.CarInRoomRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.GetSingerInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.cyvideo.weight.UserInfoDialog;
import com.wellador.xiaocaobobo.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The fragment is its own click listener for the title bar, the three popup rows and the popup
 * background, and onClick dispatches on the view id.
 */
public class RankFragmentActivity extends Fragment implements View.OnClickListener {
	private LinearLayout lin_singer_car_container,lin_rank_title;
	private ListView lv_rank;
	private RankListViewAdapter rankAdapter;
	/**
	 * Replaced as a whole by the background thread in requestData rather than filled in place. The
	 * adapter first gets the initial empty list in initView and later lists only through setData
	 * in the REQUEST_RANK_DATA_SUCCESS branch.
	 */
	private ArrayList<RankTop> rankLists=new ArrayList<RankTop>();
	private ScreenMannage sm;
	private PopupWindow titlePop;
	private ImageView title_click_item;
	private TextView followText, treasure_text, flowerText;
	/**
	 * URL of the list now shown. initView sets it to the weekly follow list, and the radio
	 * listener and distinguishUri overwrite it.
	 */
	private String rank_uri = "";
	private TextView tv_title_rank;
	private RadioGroup rg_rank;
	private RadioButton rank_tab_month, rank_tab_week, rank_tab_day,
			rank_tab_all;
	private int rank_type = 0;// 0关注榜,1寻宝榜,2鲜花榜
	private WebApi webApi;// 与服务器交互的api类
	private UserInfoManager infoManager;
	private UserInfoDialog userInfoDialog;// 用户详情的dialog
	private UInfo uInfo;// 用户登陆的信息类
	private LoadDialog loadDialog;// 加载数据的进度
	private List<LiveTop> recordList = new ArrayList<LiveTop>();// 关注的人记录
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	/**
	 * User shown in UserInfoDialog. It is set by the profile and anchor-info replies and read by
	 * the follow branches and setFollowStatus, so those need one of those replies to have arrived
	 * first.
	 */
	private UserInfoM bInfoM;
	/**
	 * Stores data in the arguments under the key "data". Nothing in this class reads that key
	 * back.
	 */
	public static RankFragmentActivity newInstance(String data) {

		  RankFragmentActivity newFragment = new RankFragmentActivity();

		  Bundle bundle = new Bundle();

		  bundle.putString("data", data);

		  newFragment.setArguments(bundle);

		  return newFragment;

		 }

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		ViewGroup rootView=(ViewGroup) inflater.inflate(R.layout.rank_fragment_layout, null);
		// sm must exist before initView runs, because initView sizes its views through it.
		sm=new ScreenMannage(getActivity());
		loadDialog=new LoadDialog(getActivity());
		webApi=new WebApi();
		infoManager=UserInfoManager.getInstance();
		// The dialog is given rankHandler, the same handler that every reply in this class is sent
		// to.
		userInfoDialog=new UserInfoDialog(getActivity(), rankHandler);
		initView(rootView);
		setListener();
		// Created here and initialised on each onResume. requestUserData's login check reads this
		// object to decide whether to fetch the follow list.
		uInfo = new UInfo();
		// initView has already set rank_uri to the weekly follow list, so this call must come
		// after it. The call returns at once, and message REQUEST_RANK_DATA_SUCCESS or REQUEST_FAIL
		// closes the dialog.
		requestData(rank_uri);
		loadDialog.show();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so uInfo is never null here.
		uInfo.init();
	}
	
	/**
	 * Turns view 180 degrees about its centre over 200 ms, forward when opendown is true and back
	 * otherwise. setFillAfter keeps the final angle after the animation ends.
	 */
	public void showAnimation(View view, boolean opendown) {
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		RotateAnimation rotateAnimation = null;
		if (opendown) {
			rotateAnimation = new RotateAnimation(0f, 180f, centerX, centerY);
		} else {
			rotateAnimation = new RotateAnimation(180f, 0f, centerX, centerY);
		}
		rotateAnimation.setDuration(200);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_rank_title:
			showAnimation(title_click_item, true);
			MobclickAgent.onEvent(getActivity(), "ranking_select");
			// The popup view is inflated again on every tap, so the highlight below always matches
			// the current title and the row text fields point at the newest popup.
			View titlePoptView = LayoutInflater.from(getActivity()).inflate(R.layout.xiu_rank_list_pop, null);
			LinearLayout layout=(LinearLayout) titlePoptView.findViewById(R.id.rank_pop_bg);
			followText = (TextView) titlePoptView.findViewById(R.id.follow_text);
			treasure_text = (TextView) titlePoptView.findViewById(R.id.treasure_text);
			flowerText = (TextView) titlePoptView.findViewById(R.id.flower_text);
			View rank_type_follow=titlePoptView.findViewById(R.id.rank_type_follow);
			sm.LinearLayoutParams(rank_type_follow, 0, 49, 0, 0, 0, 0);
			View rank_type_gross=titlePoptView.findViewById(R.id.rank_type_gross);
			sm.LinearLayoutParams(rank_type_gross, 0, 49, 0, 0, 0, 0);
			View rank_type_flower=titlePoptView.findViewById(R.id.rank_type_flower);
			sm.LinearLayoutParams(rank_type_flower, 0, 49, 0, 0, 0, 0);
			// The row whose text equals the title text is coloured blue, which marks the list kind
			// now shown. If no row matches, none is highlighted.
			if (followText.getText().equals(tv_title_rank.getText())) {
				followText.setTextColor(getResources().getColor(R.color.xiu_redpacket_blue));
			} else if (treasure_text.getText().equals(tv_title_rank.getText())) {
				treasure_text.setTextColor(getResources().getColor(R.color.xiu_redpacket_blue));
			} else if (flowerText.getText().equals(tv_title_rank.getText())) {
				flowerText.setTextColor(getResources().getColor(R.color.xiu_redpacket_blue));
			}
			// The popup fills the screen and is shown below the title bar. A background drawable
			// together with outside touch lets a touch outside close it. A tap on its own
			// background rank_pop_bg is handled in the rank_pop_bg case.
			titlePop = new PopupWindow(titlePoptView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
			titlePop.setBackgroundDrawable(new BitmapDrawable());
			titlePop.setOutsideTouchable(true);
			titlePop.setFocusable(true);
			titlePop.showAsDropDown(v);
			// Every way of closing the popup runs this listener, so the arrow turns back after a
			// row pick, a background tap or an outside touch.
			titlePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showAnimation(title_click_item, false);
				}
			});
			layout.setOnClickListener(this);
			followText.setOnClickListener(this);
			treasure_text.setOnClickListener(this);
			flowerText.setOnClickListener(this);
			break;
		// Keeps the current period and swaps only the kind. For example, with currIndex 2 (month),
		// distinguishUri returns Rank_Follow_Month_XmlUrl.
		case R.id.follow_text:
			tv_title_rank.setText(followText.getText());
			rank_type = 0;
			rank_uri = distinguishUri(rank_type, currIndex);
			requestData(rank_uri);
			loadDialog.show();
			titlePop.dismiss();
			MobclickAgent.onEvent(getActivity(), "ranking_select_follow");
			break;
		case R.id.treasure_text:
			tv_title_rank.setText(treasure_text.getText());
			rank_type = 1;
			rank_uri = distinguishUri(rank_type, currIndex);
			requestData(rank_uri);
			loadDialog.show();
			titlePop.dismiss();
			MobclickAgent.onEvent(getActivity(), "ranking_select_seeketh");
			break;
		case R.id.flower_text:
			tv_title_rank.setText(flowerText.getText());
			rank_type = 2;
			rank_uri = distinguishUri(rank_type, currIndex);
			requestData(rank_uri);
			loadDialog.show();
			titlePop.dismiss();
			break;

		case R.id.rank_pop_bg:
			if(titlePop.isShowing()){
				titlePop.dismiss();
			}
			break;
		}
	}

	/**
	 * Period index: 0 day, 1 week, 2 month, 3 total. It starts at 1 so that it matches the weekly
	 * URL that initView sets.
	 */
	private int currIndex = 1;

	/**
	 * Created with the no-argument constructor when the field is initialised, so it runs on the
	 * Looper of the thread that creates the fragment. Both the rank thread and the web API
	 * handlers post here.
	 */
	private Handler rankHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages UN_FOLLOW_ME_SUCCESS and FOLLOW_ME_SUCCESS carry a JSON reply with a
			// "success" flag. On success the shown user's data is fetched again, and the button
			// switches: unfollow to not-following, follow to following. bInfoM must already hold the
			// user shown in the dialog.
			case RequestConstant.UN_FOLLOW_ME_SUCCESS:// 关注结果
				try {
					String response = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						requestUserData(bInfoM.getUserInfoBasic().getUid());
						userInfoDialog.setAttentionStatus(false, "关注");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dissmissloadDialog();
				break;
			case RequestConstant.FOLLOW_ME_SUCCESS:// 关注结果
				try {
					String response = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					// Unlike the unfollow reply, this branch does not close the loading dialog. On
					// success requestUserData shows it again, and the car or follow list reply
					// closes it.
					if (success) {
						requestUserData(bInfoM.getUserInfoBasic().getUid());
						userInfoDialog.setAttentionStatus(true, "已关注");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Replaces the follow list with the parsed reply, then compares it with the shown
			// user. This reply comes only when requestUserData saw a logged-in user.
			case RequestConstant.REQUEST_MYATTENTION_DATA_SUCCESS:// 我的关注列表
				String recordContent = (String) msg.obj;
				recordList = MyAttentionTools.parseMyAttention(recordContent);
				setFollowStatus();
				dissmissloadDialog();
				break;
			// Caches the profile in the shared manager and fills the dialog. It leaves the loading
			// dialog open, and the car or follow-list reply closes it.
			case RequestConstant.REQUEST_GET_BUSERINFO_SUCCESS:// 用户信息
				String content = (String) msg.obj;
				bInfoM = UserParseTools.parseUser(content);
				if (bInfoM != null) {
					UserInfoUtils.addUserInfo(infoManager, bInfoM);
					if (userInfoDialog != null) {
						userInfoDialog.setUserInfo(bInfoM);
					}
				}
				break;

			case RequestConstant.REQUEST_GET_CAR_IN_ROOM_SUCCESS:// 座驾信息
				String carListContent = (String) msg.obj;
				carInfos = MeCarTools.parseMeCar(carListContent);
				if (userInfoDialog != null) {
					userInfoDialog.setCarInfo(carInfos);
				}
				dissmissloadDialog();
				break;
			// Reached from a tap on the treasure list. The anchor is cached in the shared user map
			// and the dialog is opened. The profile, car and follow data are then requested, and
			// they arrive as REQUEST_GET_BUSERINFO_SUCCESS, REQUEST_GET_CAR_IN_ROOM_SUCCESS and
			// REQUEST_MYATTENTION_DATA_SUCCESS.
			case RequestConstant.REQUEST_SINGER_INFO_BY_SID_SUCCESS:// 主播信息
				String singerContent = (String) msg.obj;
				bInfoM = UserParseTools.parseUser(singerContent);
				if (bInfoM != null) {
					infoManager.getuInfoMap().put(bInfoM.getUserInfoBasic().getUid(), bInfoM);
					userInfoDialog.show();
					requestUserData(bInfoM.getUserInfoBasic().getUid());
				}
				break;

			// rankAdapter is set in initView, which always runs before any request, so the null
			// check only matters if the view was never built.
			case RequestConstant.REQUEST_RANK_DATA_SUCCESS:// 榜单数据
				if(rankAdapter!=null){
					rankAdapter.setData(rankLists);
					rankAdapter.notifyDataSetChanged();
				}
				dissmissloadDialog();
			break;
			
			// Sent by getRankListXml when fetching or parsing throws. requestData still sends
			// REQUEST_RANK_DATA_SUCCESS afterwards, so the adapter then shows whatever rows were
			// parsed before the error, or an empty list.
			case RequestConstant.REQUEST_FAIL:// 请求失败
				dissmissloadDialog();
				break;
			default:
				break;
			}
		}
	};

	// 请求用户信息
	private void requestUserData(String uid) {
		webApi.getUserInfo(uid, new BUserInfoRespondHandler(rankHandler));
		webApi.getCarInfoInRoom(uid, new CarInRoomRespondHandler(rankHandler));
		if (UserInfoUtils.checkIsLogin(uInfo)) {
			if (recordList != null) {
				recordList.clear();
			}
			webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(
					rankHandler));
		}
		loadDialog.show();
	}

	// 设置本地关注状态
	protected void setFollowStatus() {
		for (int i = 0; i < recordList.size(); i++) {
			try {
				int buidByFollow = Integer.parseInt(recordList.get(i)
						.getHostid());
				if (userInfoDialog != null) {
					if (Integer.parseInt(bInfoM.getUserInfoBasic().getUid()) == buidByFollow) {
						userInfoDialog.setAttentionStatus(true, "已关注");
						return;
					} else {
						userInfoDialog.setAttentionStatus(false, "关注");
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Several replies may call this for one request. Only a call made while the dialog is showing
	 * dismisses it, and exceptions from dismiss are swallowed.
	 */
	protected void dissmissloadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			try {
				loadDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	private void setListener() {
		lin_rank_title.setOnClickListener(this);
		// Sets currIndex and chooses the URL for the current kind with the same table as
		// distinguishUri, for example week with rank_type 1 gives Rank_Gross_Week_XmlUrl.
		rg_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rank_tab_day:
					currIndex = 0;
					if (rank_type == 0) {
						rank_uri = Api.Rank_Follow_Day_XmlUrl;
					} else if (rank_type == 1) {
						rank_uri = Api.Rank_Gross_Day_XmlUrl;
					} else if (rank_type == 2) {
						rank_uri = Api.Rank_Flower_Day_XmlUrl;
					}
					break;
				case R.id.rank_tab_week:
					currIndex = 1;
					if (rank_type == 0) {
						rank_uri = Api.Rank_Follow_Week_XmlUrl;
					} else if (rank_type == 1) {
						rank_uri = Api.Rank_Gross_Week_XmlUrl;
					} else if (rank_type == 2) {
						rank_uri = Api.Rank_Flower_Week_XmlUrl;
					}
					break;
				case R.id.rank_tab_month:
					currIndex = 2;
					if (rank_type == 0) {
						rank_uri = Api.Rank_Follow_Month_XmlUrl;
					} else if (rank_type == 1) {
						rank_uri = Api.Rank_Gross_Month_XmlUrl;
					} else if (rank_type == 2) {
						rank_uri = Api.Rank_Flower_Month_XmlUrl;
					}
					break;
				case R.id.rank_tab_all:
					currIndex = 3;
					if (rank_type == 0) {
						rank_uri = Api.Rank_Follow_Total_XmlUrl;
					} else if (rank_type == 1) {
						rank_uri = Api.Rank_Gross_Total_XmlUrl;
					} else if (rank_type == 2) {
						rank_uri = Api.Rank_Flower_Total_XmlUrl;
					}
					break;
				}
				// Runs for any checked id. An id outside the four tabs leaves currIndex and
				// rank_uri unchanged and reloads the same list.
				requestData(rank_uri);
				loadDialog.show();
			}

		});
		
		lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose sid parses to 0 ignore the tap.
				int roomNum=Integer.parseInt(rankLists.get(position).getSid());
				if (roomNum!=0) {
					// On the treasure list (type 1) a tap opens the anchor's profile through
					// message REQUEST_SINGER_INFO_BY_SID_SUCCESS. On the other lists it opens the
					// player with a LiveTop built from the row.
					if(rank_type==1){
						webApi.getSingerInfoByRId(rankLists.get(position).getSid(), new GetSingerInfoRespondHandler(rankHandler));
						loadDialog.show();
					}else{
						RankTop rankTop=rankLists.get(position);
						LiveTop liveTop=new LiveTop();
						liveTop.setChannelid(rankTop.getSid());
						liveTop.setHostid(rankTop.getUid());
						liveTop.setHostname(rankTop.getUsername());
						liveTop.setImgurl(rankTop.getImgurl());
						liveTop.setFromtype("0"); // the watch history reopens it in VideoPlayerActivity_V1
						Intent intent=new Intent(getActivity(), VideoPlayerActivity_V1.class);
						Bundle bundle=new Bundle();
						// The player receives the LiveTop as a Serializable under the key
						// "currentPlayerData".
						bundle.putSerializable("currentPlayerData", liveTop);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Maps the pair (rank_type, currIndex) to one of twelve list URLs. For example, type 2 with
	 * index 1 gives the weekly flower list. The conditions read the field this.currIndex rather than
	 * the parameter, and every caller passes that same field. The result is also written to
	 * rank_uri. A pair outside 0–2 by 0–3 leaves rank_uri unchanged and returns it.
	 */
	private String distinguishUri(int rank_type, int currIndex) {
		if (rank_type == 0 && this.currIndex == 0) {
			rank_uri = Api.Rank_Follow_Day_XmlUrl;
		} else if (rank_type == 1 && this.currIndex == 0) {
			rank_uri = Api.Rank_Gross_Day_XmlUrl;
		} else if (rank_type == 2 && this.currIndex == 0) {
			rank_uri = Api.Rank_Flower_Day_XmlUrl;
		}  else if (rank_type == 0 && this.currIndex == 1) {
			rank_uri = Api.Rank_Follow_Week_XmlUrl;
		} else if (rank_type == 1 && this.currIndex == 1) {
			rank_uri = Api.Rank_Gross_Week_XmlUrl;
		} else if (rank_type == 2 && this.currIndex == 1) {
			rank_uri = Api.Rank_Flower_Week_XmlUrl;
		} else if (rank_type == 0 && this.currIndex == 2) {
			rank_uri = Api.Rank_Follow_Month_XmlUrl;
		} else if (rank_type == 1 && this.currIndex == 2) {
			rank_uri = Api.Rank_Gross_Month_XmlUrl;
		} else if (rank_type == 2 && this.currIndex == 2) {
			rank_uri = Api.Rank_Flower_Month_XmlUrl;
		}else if (rank_type == 0 && this.currIndex == 3) {
			rank_uri = Api.Rank_Follow_Total_XmlUrl;
		} else if (rank_type == 1 && this.currIndex == 3) {
			rank_uri = Api.Rank_Gross_Total_XmlUrl;
		} else if (rank_type == 2 && this.currIndex == 3) {
			rank_uri = Api.Rank_Flower_Total_XmlUrl;
		}
		return rank_uri;
	}
	
	/**
	 * Fetches on a new thread because getRankListXml does network I/O. The list is swapped into
	 * rankLists there, and message REQUEST_RANK_DATA_SUCCESS hands it to the adapter on the
	 * handler's thread. Each call starts its own thread, so quick tab changes can finish out of
	 * order, and the last one to finish wins.
	 */
	private void requestData(final String uri) {
		new Thread() {
			public void run() {
				// getRankListXml returns a list even when it failed, so the success message below
				// is sent in every case, after any REQUEST_FAIL it posted.
				rankLists = getRankListXml(uri);
				Message msg=new Message();
				msg.what=RequestConstant.REQUEST_RANK_DATA_SUCCESS;
				rankHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取榜单列表
	 */
	protected ArrayList<RankTop> getRankListXml(String uri) {
		ArrayList<RankTop> lives = new ArrayList<RankTop>();
		// RankSaxHandler adds rows to lives as the parse runs, so an error partway through returns
		// the rows read up to that point.
		RankSaxHandler myHandler = new RankSaxHandler(lives);
		try {
			URL url = new URL(uri);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 不解析外部实体；解析器不支持时照常解析
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xr.setContentHandler(myHandler);
			// The stream is opened and read on the caller's thread. Only requestData calls this,
			// from its background thread.
			xr.parse(new InputSource(url.openStream()));
		} catch (Exception e) {
			Message msg=new Message();
			msg.what=RequestConstant.REQUEST_FAIL;
			rankHandler.sendMessage(msg);
		}

		return lives;
	}

	/**
	 * Finds the views, sets the title to the follow list and the default URL to the weekly follow
	 * list, binds the adapter, and then sizes the views through sm. The period tabs are not
	 * checked here, so only a later tab change sets currIndex from the radio group.
	 */
	private void initView(ViewGroup container) {
		lin_rank_title=(LinearLayout) container.findViewById(R.id.lin_rank_title);
		tv_title_rank=(TextView) container.findViewById(R.id.tv_title_rank);
		tv_title_rank.setText(getResources().getString(R.string.xiu_ilive_follow));
		title_click_item=(ImageView) container.findViewById(R.id.title_click_item);
		rg_rank=(RadioGroup) container.findViewById(R.id.rg_rank);
		rank_tab_all=(RadioButton) container.findViewById(R.id.rank_tab_all);
		rank_tab_day=(RadioButton) container.findViewById(R.id.rank_tab_day);
		rank_tab_week=(RadioButton) container.findViewById(R.id.rank_tab_week);
		rank_tab_month=(RadioButton) container.findViewById(R.id.rank_tab_month);
		rank_uri = Api.Rank_Follow_Week_XmlUrl;
		lv_rank=(ListView) container.findViewById(R.id.lv_rank);
		// The adapter holds the application context, not the activity.
		rankAdapter=new RankListViewAdapter(getActivity().getApplicationContext(), rankLists);
		lv_rank.setAdapter(rankAdapter);
		// This local variable hides the field of the same name, but it finds the same view by the
		// same id.
		View lin_rank_title=container.findViewById(R.id.lin_rank_title);
		sm.RelativeLayoutParams(lin_rank_title, 0, 44, 0, 0, 0, 0);
		sm.LinearLayoutParams(title_click_item, 25, 25, 0, 3, 0, 0);
		sm.RelativeLayoutParams(rg_rank, 0, 35, 0, 0, 0, 0);
		sm.LinearLayoutParams(rank_tab_week, 0, 0, 0, 20, 0, 0);
		sm.LinearLayoutParams(rank_tab_month, 0, 0, 0, 20, 0, 0);
		sm.LinearLayoutParams(rank_tab_all, 0, 0, 0, 20, 0, 0);
		sm.RelativeLayoutParams(lv_rank, 0, 0, 0, 10, 10, 0);
	}
}
