/*
 * Shows the room's partners split into named viewers, who are listed, and guests, who are only
 * counted in the footer, and opens a user info dialog when a row is tapped. A
 * CY_MSG_ID_PUSHSESSDATA push rebuilds both lists on the UI thread from RoomModel's partner list
 * and writes into the list and the count views made in onCreateView. Tapping a row stores the uid
 * in BUserId and starts web requests for user info, the current user's attention list and the
 * user's cars. Their replies arrive as messages to mHandler, which fills the dialog, while
 * setFollowStatus compares BUserId with the attention list to set the follow state. Follow and
 * unfollow replies fetch the data again.
 */
package com.wellador.cyvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellador.cyvideo.adapter.UserList_Adapter;
import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.service.MeCarTools;
import com.wellador.cyvideo.service.MyAttentionTools;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BUserInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.CarInRoomRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.cyvideo.weight.UserInfoDialog;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListFragment extends Fragment implements IMessageHandler{
	private ArrayList<Protocol.UserInfo> list;
	/**
	 * Holds partners whose nick is empty; these are counted in the footer but never shown as rows.
	 */
	private ArrayList<Protocol.UserInfo> guestList = new ArrayList<Protocol.UserInfo>();
	private UserList_Adapter userList_Adapter;
	private Activity parent;
	private ListView listView;
	private IViewPagerParentCallback callback;
	private View rootView;
	private UserInfoManager infoManager;
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	private UserInfoM bInfoM;
	private WebApi webApi;
	private ScreenMannage sm;
	private LoadDialog loadDialog;
	/**
	 * Uid of the last tapped row. The value 0 means no row has been tapped yet, and
	 * requestNUserData sends nothing for it.
	 */
	private int BUserId = 0;
	private UInfo uInfo;
	private TextView tv_live_user_num,tv_live_guest_num;
	/**关注**/
	private List<LiveTop> recordList = new ArrayList<LiveTop>();
	private UserInfoDialog userInfoDialog ;
	public UserListFragment() {
		infoManager = UserInfoManager.getInstance();
		// Registration happens at construction, so CY_MSG_ID_PUSHSESSDATA can arrive before the
		// view exists.
		MessageFilter filter = new MessageFilter();
		// 用户列表更新消息
		filter.addMessageId(MessageId.CY_MSG_ID_PUSHSESSDATA);
		MessageManager.getInstance().registMessageHandler(this, filter);
	}
	
	/**
	 * 设置IViewPagerParentCallback供adapter使用
	 * @param callback
	 */
	public void setViewPagerParentCallback(IViewPagerParentCallback callback){
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first list copies every partner without the nick split, so guests show as rows until
		// the first push arrives.
		list = new ArrayList<Protocol.UserInfo>(RoomModel.getInstance().getPartnersList());
		sm = new ScreenMannage(getActivity());
		loadDialog = new LoadDialog(getActivity());
		userList_Adapter = new UserList_Adapter(parent, list, callback);
		rootView = inflater.inflate(R.layout.userlist_fragment, null);
		listView = (ListView) rootView.findViewById(R.id.fans_lv);
		
		tv_live_user_num = (TextView) rootView.findViewById(R.id.tv_live_user_num);
		
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		initListFooterView();
		
		listView.setAdapter(userList_Adapter);
		
		// uInfo is created here and init() runs on it in every onResume; requestNUserData reads
		// its uid.
		uInfo = new UInfo();
		webApi = new WebApi();
		userInfoDialog = new UserInfoDialog(getActivity(),mHandler);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at position list.size(), so this check keeps a tap on it from
				// opening the dialog.
				if(position < list.size()){
					BUserId = list.get(position).uid;
					requestNUserData();
					// Cars are requested here and not inside requestNUserData, so the follow and
					// unfollow replies refresh user info and attention but leave the car list as
					// it is.
					webApi.getCarInfoInRoom(String.valueOf(BUserId), new CarInRoomRespondHandler(mHandler));
					userInfoDialog.show();
				}
			}
		});
		
		return rootView;
	}
	
	private void initListFooterView() {
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.user_list_header_view, null);
		tv_live_guest_num = (TextView) footView.findViewById(R.id.tv_live_guest_num);
		listView.addFooterView(footView);
	}

	/**请求数据（用户，当前用户关注列表）**/
	protected void requestNUserData() {
		if (BUserId != 0) {
			webApi.getUserInfo(String.valueOf(BUserId), new BUserInfoRespondHandler(mHandler));
			webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		uInfo.init();
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		parent = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().unregistMessageHandler(this);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageId.CY_MSG_ID_PUSHSESSDATA:
			if(parent != null){
				parent.runOnUiThread(new Runnable() {
					public void run() {
						// Example: 5 partners, 2 of them with an empty nick by
						// StringUtil.strIsEmpty, give 3 rows, a viewer count of 3 and a guest
						// count of 2.
						List<Protocol.UserInfo> allList = RoomModel.getInstance().getPartnersList();
						
						if(list != null){
							list.clear();
						}
						
						if(guestList != null){
							guestList.clear();
						}
						
						if(allList.size()>0){
							for(int i=0;i <allList.size(); i++){
								if(!StringUtil.strIsEmpty(allList.get(i).nick)){
									list.add(allList.get(i));
								}else{
									guestList.add(allList.get(i));
								}
							}
						}
						
						tv_live_user_num.setText("观众数："+list.size());
						tv_live_guest_num.setText("游客数："+guestList.size());
						if(userList_Adapter != null){
							// The adapter is given the same list instance that was just refilled.
							userList_Adapter.updateList(list);
							userList_Adapter.notifyDataSetChanged();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**消息处理**/
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestConstant.REQUEST_GET_BUSERINFO_SUCCESS://获取用户信息
				String content = (String) msg.obj;
				// If parsing returns null, the dialog keeps whatever it showed before.
				bInfoM=UserParseTools.parseUser(content);
				if (bInfoM != null) {
					UserInfoUtils.addUserInfo(infoManager, bInfoM);
					if (userInfoDialog != null) {
						userInfoDialog.setUserInfo(bInfoM);
					}
				}
			break;
			case RequestConstant.REQUEST_GET_CAR_IN_ROOM_SUCCESS://获取座驾
				String carListContent = (String) msg.obj;
				carInfos= MeCarTools.parseMeCar(carListContent);
				if (userInfoDialog != null) {
					userInfoDialog.setCarInfo( carInfos);
				}
				break;
			case RequestConstant.REQUEST_MYATTENTION_DATA_SUCCESS://获取关注
				String recordContent = (String) msg.obj;
				// The old list is replaced by the parsed result, not merged into it.
				recordList = MyAttentionTools.parseMyAttention(recordContent);
				setFollowStatus();
				dissmissLoadDialog();
				break;
			case RequestConstant.FOLLOW_ME_SUCCESS://添加关注
				try{
					// The reply is JSON with a boolean "success". Only when it is true is the data
					// fetched again and the dialog marked as followed; the load dialog is not
					// dismissed in this case.
					JSONObject object = new JSONObject((String)msg.obj);
					if(object.getBoolean("success")){
						requestNUserData();
						userInfoDialog.setAttentionStatus(true, "已关注");
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Unlike the follow reply, this case dismisses the load dialog even when the request fails
			// or the JSON cannot be parsed.
			case RequestConstant.UN_FOLLOW_ME_SUCCESS://取消关注
				try{
					JSONObject object = new JSONObject((String)msg.obj);
					if(object.getBoolean("success")){
						requestNUserData();
						userInfoDialog.setAttentionStatus(false, "关注");
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				dissmissLoadDialog();
				break;
			// Any failed request that reports to this handler with REQUEST_FAIL closes the load
			// dialog.
			case RequestConstant.REQUEST_FAIL://获取关注失败
				dissmissLoadDialog();
				break;
			}
		}
		
	};
	
	protected void setFollowStatus() {
		// Each entry that does not match sets the dialog to not followed, and a match sets it to
		// followed and stops the loop. For hostids "7" and "12" with BUserId 12, the dialog ends
		// up followed. An empty list changes nothing, and an entry whose hostid is not a number is
		// skipped without notice.
		for(int i=0;i<recordList.size();i++){
			try{
				int buidByFollow=Integer.parseInt(recordList.get(i).getHostid());
				if (userInfoDialog != null) {
					if(BUserId==buidByFollow){
						userInfoDialog.setAttentionStatus(true, "已关注");
						break;
					}else{
						userInfoDialog.setAttentionStatus(false, "关注");
					}
				}
			}
			catch (Exception e) {
			}
		
		}
		
	}

	protected void dissmissLoadDialog() {
		// The dialog is dismissed only while it is showing, and any exception from dismiss is
		// swallowed.
		if (loadDialog != null && loadDialog.isShowing()) {
			try {
				loadDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * The parameter shadows the BUserId field, so this method neither reads nor changes the tapped
	 * uid. User info is requested with UserInfoRespondHandler here, not with
	 * BUserInfoRespondHandler.
	 */
	private void requestUserData(int BUserId) {

		webApi.getUserInfo(String.valueOf(BUserId), new UserInfoRespondHandler(mHandler));
		webApi.getCarInfoInRoom(String.valueOf(BUserId), new CarInRoomRespondHandler(mHandler));
		// The attention list is fetched only for a logged-in user. The old list is cleared first,
		// and the load dialog stays up until REQUEST_MYATTENTION_DATA_SUCCESS or REQUEST_FAIL
		// arrives.
		if (uInfo!=null&&uInfo.islogin==true) {
		
			if( recordList !=null){
				recordList.clear();
			}
			webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
			loadDialog.show();
		} 
	}
}
