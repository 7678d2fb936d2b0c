/*
 * Shows a screen of live channels: an auto-scrolling banner carousel with one dot per page, and a
 * grid of channels that can be filtered to all, PC-only or phone-only sources. requestData starts
 * a background thread that fetches two XML lists over the network and parses them with SAX into
 * LiveTop entries. Results reach the main thread as Handler messages: message 2 replaces gvLives
 * and splits it into phoneLives and computerLives, and message 3 rebuilds the carousel from
 * switch_list. flagPCPhone decides which of the three lists the single grid adapter points at.
 * onCreateView must run its setup in order, since initView sizes views with sm and initData and
 * setListener use the views that initView finds.
 */
package com.wellador.cyvideo.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.activity.MeHistoryActivity;
import com.wellador.cyvideo.activity.MeRecordActivity;
import com.wellador.cyvideo.activity.NRechargeActivity;
import com.wellador.cyvideo.activity.SearchActivity;
import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.adapter.LiveGvAdapter;
import com.wellador.cyvideo.adapter.LivePagerAdapter;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.handler.LiveSaxHandler;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.weight.AutoScrollViewPager;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Registers itself as the carousel's page listener, to move the highlighted dot, and as the click
 * listener for the header buttons.
 */
public class AllLiveFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private Activity activity;
	/**
	 * Holds one dot per banner page; its children are rebuilt by initPagerAdapter on every banner
	 * load.
	 */
	private ViewGroup pointLinear;// 轮播点的线性布局
	private LoadDialog dialog;
	private MBitmapService mBService;
	private ImageView btn_live_home_history, btn_live_home_my_attention;
	// 电脑和手机标题名称
	private RadioButton rb_live_hot, rb_live_computer, rb_live_phone;
	// 轮播图的viewpager
	private AutoScrollViewPager vp_all_live;
	// 轮播图数据
	private ArrayList<LiveTop> switch_list;
	private RadioGroup rg_live_label;
	// 电脑直播和所有直播用户列表
	private GridView gv_live;

	public PullToRefreshScrollView mPullRefreshScrollView;
	public ScrollView mScrollView;
	// 本地选择标识
	private String flagPCPhone = "all";
	// 初始化所有直播用户列表
	private ArrayList<LiveTop> gvLives;// 所有用户
	// adapter
	private LivePagerAdapter pagerAdapter;
	/**
	 * Index i is the dot for carousel page i, so setImageBackground can highlight by page
	 * position.
	 */
	private List<ImageView> points = new ArrayList<>();
	private LiveGvAdapter adapter;
	private WebApi webApi;

	/**
	 * Keeps the given string in the arguments bundle under "data"; a framework-restored fragment
	 * gets the same bundle back.
	 */
	public static AllLiveFragment newInstance(String data) {
		AllLiveFragment newFragment = new AllLiveFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * 刷新当前列表
	 */
	protected void refreshCurrentLives() {
		// The grid has a single adapter, so switching lists means handing it another list. A flag
		// other than the three known values leaves the grid as it is, and nothing happens before
		// initData has created the adapter.
		if (adapter != null) {
			if ("all".equals(flagPCPhone)) {
				adapter.setLives(gvLives);
				adapter.notifyDataSetChanged();
			} else if ("pc".equals(flagPCPhone)) {
				adapter.setLives(computerLives);
				adapter.notifyDataSetChanged();
			} else if ("phone".equals(flagPCPhone)) {
				adapter.setLives(phoneLives);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载pager中的数据
	 */
	protected void initPagerAdapter() {
		// Needs switch_list to be non-null; networkTask assigns it before sending message 3. Each
		// banner gives one clickable page and one dot, e.g. three banners give three pages and
		// three dots, with dot 0 pressed to match the first page shown.
		ArrayList<View> views = new ArrayList<View>();
		if(points != null){points.clear();}
		// Without clearing, a second load would add another row of dots after the old ones and
		// points would no longer match the pages.
		pointLinear.removeAllViews();
		for (int i = 0; i < switch_list.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			// Sizes pass through sm so the banner scales with the screen instead of using raw
			// pixels.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(sm
					.changePixWidth(480), sm.changeDipHeight(200)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new PagerImageListener(switch_list
					.get(i)));
			mBService.display(imageView, switch_list.get(i).getImgurl());
			views.add(imageView);

			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sm.changePixWidth(10),
					sm.changePixHeight(10));
			params.setMargins(sm.changePixWidth(5), 0,
					sm.changePixWidth(5), sm.changePixHeight(5));
			point.setLayoutParams(params);
			if (i == 0) {
				point.setBackgroundResource(R.drawable.xiu_home_banner_dot_press);
			} else {
				point.setBackgroundResource(R.drawable.xiu_home_banner_dot);
			}
			points.add(point);
			pointLinear.addView(point);
		}
		pagerAdapter = new LivePagerAdapter(views);
		vp_all_live.setAdapter(pagerAdapter);
	}

	/**
	 * Each page gets its own listener holding the LiveTop it was built for, so a click acts on
	 * that banner, not on whichever page is current.
	 */
	private class PagerImageListener implements View.OnClickListener {
		private LiveTop currentPager;

		public PagerImageListener(LiveTop currentPager) {
			this.currentPager = currentPager;
		}

		@Override
		public void onClick(View v) {
			// A channel id that is not a number throws NumberFormatException here, before any
			// branch is taken.
			int channelID = Integer.parseInt(currentPager.getChannelid());
			String imageUrl = currentPager.getImgurl();
			// A banner whose link equals payPath opens the recharge flow instead of the player. A
			// logged-in user's info comes back through handler as REQUEST_GET_USERINFO_SUCCESS or
			// REQUEST_FAIL, and both dismiss the dialog shown here.
			if(payPath.equals(currentPager.getLinkurl())){
				UInfo uInfo = new UInfo();
				uInfo.init();
				if (null != uInfo && uInfo.islogin) {
					webApi.getUserInfo(String.valueOf(uInfo.uid),
							new UserInfoRespondHandler(handler));
					dialog.show();
				} else {
					Intent intent = new Intent(getActivity(),
							LoginDialogActivity.class);
					getActivity().startActivity(intent);
				}
			}else{
				Intent intent = new Intent(getActivity(),VideoPlayerActivity_V1.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("currentPlayerData", currentPager);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// A load that ends after the fragment left (its screen closed or made again) has no
			// activity to build views or start screens with.
			if (!isAdded()) {
				return;
			}
			// Codes used: user-info success or failure for the recharge flow, 2 for the hot list,
			// 3 for banners, 5 for no network, and 1 to refresh the grid without new data.
			switch (msg.what) {
			case RequestConstant.REQUEST_GET_USERINFO_SUCCESS:
				String content = (String) msg.obj;
				// When parsing gives null, no recharge screen opens, but the dialog is still
				// dismissed.
				UserInfoM minfo = UserParseTools.parseUser(content);
				if (null != minfo) {
					Intent rechargeIntent = new Intent(
							getActivity(), NRechargeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rechargeMinfo", minfo);
					rechargeIntent.putExtras(bundle);
					getActivity().startActivity(rechargeIntent);
				}
				dissmissDialog();
				break;
			case RequestConstant.REQUEST_FAIL:
				Toast.makeText(getActivity(), "获取用户信息失败", Toast.LENGTH_SHORT)
						.show();
				dissmissDialog();
				break;
			// Same as 2 without a new list, and leaves the dialog showing.
			case 1:
				if (mPullRefreshScrollView.isRefreshing()) {
					mPullRefreshScrollView.onRefreshComplete();
				}
				refreshCurrentLives();
				break;
			case 2:// 加载热门直播用户频道
				// The lists the grid shows change only here, on the main thread, so a load that
				// overlaps another replaces them instead of adding to them.
				gvLives = (ArrayList<LiveTop>) msg.obj;
				// distinguishPcOrPhone only appends, so the old split has to be emptied first or
				// entries would appear twice.
				phoneLives.clear();
				computerLives.clear();
				distinguishPcOrPhone(gvLives);
				if (mPullRefreshScrollView.isRefreshing()) {
					mPullRefreshScrollView.onRefreshComplete();
				}
				refreshCurrentLives();
				dissmissDialog();
				break;
			case 3:// 初始化pagerAdapter
				// Reads switch_list, which networkTask assigned before posting this message.
				initPagerAdapter();
				break;
			case 5:// 无网络
				if (mPullRefreshScrollView.isRefreshing()) {
					mPullRefreshScrollView.onRefreshComplete();
				}
				refreshCurrentLives();
				dissmissDialog();
				break;
			}
		}
	};

	/**
	 * Any exception thrown by dismiss is swallowed, so a late message cannot crash the screen
	 * while closing the dialog.
	 */
	protected void dissmissDialog() {
		if (dialog.isShowing() && dialog != null)
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
	}

	/**
	 * 获取直播列表
	 * */
	Thread networkTask = new Thread() {
		// Runs off the main thread. The hot list is fetched and posted as message 2, which splits
		// it, before the banner list is fetched and posted as message 3, so the grid can fill
		// before the banner loads.
		@Override
		public void run() {
			// 根据接口数据，在获取直播列表的同时将编辑推荐的频道列表准备好
			Message hotMsg = new Message();
			hotMsg.what = 2;
			hotMsg.obj = getLiveXml(Api.HotLiveXmlUrl);
			handler.sendMessage(hotMsg);

			Message bannerMsg = new Message();
			bannerMsg.what = 3;
			// switch_list is replaced with a new list here rather than filled, so the list cleared
			// by requestData is not the one the carousel reads next.
			switch_list = getLiveXml(Api.SwitchLiveXmlUrl);
			handler.sendMessage(bannerMsg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment manager attaches the root view itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.live_all_fragment_layout, null);
		mBService = MBitmapService.create(
				MBitmapService.getInstance(getActivity()), 
				getActivity().getApplicationContext(), SdCardConfig.getImageCachePath(getActivity().getApplicationContext()));
		// sm must exist before initView, which sizes every view with it.
		sm = new ScreenMannage(getActivity());
		dialog = new LoadDialog(getActivity());
		webApi = new WebApi();
		initView(rootView);
		initData();
		setListener();
		requestData();
		// The dialog is shown after requestData, but handler messages are handled only after
		// onCreateView returns, so even the immediate no-network message 5 dismisses it after it
		// has been shown.
		dialog.show();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 加载数据
	 * */
	public void requestData() {
		// Empties the banner list in place before loading again.
		if (switch_list != null) {
			switch_list.clear();
		}

		// Without a network, message 5 dismisses the dialog and shows the lists as they are now
		// (emptied by a pull).
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.xiu_msg_no_network), Toast.LENGTH_SHORT)
					.show();
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
		} else {
			// Each call starts a separate thread, so two quick refreshes can run two loads at
			// once; message 2 replaces the lists each time.
			new Thread(networkTask).start();
		}
	}

	/**
	 * Both lists hold entries drawn from gvLives and are filled only by distinguishPcOrPhone.
	 */
	private ArrayList<LiveTop> computerLives = new ArrayList<>();
	private ArrayList<LiveTop> phoneLives = new ArrayList<>();

	/**
	 * Appends to phoneLives and computerLives without clearing them, so callers must clear both
	 * first or entries repeat. A fromtype of 1 goes to phone and any other number to PC. A
	 * non-numeric fromtype throws NumberFormatException on the main thread, in message 2.
	 */
	private void distinguishPcOrPhone(ArrayList<LiveTop> lives) {
		// The null check is on gvLives; the only call passes gvLives itself, so it guards the list
		// that is iterated.
		if (gvLives != null) {
			for (LiveTop liveTop : lives) {
				if (Integer.parseInt(liveTop.getFromtype()) == 1) {
					// 手机端
					phoneLives.add(liveTop);
				} else {
					// 电脑端
					computerLives.add(liveTop);
				}
			}
		}

	}

	/**
	 * The adapter starts on an empty gvLives; message 2 later gives gvLives a new list object,
	 * which refreshCurrentLives hands to the adapter through setLives.
	 */
	private void initData() {
		/** 初始化热门频道数据 */
		gvLives = new ArrayList<>();
		adapter = new LiveGvAdapter(getActivity(), gvLives);
		gv_live.setAdapter(adapter);
	}

	/**
	 * Does network I/O, so it runs only on networkTask's thread. The list is filled by
	 * LiveSaxHandler while parsing, so if an error occurs after two entries, those two are still
	 * returned, and message 6 is sent as well.
	 */
	protected ArrayList<LiveTop> getLiveXml(String xmlUrl) {
		ArrayList<LiveTop> lives = new ArrayList<LiveTop>();
		LiveSaxHandler myHandler = new LiveSaxHandler(lives);
		try {
			URL url = new URL(xmlUrl);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 禁止解析外部实体；解析器不支持时照常继续
			try {
				// Each setFeature may throw if the parser does not recognise or support the
				// feature; parsing then goes ahead with the parser's defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xr.setContentHandler(myHandler);
			// The stream comes straight from the URL, with no timeout set in this code.
			xr.parse(new InputSource(url.openStream()));
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 6;// 解析异常
			handler.sendMessage(msg);
		}
		return lives;
	}

	private void setListener() {
		// position indexes the list that flagPCPhone selects, which is the list the adapter is
		// showing, so the two must always be switched together.
		gv_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LiveTop liveTop = null;
				if ("all".equals(flagPCPhone)) {
					liveTop = gvLives.get(position);
					// In the all view the source is decided per entry: fromtype 1 is phone, any
					// other number is PC, matching distinguishPcOrPhone.
					if (Integer.parseInt(gvLives.get(position).getFromtype()) == 1) {
						// 表示手机端进行直播
						intentPhonePlayer(gvLives.get(position));
					} else {
						// 表示电脑直播,使用现在的播放器
						intentPcPlayer(gvLives.get(position));
					}
				} else if ("pc".equals(flagPCPhone)) {
					liveTop = computerLives.get(position);
					intentPcPlayer(computerLives.get(position));
				} else if ("phone".equals(flagPCPhone)) {
					liveTop = phoneLives.get(position);
					intentPhonePlayer(phoneLives.get(position));
				}
				// The analytics event is logged after every grid click, whichever list was used.
				MobclickAgent.onEvent(getActivity(), "home_liveroom");
			}
		});
		// 上拉下拉刷新
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> view) {
						// All three lists are cleared before reloading, so a refresh
						// without network shows no stale tile.
						dialog.show();
						gvLives.clear();
						phoneLives.clear();
						computerLives.clear();
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> view) {
						dialog.show();
						gvLives.clear();
						phoneLives.clear();
						computerLives.clear();
						requestData();// 加载数据
					}
				});
		/** 获取实际的ScrollView并赋值给mScrollView */
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		rg_live_label
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching the filter never refetches; it only changes which list that is
						// already loaded the adapter shows.
						switch (checkedId) {
						case R.id.rb_live_hot://全部
							flagPCPhone = "all";
							if (adapter != null) {
								adapter.setLives(gvLives);
								adapter.notifyDataSetChanged();
							}
							break;
						case R.id.rb_live_computer://电脑端
							// 当前显示是电脑直播
							flagPCPhone = "pc";
							if (adapter != null) {
								adapter.setLives(computerLives);
								adapter.notifyDataSetChanged();
							}
							break;
						case R.id.rb_live_phone://手机端
							flagPCPhone = "phone";
							if (adapter != null) {
								adapter.setLives(phoneLives);
								adapter.notifyDataSetChanged();
							}
							break;
						}
					}
				});
	}

	/**
	 * Builds the same intent as intentPhonePlayer: the player gets the entry under
	 * "currentPlayerData".
	 */
	protected void intentPcPlayer(LiveTop live) {
		Intent intent = new Intent(getActivity(),
				VideoPlayerActivity_V1.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("currentPlayerData", live);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Kept apart from intentPcPlayer so grid clicks pick by source, though both now open the same
	 * player.
	 */
	protected void intentPhonePlayer(LiveTop live) {
		Intent intent = new Intent(getActivity(),
				VideoPlayerActivity_V1.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("currentPlayerData", live);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Created in onCreateView before initView; used by initView and initPagerAdapter to scale
	 * sizes to the screen.
	 */
	private ScreenMannage sm;

	private void initView(ViewGroup container) {
		// 引入历史布局
		btn_live_home_history = (ImageView) container
				.findViewById(R.id.btn_live_home_history);
		btn_live_home_my_attention = (ImageView) container
				.findViewById(R.id.btn_live_home_my_attention);

		vp_all_live = (AutoScrollViewPager) container
				.findViewById(R.id.vp_all_live);
		pointLinear = (ViewGroup) container
				.findViewById(R.id.lin_vp_point);
		// 拉动下拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) container
				.findViewById(R.id.pull_refresh_scrollview);
		rg_live_label = (RadioGroup) container
				.findViewById(R.id.rg_live_label);
		rb_live_hot = (RadioButton) container.findViewById(R.id.rb_live_hot);
		rb_live_computer = (RadioButton) container
				.findViewById(R.id.rb_live_computer);
		rb_live_phone = (RadioButton) container
				.findViewById(R.id.rb_live_phone);
		gv_live = (GridView) container.findViewById(R.id.gv_live);

		// Auto-scroll starts before any pages exist; onResume starts it again and onPause stops
		// it, following the fragment's visibility.
		vp_all_live.startAutoScroll();
		vp_all_live.setOnPageChangeListener(this);
		btn_live_home_history.setOnClickListener(this);
		btn_live_home_my_attention.setOnClickListener(this);
		// The search button is used only for clicks, so no field keeps it.
		container.findViewById(R.id.btn_live_home_search).setOnClickListener(this);
		View rel_live_all_first = container
				.findViewById(R.id.rel_live_all_first);
		// rel_live_all_first is looked up only so sm can size it.
		sm.LinearLayoutParams(rel_live_all_first, 0, 60, 0, 0, 0, 0);
		sm.RelativeLayoutParams(vp_all_live, 0, 100, 0, 0, 0, 0);
		sm.LinearLayoutParams(rg_live_label, 0, 0, 0, 20, 20, 0);
		sm.LinearLayoutParams(rb_live_hot, 0, 23, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_live_computer, 0, 23, 0, 0, 0, 0);
		sm.LinearLayoutParams(rb_live_phone, 0, 23, 0, 0, 0, 0);
		rb_live_hot.setPadding(0, 0, 0, sm.changeDipHeight(3));
		rb_live_computer.setPadding(0, 0, 0, sm.changeDipHeight(3));
		rb_live_phone.setPadding(0, 0, 0, sm.changeDipHeight(3));
		sm.LinearLayoutParams(gv_live, 0, 0, 7, 0, 0, 0);
		gv_live.setVerticalSpacing(sm.changeDipHeight(7));// 设置行距
		gv_live.setPadding(sm.changeDipWidth(5), 0, sm.changeDipWidth(5),
				5);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		vp_all_live.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		vp_all_live.stopAutoScroll();
	}

	// 轮播原点变化
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < points.size(); i++) {
			if (i == selectItems) {
				points.get(i).setBackgroundResource(
						R.drawable.xiu_home_banner_dot_press);
			} else {
				points.get(i).setBackgroundResource(
						R.drawable.xiu_home_banner_dot);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * A banner whose link equals this string opens the recharge flow in PagerImageListener.
	 */
	private String payPath = "http://www.site.example/center/payCenter.html";

	@Override
	public void onPageSelected(int position) {
		setImageBackground(position);
	}

	@Override
	public void onClick(View v) {
		// Each header button opens its own screen; any other view id does nothing.
		switch (v.getId()) {
		case R.id.btn_live_home_history:
			// 初始化进入历史记录页面
			Intent intent = new Intent(getActivity(),
					MeHistoryActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_live_home_my_attention:
			// 进入用户记录
			Intent recordIntent = new Intent(getActivity(),
					MeRecordActivity.class);
			getActivity().startActivity(recordIntent);
			break;
		case R.id.btn_live_home_search:
			getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;
		}
	}
}
