/*
 * Runs one chat-room session as a process-wide singleton: it joins a room, sends chat, tracks
 * members and muted users, and routes feature messages to three API helpers. joinRoom asks the
 * SessionLbs for an address and connects mCommunication. The connect callback then runs
 * exchengeKey, and its success runs sendPRealJoinChannel. Only a 200 join reply loads the muted
 * uids and members, starts the heartbeat, registers the incoming-packet listeners and, 2 s later,
 * handshakes VideoApi, FLowerApi and ShowApi. Incoming packets are unwrapped here and their JSON
 * is handed to an API by type, while UI-facing results go out through MessageManager. quitRoom
 * undoes the join by zeroing mSid, closing the socket and clearing the CYProtoHandler listeners.
 */
package com.wellador.cyvideo.model.room;

import android.content.Context;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.wellador.cyvideo.activity.VideoPlayerActivity;
import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.app.VideoApp;
import com.wellador.cyvideo.interfacelistener.IRemoteRequestCallBack;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.log.MyLog;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginModel;
import com.wellador.cyvideo.model.login.LoginModel.LoginResult;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.ShowApi.Gift;
import com.wellador.cyvideo.model.room.ShowApi.MultiGift;
import com.wellador.cyvideo.networker.CYProtoHandler;
import com.wellador.cyvideo.networker.Communication;
import com.wellador.cyvideo.networker.Communication.IDisConnectListener;
import com.wellador.cyvideo.networker.ConnectivityReceiver;
import com.wellador.cyvideo.networker.IProtoListener;
import com.wellador.cyvideo.protocol.OpensslProxy;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.protocol.Protocol.PBroadcasts;
import com.wellador.cyvideo.protocol.Protocol.PChatText;
import com.wellador.cyvideo.protocol.Protocol.PDisableText;
import com.wellador.cyvideo.protocol.Protocol.PExchangeKey;
import com.wellador.cyvideo.protocol.Protocol.PFeatrueResponse;
import com.wellador.cyvideo.protocol.Protocol.PFeatureBroadcast;
import com.wellador.cyvideo.protocol.Protocol.POnSessKickOff;
import com.wellador.cyvideo.protocol.Protocol.PPlugToClient;
import com.wellador.cyvideo.protocol.Protocol.PPrivateChatText;
import com.wellador.cyvideo.protocol.Protocol.PPushSessData;
import com.wellador.cyvideo.protocol.Protocol.PSessKickOff;
import com.wellador.cyvideo.protocol.Protocol.PSessionLastError;
import com.wellador.cyvideo.protocol.Protocol.PTcpPing;
import com.wellador.cyvideo.protocol.Protocol.PZRealJoinChannelRes;
import com.wellador.cyvideo.protocol.Protocol.UserInfo;
import com.wellador.cyvideo.protocol.Unpack;
import com.wellador.cyvideo.utils.CyAsynThreadPool;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.xiaocaobobo.R;

import java.io.UnsupportedEncodingException;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONObject;

/**
 * 进入房间
 * 
 */
public class RoomModel implements IMessageHandler {
	private String tag = RoomModel.class.getSimpleName();
	/**
	 * Feature type codes carried by PFeatureBroadcast and PFeatrueResponse. The switches in
	 * plugListener and worldProtoListener send 6 to ShowApi, 7 to VideoApi and 2 to FLowerApi, and
	 * drop any other type, including the default 0.
	 */
	public static final int FLOWER_TYPE = 2;
	public static final int SHOW_TYPE = 6;
	public static final int VIDEO_TYPE = 7;
	/**
	 * Static, so the heartbeat task and the join packet read whichever room was set last; joinRoom
	 * sets it and quitRoom resets it to 0.
	 */
	public static int mSid;
	/**
	 * The uid sent in the join, heartbeat and chat packets and used for the mute check;
	 * handleMessage replaces it after a successful login result.
	 */
	private int mUID;
	private ShowApi mShowApi;
	private VideoApi mVideoApi;
	private FLowerApi mFlowerApi;
	private SessionLbs mLbs;
	/**
	 * Starts as CANNOT_CONNECT and is overwritten by every CY_MSG_ID_LOGIN_RESULT that
	 * handleMessage receives.
	 */
	public LoginResult mLoginResult;
	/**
	 * Heartbeat interval in milliseconds, passed to runDelayThread as both of its timing
	 * arguments.
	 */
	private final int HeatBeatDuration = 30000;
	public int RoomNum;
	public String video_url;
	public String token;
	public boolean isPlaying = false;
	
	/**
	 * 被视频禁言的数组
	 */
	private Vector<Integer> distext = new Vector<Integer>();

	/**
	 * 房间内的成员（包括主播）
	 */
	private ArrayList<UserInfo> partners = new ArrayList<UserInfo>();
	
	/**
	 * 房间你內的成员操作的锁涉及到partners
	 */
	Object partnersLock = new Object();

	/**
	 * Created lazily by getInstance; the constructor is private, so that is the only way to obtain
	 * the model.
	 */
	private static RoomModel mInstance = null;

	/**
	 * 心跳线程
	 */
	private ScheduledFuture<?> heatBeatScheduledFuture;

	public SingerInfo getSingerInfo() {
		return mShowApi.getSingerInfo();
	}

	/**
	 * 进入房间连接
	 */
	private Communication mCommunication;

	private RoomModel() {
		// The room socket is created once and reused for every join; joinRoom disconnects it
		// before each new connect, so at most one room connection is open at a time.
		mCommunication = new Communication("roommodel");
		// 注册在聊天室内要监听的消息
		MessageFilter filter = new MessageFilter();
		// Registering in the constructor means the singleton receives login results from its first
		// getInstance call onward.
		filter.addMessageId(MessageId.CY_MSG_ID_LOGIN_RESULT);
		filter.addMessageId(MessageId.CY_MSG_ID_CLOSE_ROOM);
		MessageManager.getInstance().registMessageHandler(this, filter);

		// Each API is given this model, so its requests and replies can go through the shared room
		// connection.
		mShowApi = new ShowApi(this);
		mVideoApi = new VideoApi(this);
		mFlowerApi = new FLowerApi(this);

		mLoginResult = LoginResult.CANNOT_CONNECT;
	}

	public void setUID(int uid) {
		mUID = uid;
	}

	public int getUID() {
		return mUID;
	}

	public int getPartnersSize() {
		// Guarded by partnersLock, like the add and remove steps in sessDataListener.
		synchronized (partnersLock) {
			return partners.size();
		}
	}

	public ArrayList<UserInfo> getPartnersList() {
		synchronized (partnersLock) {
			// Returns the field's list object itself, not a copy. A successful join assigns a new
			// list to partners, so a list fetched before that no longer reflects later membership
			// changes.
			return partners;
		}
	}

	public boolean isPlay() {
		return isPlaying;
	}

	/**
	 * 设置房间号
	 * 
	 * @param roomNum
	 *            房间号
	 */
	public void setRoomNum(int roomNum) {
		this.RoomNum = roomNum;
	}

	/**
	 * 获取房间号
	 * 
	 * @return 房间号
	 */
	public int getRoomNum() {
		return this.RoomNum;
	}

	public String getImageHost() {
		return mShowApi.getImageHost();
	}

	public void getGuardApplyInfo() {
		mShowApi.PGetGuardApplyInfo();
	}

	/**
	 * 关注
	 */
	public void FollowSinger() {
		mShowApi.PFollowSinger();
	}

	/**
	 * 取消关注
	 */
	public void unFollowSinger() {
		mShowApi.PUnFollowSinger();
	}

	public int getSingerUid() {
		// sendPRealJoinChannel calls this for every member it sorts, so ShowApi must already hold
		// singer info at that point.
		return mShowApi.getSingerInfo().uid;
	}

	/**
	 * 请求守护
	 */
	public void PApplySingerGuard(int money) {
		mShowApi.PApplySingerGuard(money);
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		// The token is stored before CY_MSG_ID_UPDATE_TOKEN is posted, so handlers of that message read the new
		// value.
		this.token = token;
		MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_UPDATE_TOKEN);
	}

	private Gift gift;

	public Gift getGift() {
		return gift;
	}

	public void setGift(Gift gift) {
		// The gift is stored before MSG_ID_CLEAR_COMBOX is posted, so handlers of that message read the new
		// value.
		this.gift = gift;
		MessageManager.getInstance().sendEmptyMessage(MessageId.MSG_ID_CLEAR_COMBOX);
	}

	public static RoomModel getInstance() {
		// The first call builds the instance, and building it registers the message handler and
		// creates the three APIs.
		if (null == mInstance) {
			mInstance = new RoomModel();
		}
		return mInstance;
	}
	
	public void pGetFlowers(String showId, String songName) {
		mFlowerApi.pGetFlowers(showId, songName);
	}

	/**
	 * 离开房间前
	 */
	public void quitRoom() {
		// Each step leaves the model ready for a later joinRoom: reconnection stops, the old
		// socket closes, and the protocol listeners are cleared.
		mSid = 0;// 清除房间号
		LoginModel.getInstance().isReConnection = false;// 停止重连
		if (mCommunication.isConnected())
			mCommunication.disconnect();// 销毁进入房间时与服务器链接
		// After this the listeners are gone until the next successful join reply, which registers
		// them again in sendPRealJoinChannel.
		CYProtoHandler.getInstance().ClearAllListner();// 清除要监听的协议
		isPlaying = false;
	}

	/**
	 * PRealJoinChannel协议发送
	 */
	private void sendPRealJoinChannel() {

		// Called only from the key-exchange callback, after the room channel key is installed.
		// ssid is fixed at 1 and version is a fixed constant sent unchanged.
		Protocol.PRealJoinChannel pRealJoinChannel = new Protocol.PRealJoinChannel();
		pRealJoinChannel.sid = mSid;
		pRealJoinChannel.ssid = 1;
		pRealJoinChannel.uid = mUID;
		pRealJoinChannel.version = 529539164;
		Log.d(VideoPlayerActivity_V1.VideoTAG, "----sendPRealJoinChannel--之前---");
		Log.d(LoginModel.LoginTAG, "---实名登录--5.8");
		pRealJoinChannel.pack();
		mCommunication.sendPacket(pRealJoinChannel,
				PZRealJoinChannelRes.uri, new IProtoListener() {

					@Override
					public void handleProtoTimeout(long seqno) {
						// 流程走到这，表明进入房间失败
						Log.d(VideoPlayerActivity_V1.VideoTAG, "----sendPRealJoinChannel--handleProtoTimeout-超时--");
						// A timeout only logs: the member list, muted list and listeners keep
						// their previous state and no retry is made here.
						Log.d(LoginModel.LoginTAG, "---实名登录-超时-5.9");
					}

					@Override
					public void handleProto(long seqno, byte[] data) {
						Log.d(LoginModel.LoginTAG, "---实名登录-成功-5.10");
						// The join reply is a one-shot response, so the listener removes itself
						// before parsing.
						CYProtoHandler.getInstance().UnregisterRecListener(this);
						Log.d(VideoPlayerActivity_V1.VideoTAG, "----sendPRealJoinChannel--handleProto---");
						Protocol.PZRealJoinChannelRes proto = new Protocol.PZRealJoinChannelRes();
						proto.unpack(data);
						if (proto.rescode() == 200) {
							Log.d(LoginModel.LoginTAG, "---实名登录-成功---数据解析成功-5.10.1");
							Log.d(VideoPlayerActivity_V1.VideoTAG, "----sendPRealJoinChannel--handleProto--成功-");
							// The muted uids are replaced rather than merged, so a rejoin drops
							// the previous room's entries.
							distext = new Vector<Integer>();
							distext.addAll(proto.distext);
							// 存放要抱在房间的人的对象
							ArrayList<UserInfo> hostTemp = new ArrayList<UserInfo>();
							ArrayList<UserInfo> userTemp = new ArrayList<UserInfo>();
							// Members are split into host and others while keeping their order.
							// Example: members 5, 9, 3 with singer uid 9 become 9, 5, 3. Several
							// members matching either singer uid all go to the front.
							for (UserInfo partner : proto.partners) {
								Log.d(VideoPlayerActivity_V1.VideoTAG, "----sendPRealJoinChannel--handleProto--成功-getSingerUid()-->"+getSingerUid()+"--partner.uid-->"+partner.uid);
								if (partner.uid == getSingerUid() || partner.uid==VideoPlayerActivity.signerUid)
									hostTemp.add(partner);
								else
									userTemp.add(partner);
							}
							// 播主固定在第一，普通用户后面
							partners = new ArrayList<UserInfo>();
							partners.addAll(hostTemp);
							partners.addAll(userTemp);

							// 定时发送心跳
							startHeartbeat();
							// 设置接收房间内世界消息的监听
							registerRecListener();
							// 设置本房间视频信息监听
							registerRecListenerPPlugToClient();
							// 设置本房间私聊消息的监听
							registerRecListenerPrivateMsg();
							// 房间人员变化的监听
							registerRecListenerPPushSessData();
							//踢人消息监听
							registerRecListenerKickOffMsg();
							//会话错误提示
							registerRecListeneSessionErrorMsg();
							// 延迟2秒后与三大服务器进行握手
							CyAsynThreadPool.getInstance().postDelay(new Runnable() {
										@Override
										public void run() {
											Log.d(VideoPlayerActivity_V1.VideoTAG, "----sendPRealJoinChannel--postDelay-->");
											Log.d(LoginModel.LoginTAG, "---与三大服务器PPHandshake-----006");
											// The three handshakes run 2000 ms after the join
											// reply, on the thread pool rather than inside the
											// network callback.
											mVideoApi.PPHandshake();
											mFlowerApi.PPHandshake();
											mShowApi.PPHandshake();
										}
									}, 2000);

						}else {
							Log.d(LoginModel.LoginTAG, "---实名登录-成功---数据解析失败-5.10.2");
						}
					}
				});
	}

	/**
	 * 转发给下游
	 */
	public void pForwardToPlug(int type, String json_data) {
		// Nests two packets: the JSON goes into a PFeatureRequest, and that packed request's bytes
		// become the data of a PForwardToPlug tagged with the type, for example SHOW_TYPE 6. It is
		// sent without a reply listener.
		Protocol.PFeatureRequest pFeatureRequest = new Protocol.PFeatureRequest();
		pFeatureRequest.json_data = json_data;
		pFeatureRequest.pack();

		Protocol.PForwardToPlug pForwardToPlug = new Protocol.PForwardToPlug();
		pForwardToPlug.type = type;
		pForwardToPlug.data = pFeatureRequest.toByteArray();
		pForwardToPlug.pack();
		mCommunication.sendPacket(pForwardToPlug);
	}

	/**
	 * 接收下发消息
	 */
	private void registerRecListenerPPlugToClient() {
		// Registered once per successful join; quitRoom's ClearAllListner removes it again.
		CYProtoHandler.getInstance().RegisterRecListener(PPlugToClient.uri,
				plugListener);
	}

	/** Kept in a field, as worldProtoListener is, so a rejoin registers it once. */
	private IProtoListener plugListener =
				new IProtoListener() {

					@Override
					public void handleProtoTimeout(long seqno) {

					}

					@Override
					public void handleProto(long seqno, byte[] data) {
						// res.data begins with a 4-byte int that is skipped. The next int is read
						// as the inner uri, and the feature unpackers then parse the whole
						// remainder, uri included. Example: a 20-byte data field yields a 16-byte
						// protoData copied from offset 4. A data field shorter than 4 bytes gives
						// a negative array size and throws.
						PPlugToClient res = new PPlugToClient();
						res.unpack(data);

						byte[] packetData = res.data;
						byte[] protoData = new byte[packetData.length - 4];
						System.arraycopy(packetData, 4, protoData, 0,
								protoData.length);
						Unpack up = new Unpack(protoData);
						int uri = up.popInt();
						// 判断uri是否等于PFeatureBroadcast，否则多个协议会干扰
						int type = 0;
						byte[] featuredata = new byte[0];
						// Only these two uris supply a type and a payload. For any other uri, type
						// stays 0, which matches no case in the switch below, and the payload empty.
						if (uri == PFeatureBroadcast.uri) {
							PFeatureBroadcast broadcast = new PFeatureBroadcast();
							broadcast.unpack(protoData);
							type = broadcast.type;
							featuredata = broadcast.data;
						} else if (uri == PFeatrueResponse.uri) {
							PFeatrueResponse featrueRes = new PFeatrueResponse();
							featrueRes.unpack(protoData);
							type = featrueRes.type;
							featuredata = featrueRes.data;
						}
						try {
							// UTF-8 is a charset every Java platform must support, so the catch
							// below is not expected to run. An empty payload becomes an empty
							// string.
							String jsondata = new String(featuredata, "UTF-8");
							switch (type) {
							case SHOW_TYPE:
								mShowApi.parseString(jsondata);
								break;
							case VIDEO_TYPE:
								mVideoApi.parseString(jsondata);
								break;
							case FLOWER_TYPE:
								mFlowerApi.parseString(jsondata);
								break;
							}
						} catch (UnsupportedEncodingException e) {
							// 异常处理
							MyLog.d(tag, "---RoomModel--registerRecListenerPPlugToClient-handleProto----UnsupportedEncodingException-----"+e.getLocalizedMessage());
							e.printStackTrace();
						}
					}
				};

	private JsonResListener mFeatureRes = new JsonResListener() {
		@Override
		public void onJsonRes(JSONObject data) {
		}
	};

	/**
	 * 设置SessionLbs
	 */
	public void setSessionLbs(SessionLbs lbs) {
		// Must be called before joinRoom. The same lbs is then reused by every later join.
		this.mLbs = lbs;
	}

	/**
	 * 定时心跳
	 */
	public void startHeartbeat() {
		// Only the first call schedules the task; later calls, such as one from each rejoin, find
		// the future set and do nothing.
		if (heatBeatScheduledFuture == null) {
			heatBeatScheduledFuture = CyAsynThreadPool.getInstance()
					.runDelayThread(new Runnable() {

						@Override
						public void run() {
							PTcpPing plus = new PTcpPing();
							// The uid and mSid are read at each tick, so a uid changed by a later
							// login result or a new room number is picked up without rescheduling.
							plus.uid = getInstance().getUID();
							plus.sid = mSid;
							plus.pack();
							mCommunication.sendPacket(plus);
						}
					}, HeatBeatDuration, HeatBeatDuration);
		}

	}

	/**
	 * 进入房间
	 * 
	 * @param Sid
	 *            房间号
	 */
	public void joinRoom(int Sid, final Context mContext) {
		// mSid is set before the login check, so it changes even when the join is refused.
		mSid = Sid;
		// A join needs setSessionLbs to have run and the user to be logged in. Otherwise
		// CY_MSG_ID_ENTERROOM_RELOAD is posted when the network is up and CY_MSG_ID_NET_UNAVAILABLE
		// when it is down.
		if (mLbs != null && LoginModel.getInstance().isLogined()) {
			// The lbs connection is re-established if needed before the address request for mSid.
			if (!mLbs.isConnected())
				mLbs.reConnect();
			mLbs.getIps(mSid, new IRemoteRequestCallBack() {
				@Override
				public void onResult(boolean dosuccess) {
					if (dosuccess) {
						Log.d(VideoPlayerActivity_V1.VideoTAG, "---joinRoom--onResult-- 成功--");
						Log.d(LoginModel.LoginTAG, "------进入房间成功-----005");
						// Takes the next address from the lbs. A null address ends the join with
						// no message. Otherwise any open room socket is closed first, then the
						// connect result arrives in mConnectListener.
						SocketAddress sa = mLbs.getNext();
						if (sa != null) {
							Log.d(LoginModel.LoginTAG, "------进入房间--sa不为空---5.1");
							if (mCommunication.isConnected())
								mCommunication.disconnect();
							mCommunication.connect(sa, mConnectListener,
									mDisconnectListener);
						}
					}else {
						Log.d(LoginModel.LoginTAG, "------进入房间失败-----5.0.1");
						Log.d(VideoPlayerActivity_V1.VideoTAG, "---joinRoom--onResult-- 失败--");
					}
				}
			});
		} else {
			Log.d(VideoPlayerActivity_V1.VideoTAG, "---joinRoom--登录失败----");
			// The refusal is reported as a reload request when the device has a network, or as
			// CY_MSG_ID_NET_UNAVAILABLE when it has none.
			if (NetworkUtil.isNetworkConnected(mContext)) 
				MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_ENTERROOM_RELOAD);
			else  
				MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_NET_UNAVAILABLE);
		}
	}
	
	/**
	   * 发送世界频道消息
	   * 
	   * @param message
	   *            聊天内容
	   */
	  public void sendWorldMsg(String message) {
	    // Muting is checked against the user's own uid in distext. A muted user gets a local
	    // system notice and no packet is sent.
	    if (isDisableText(getUID())) {
	      Message info = new Message();
	      info.obj = VideoApp.instance.getString(R.string.xiu_in_disabletext);
	      info.what = MessageId.MSG_ID_SYSTEM_INFO;
	      //禁言
	      MessageManager.getInstance().sendMessage(info);
	    } else {// 发送消息
	      PChatText pChatText = new PChatText();
	      pChatText.from_uid = getUID();
	      // The chat sid is fixed at 1 rather than mSid. The reply listener only logs a timeout
	      // and ignores a reply.
	      pChatText.sid = 1;
	      pChatText.msg_text = "0;ALLxw==" + message;
	      pChatText.pack();
	      LogHelper.d("room model", "sendWorldMsg. ");
	      mCommunication.sendPacket(pChatText, PChatText.uri,
	          new IProtoListener() {
	            @Override
	            public void handleProtoTimeout(long seqno) {
	            	LogHelper.d("room model", "sendWorldMsg timeout ");
	            }

	            @Override
	            public void handleProto(long seqno, byte[] data) {
	            	
	            }
	          });
	    }
	  }
	  
	  /**
	   * 发送私聊消息  此消息接受者显示的名字，和公聊消息显示的名字应该一样
	   * @param message
	   * @param userid
	   */
	  public void sendPrivateMsg(String message, int userid) {
		  Log.d("privateChat", "发送私聊消息--》"+message);
	    // Uses the same mute check and notice as sendWorldMsg.
	    if (isDisableText(getUID())) {
	      Message info = new Message();
	      info.obj = VideoApp.instance.getString(R.string.xiu_in_disabletext);
	      info.what = MessageId.MSG_ID_SYSTEM_INFO;
	      //禁言
	      MessageManager.getInstance().sendMessage(info);
	    } else {// 发送消息
	      PPrivateChatText pPrivateChatText = new PPrivateChatText();
	      pPrivateChatText.from_uid = getUID();
	      pPrivateChatText.sid = 1;
	      // The sender uid is prefixed to the text. Example: uid 1001 sending "hi" produces
	      // "1001;xw==hi". The remaining format fields are fixed values, and the packet is sent
	      // without a reply listener.
	      pPrivateChatText.msg_text = getUID()+";"+"xw==" + message;
	      pPrivateChatText.to_uid = userid;
	      pPrivateChatText.msg_color = 0;
	      pPrivateChatText.msg_effects = 0;
	      pPrivateChatText.msg_height = 12;
	      pPrivateChatText.msg_font_name = "SimSun";
	      pPrivateChatText.msg_sd = 0;
	      pPrivateChatText.pack();
	      LogHelper.d("room model", "sendPrivateMsg. ");
	      mCommunication.sendPacket(pPrivateChatText);
	    }
	  }

	/**
	 * 此协议保存房间的世界消息协议
	 */
	IProtoListener worldProtoListener = new IProtoListener() {
		@Override
		public void handleProtoTimeout(long seqno) {
		}

		@Override
		public void handleProto(long seqno, byte[] data) {
			/** 判断此世界消息，是要执行哪一项命令--保底和显示他们收到的赠送奖励，还是普通聊天消息 */
			PBroadcasts proto = new PBroadcasts();
			proto.unpack(data);
			if (proto.rescode() == 200) {
				Vector<byte[]> datas = proto.datas;
				for (final byte[] in : datas) {
					Unpack up = new Unpack(in);
					up.popInt();
					int uri = up.popInt();
					Message msg;
					// These uri checks are separate ifs, not else-ifs, so each entry is tested
					// against every known uri in turn.
					if (uri == Protocol.PChatText.uri) {
						// PChatText
						byte[] tem = new byte[in.length - 4];
						System.arraycopy(in, 4, tem, 0, tem.length);
						PChatText pChatText = new PChatText();
						pChatText.unpack(tem);

						msg = new Message();
						msg.obj = pChatText;
						msg.what = MessageId.CY_MSG_ID_WORLDMSG_RESP;
						MessageManager.getInstance().sendMessage(msg);
					}
					// The plug-in payload is nested twice: the broadcast entry holds a
					// PPlugToClient, whose data holds the feature packet behind its own 4-byte
					// prefix.
					if (uri == PPlugToClient.uri) {
						byte[] protoData = new byte[in.length - 4];
						System.arraycopy(in, 4, protoData, 0, protoData.length);
						PPlugToClient res = new PPlugToClient();
						res.unpack(protoData);

						byte[] packetData = res.data;
						Unpack tmp = new Unpack(packetData);
						tmp.popInt();
						int buri = tmp.popInt();
						// the feature packet: the plug-in payload without its length
						protoData = new byte[packetData.length - 4];
						System.arraycopy(packetData, 4, protoData, 0, protoData.length);
						// 判断uri是否等于PFeatureBroadcast，否则多个协议会干扰

						if ((buri & 0xff) == 23) {
							// another feature uri keeps type 0 and an empty payload, as in plugListener
							int type = 0;
							byte[] featuredata = new byte[0];
							if (buri == PFeatureBroadcast.uri) {
								PFeatureBroadcast broadcast = new PFeatureBroadcast();
								broadcast.unpack(protoData);
								type = broadcast.type;
								featuredata = broadcast.data;
							} else if (buri == PFeatrueResponse.uri) {
								PFeatrueResponse featrueRes = new PFeatrueResponse();
								featrueRes.unpack(protoData);
								type = featrueRes.type;
								featuredata = featrueRes.data;
							}
							try {
								String jsondata = new String(featuredata, "UTF-8");
								// 去掉{前面多余的字符 (none without a {)
								int left = Math.max(jsondata.indexOf("{"), 0);
								jsondata = jsondata.substring(left, jsondata.length());
								switch (type) {
								case SHOW_TYPE:
									mShowApi.parseString(jsondata);
									break;
								case VIDEO_TYPE:
									mVideoApi.parseString(jsondata);
									break;
								case FLOWER_TYPE:
									mFlowerApi.parseString(jsondata);
									break;
								}
							} catch (UnsupportedEncodingException e) {
								// 异常处理
								MyLog.d(tag, "---RoomModel--worldProtoListener-handleProto----UnsupportedEncodingException-----" + e.getLocalizedMessage());
								e.printStackTrace();
							}
						} else {
							// 非功能协议时停止处理本次广播
							return;
						}
					}
					// Mute changes arriving in a broadcast update distext through onDisableText.
					if (uri == Protocol.PDisableText.uri) { // PDisableText
						byte[] tem = new byte[in.length - 4];
						System.arraycopy(in, 4, tem, 0, tem.length);
						PDisableText prototext = new PDisableText();
						prototext.unpack(tem);
						onDisableText(prototext);
					}
					if (uri == Protocol.POnSessKickOff.uri) { // POnSessKickOff
						byte[] tem = new byte[in.length - 4];
						System.arraycopy(in, 4, tem, 0, tem.length);
						POnSessKickOff prototext = new POnSessKickOff();
						prototext.unpack(tem);
						onSessKickOff(prototext);
					}
				}
			}

		}

	};

	/**
	 * 被踢出房间
	 */
	public void onSessKickOff(POnSessKickOff proto) {
		// A kick-off of someone not in partners gets an empty nick, so the uid is shown instead.
		// Example: uid 42 shows as "42 " followed by the kick-off text.
		String nick = getUserNickByUid(proto.uid);
		if (nick == null || nick.equals("")) {
			nick = proto.uid + "";
		}
		showSystemMsg(nick + " "+ VideoApp.instance.getString(R.string.xiu_kickoff_room));
	}

	/**
	 * 禁言,解除禁言
	 */
	public void onDisableText(PDisableText prototext) {
		// Each disable appends the uid even if it is already listed, and each enable removes a
		// single occurrence. Two disables followed by one enable therefore leave the user muted. A
		// uid not in partners yields an empty nick, so the notice starts with a space.
		if (prototext.disable) {
			distext.add(prototext.uid);
			if (prototext.uid == getUID()) {
				String nick = getUserNickByUid(prototext.uid);
				showSystemMsg(nick + " "+ VideoApp.instance.getString(R.string.xiu_banned_room));
			} else {
				String nick = getUserNickByUid(prototext.uid);
				showSystemMsg(nick + " "+ VideoApp.instance.getString(R.string.xiu_banned_room));
			}
		} else {
			distext.removeElement(prototext.uid);
			if (prototext.uid == getUID()) {
				String nick = getUserNickByUid(prototext.uid);
				showSystemMsg(nick + " "+ VideoApp.instance.getString(R.string.xiu_unbanned_room));
			} else {
				String nick = getUserNickByUid(prototext.uid);
				showSystemMsg(nick + " "+ VideoApp.instance.getString(R.string.xiu_unbanned_room));
			}
		}
	}
	/**
	 * 踢人消息监听
	 */
	public void registerRecListenerKickOffMsg(){
		// Both this registration and registerRecListeneSessionErrorMsg run only from a successful
		// join reply.
		CYProtoHandler.getInstance().RegisterRecListener(Protocol.PSessKickOff.uri, kickOffListener);
	}

	/** Kept in a field, as worldProtoListener is, so a rejoin registers it once. */
	private IProtoListener kickOffListener = new IProtoListener() {
			
			@Override
			public void handleProtoTimeout(long seqno) {
			}
			
			@Override
			public void handleProto(long seqno, byte[] data) {
				// Only a 200 rescode posts the quit message. Closing the room is left to whoever
				// handles MSG_ID_QUITROOM, not done here.
				PSessKickOff proto = new PSessKickOff();
				proto.unpack(data);
				// A kick-off and a session error both post MSG_ID_QUITROOM.
				if(proto.rescode() == 200){
					MessageManager.getInstance().sendEmptyMessage(MessageId.MSG_ID_QUITROOM);
				}
			}
		};
	/**
	 * 会话错误提示
	 */
	public void registerRecListeneSessionErrorMsg(){
		CYProtoHandler.getInstance().RegisterRecListener(Protocol.PSessionLastError.uri, sessionErrorListener);
	}

	/** Kept in a field, as worldProtoListener is, so a rejoin registers it once. */
	private IProtoListener sessionErrorListener = new IProtoListener() {

			@Override
			public void handleProtoTimeout(long seqno) {

			}

			@Override
			public void handleProto(long seqno, byte[] data) {
				// Any other rescode is ignored, and the session stays open.
				PSessionLastError proto = new PSessionLastError();
				proto.unpack(data);
				if(proto.rescode() == 200){
					MessageManager.getInstance().sendEmptyMessage(MessageId.MSG_ID_QUITROOM);
				}
			}
		};
	
	/**
	   * 此协议保存房间的收到私聊消息的接受方法
	   * 
	   */
	  public void registerRecListenerPrivateMsg() {
		  CYProtoHandler.getInstance().RegisterRecListener(Protocol.PPrivateChatText.uri,
	        privateMsgListener);
	  }

	  /** Kept in a field, as worldProtoListener is, so a rejoin registers it once. */
	  private IProtoListener privateMsgListener =
	        new IProtoListener() {
	          public void handleProtoTimeout(long seqno) {
	          }

	          @Override
	          public void handleProto(long seqno, byte[] data) {
	        	  // The whole packet is posted as msg.obj, so handlers read from_uid and msg_text
	        	  // from it. Replies with a rescode other than 200 are dropped.
	        	  PPrivateChatText proto = new PPrivateChatText();
	            proto.unpack(data);
	            if (proto.rescode() == 200) {
	            	Log.d("privateChat", "proto-->"+proto.toString());
	              Message msg = new Message();
	              msg.obj = proto;
	              Log.d("privateChat", "from_uid-->"+proto.from_uid+"--proto.msg_text-->"+proto.msg_text);
	              msg.what = MessageId.CY_MSG_ID_PRIVATEMSG_RESP;
	              MessageManager.getInstance().sendMessage(msg);
	            }
	          }
	        };
	  /**
	   * 房间人员变化的监听
	   */
	  public void registerRecListenerPPushSessData(){
		  CYProtoHandler.getInstance().RegisterRecListener(
			        Protocol.PPushSessData.uri, sessDataListener);
	  }

	  /** Kept in a field, as worldProtoListener is, so a rejoin registers it once. */
	  private IProtoListener sessDataListener = new IProtoListener() {
			          public void handleProtoTimeout(long seqno) {

			          }

			          @Override
			          public void handleProto(long seqno, byte[] data) {
			            // Applies a membership delta. Adds are handled before removes, and a
			            // single CY_MSG_ID_PUSHSESSDATA is posted only after both have been
			            // applied.
			            PPushSessData proto = new PPushSessData();
			            proto.unpack(data);
			            if (proto.rescode() == 200) {
			              // 更新房间里的成员：加入新用户，移除离开的用户

			              for (UserInfo userInfo : proto.adds) {
			                // An add whose uid is already listed is skipped, so a repeated push
			                // does not duplicate a member. The scan does not stop at the first
			                // match.
			                boolean noUserInfo = false;
			                for (UserInfo user : partners) {
			                  if (user.uid == userInfo.uid) {
			                    noUserInfo = true;
			                  }
			                }
			                // 处理用户信息
			                if (!noUserInfo) {
			                  synchronized (partnersLock) {
			                    partners.add(userInfo);
			                  }
			                }
			              }

			              synchronized (partnersLock) {
			                // Removal deletes every entry with the uid, not just the first.
			                // Example: partners 5, 9, 3 with adds [9, 7] and removes [5] ends as
			                // 9, 3, 7.
			                for (Integer removeUid : proto.removes) {
			                  Iterator<Protocol.UserInfo> it = partners.iterator();
			                  while (it.hasNext()) {
			                    UserInfo userInfo = it.next();
			                    if (userInfo.uid == removeUid) {
			                      it.remove();
			                    }
			                  }
			                }
			              }
			              MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_PUSHSESSDATA);
			            }
			          }
			        };
	  /**
	   * Registered from sendPRealJoinChannel; the same listener object is used on every join.
	   */
	  public void registerRecListener() {
		  CYProtoHandler.getInstance().RegisterRecListener(PBroadcasts.uri,
	        worldProtoListener);
	  }
	
	/**
	 * 进入房间连接
	 */
	private Communication.IConnectListener mConnectListener = new Communication.IConnectListener() {

		@Override
		public void connectResult(boolean isConnected) {
			// A failed connect only logs; nothing retries from this listener.
			Log.d(LoginModel.LoginTAG, "------进入房间--sa不为空--链接监听-5.2");
			if (isConnected) {
				Log.d(LoginModel.LoginTAG, "------进入房间--isConnected--链接成功-5.3");
				// The key exchange must succeed before the join packet is sent. A failure stops
				// the join chain here.
				exchengeKey(new IRemoteRequestCallBack() {
					@Override
					public void onResult(boolean dosuccess) {
						if (dosuccess) {
							Log.d(LoginModel.LoginTAG, "---exchengeKey--onResult--初始化房间内数据--5.7");
							sendPRealJoinChannel();
						}else{
							Log.d(LoginModel.LoginTAG, "---exchengeKey--onResult-- 失败--5.8");
						}
					}
				});
			}else{
				Log.d(LoginModel.LoginTAG, "------进入房间--isConnected--链接失败-5.3.1");
			}
		}
	};
	/**
	 * 进入房间连接断开连接的时候的监听
	 */
	private IDisConnectListener mDisconnectListener = new IDisConnectListener() {

		@Override
		public void onDisconnect() {
			// The room socket dropping is handed to ConnectivityReceiver, in place of an immediate
			// reconnect from here.
			Log.d(VideoPlayerActivity_V1.VideoTAG, "----mDisconnectListener-----");
			Log.d(LoginModel.LoginTAG, "---直播间内断开连接---第三个Socket----");
			// Does what a network change does when the room socket drops (only the system may
			// send the connectivity-change action).
			ConnectivityReceiver.onSocketDropped(VideoApp.instance.getApplicationContext());
		}
	};

	/**
	 * 交换服务器的密钥
	 */
	private void exchengeKey(final IRemoteRequestCallBack callback) {
		// Sized by the caller: 64 bytes for the public key and 1 for e. generateKey receives them
		// for the room channel, and their contents are then sent as PExchangeKey's fields.
		byte[] publicKey = new byte[64];
		byte[] eValue = new byte[1];
		Log.d("jni_key", "-之前--generateKey--a->" + Base64.encodeToString(publicKey, Base64.DEFAULT) + "--b->" + Base64.encodeToString(eValue, Base64.DEFAULT));
		OpensslProxy.generateKey(publicKey, eValue, OpensslProxy.ROOM_CHANNEL);
		Log.d("jni_key", "-之后--generateKey--a->" + Base64.encodeToString(publicKey, Base64.DEFAULT) + "--b->" + Base64.encodeToString(eValue, Base64.DEFAULT));
		String a;
		String b;
		try {
			// a and b are only assigned here; the packet below carries the raw byte arrays.
			a = new String(publicKey, "UTF-8");
			b = new String(eValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// 异常处理
			MyLog.d(tag, "---RoomModel---exchengeKey----UnsupportedEncodingException-----"+e.getLocalizedMessage());
			e.printStackTrace();
			Log.d(LoginModel.LoginTAG, "------进入房间--exchengeKey--异常-5.4"+e.getLocalizedMessage());
		}

		PExchangeKey exchengeKey = new PExchangeKey();
		exchengeKey.publicKey = publicKey;
		exchengeKey.e = eValue;
		exchengeKey.pack();
		Log.d(LoginModel.LoginTAG, "------进入房间--向服务器发送数据，交换key---5.5");
		// The exchange request goes out on channel 0. Later packets use ROOM_CHANNEL only after
		// the server's session key is installed. On a timeout or a non-200 reply the channel stays
		// 0 and the callback gets false.
		mCommunication.setChannelID(0);
		mCommunication.sendPacket(exchengeKey,
				Protocol.PExchangeKeyRes.uri, new IProtoListener() {

					@Override
					public void handleProtoTimeout(long seqno) {
						Log.d(LoginModel.LoginTAG, "------进入房间--向服务器发送数据，交换key-超时--5.6.1");
						// The listener removes itself on both the timeout and the reply paths, so
						// each exchange consumes exactly one answer.
						CYProtoHandler.getInstance().UnregisterRecListener(this);
						callback.onResult(false);
					}

					@Override
					public void handleProto(long seqno, byte[] data) {
						CYProtoHandler.getInstance().UnregisterRecListener(this);
						Protocol.PExchangeKeyRes proto = new Protocol.PExchangeKeyRes();
						proto.unpack(data);
						Log.d(LoginModel.LoginTAG, "------进入房间--向服务器发送数据，交换key-成功--5.6.2");
						if (proto.rescode() == 200) {
							Log.d(LoginModel.LoginTAG, "------进入房间--向服务器发送数据，交换key-解析数据成功--5.6.3");
							Log.d("jni_key", "-之前--setencSessionKey--encSessionKey->" + Base64.encodeToString(proto.encSessionKey, Base64.DEFAULT));
							// The session key is set before the channel switch and before the
							// callback. This way sendPRealJoinChannel, run from the callback, goes
							// out on the room channel with its key in place.
							OpensslProxy.setencSessionKey(proto.encSessionKey, OpensslProxy.ROOM_CHANNEL);
							Log.d("jni_key", "-之后--setencSessionKey--encSessionKey->" + Base64.encodeToString(proto.encSessionKey, Base64.DEFAULT));
							mCommunication.setChannelID(OpensslProxy.ROOM_CHANNEL);
							callback.onResult(true);
						} else {
							Log.d(LoginModel.LoginTAG, "------进入房间--向服务器发送数据，交换key-解析数据失败--5.6.4");
							callback.onResult(false);
						}
					}
				});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only the login result is acted on, and msg.obj must be a LoginResult.
		// CY_MSG_ID_CLOSE_ROOM is registered but matches no case here.
		case MessageId.CY_MSG_ID_LOGIN_RESULT:
			LoginResult result_code = (LoginResult) msg.obj;
			mLoginResult = result_code;
			UInfo userInfo = new UInfo();
			userInfo.anonymousUid = getUID();
			// The uid is replaced before the slow save: the join, already under way, sends it.
			if (userInfo.isLogin()) {
				int uid = userInfo.uid;
				setUID(uid);
			}
			userInfo.saveAcountInfo();
			break;
		}
	}

	// 送礼物接口
	public void sendFlower() {
		mFlowerApi.PSendFlower();
	}

	public HashMap<String, List<Gift>> getGifts() {
		return mShowApi.getmGifts();
	}

	public SparseArray<MultiGift> getMultiGiftNum() {
		return mShowApi.getMultiGifts();
	}

	public String GetGiftImgUrl(int bid) {
		return mShowApi.GetGiftImgUrl(bid);
	}

	public Gift GetGiftInfo(int bid) {
		return mShowApi.getGift(bid);
	}

	public void sendGift(int num) {
		// Requires setGift to have run first, since gift starts null. The chosen gift's id is sent
		// with the quantity and two fixed arguments of 1.
		mShowApi.PSendGift(gift.id, num, 1, 1);
	}

	public String getUserHeaderImgUrl(int uid) {
		return mShowApi.getUserHeaderImageUrl(uid);
	}

	public void getFansRank() {
		mShowApi.PGetRankList();
	}

	// video协议接口
	public void PGetStream() {
		mVideoApi.PGetStream();
	}

	/**
	 * 通过uid获取名字
	 * 
	 * @param uid
	 *            用户ID
	 * @return 用户名
	 */
	public String getUserNickByUid(int uid) {
		// Scans partners without taking partnersLock. The last member whose uid matches wins, and
		// "" is returned when none matches.
		String nick = "";
		Iterator<UserInfo> itr = partners.iterator();
		while (itr.hasNext()) {
			UserInfo userInfo = itr.next();
			if (userInfo.uid == uid)
				nick = userInfo.nick;
		}
		return nick;
	}
	/**
	   * 通过名字获取用户ID
	   * 
	   * @param name
	   *            用户名
	   * @return 用户ID
	   */
	  public int getUidByNick(String name) {
		// The == test matches a null name to a member with a null nick, and equals covers the
		// rest. The last match wins, and 0 is returned when none matches.
		int uid = 0;
		Iterator<UserInfo> itr = partners.iterator();
		while (itr.hasNext()) {
			UserInfo userInfo = itr.next();
			if (userInfo.nick == name || (name != null && name.equals(userInfo.nick)))
				uid = userInfo.uid;
		}
		return uid;
	  }
	/**
	 * 禁言
	 * 
	 * @param uid
	 *            用户ID
	 */
	private boolean isDisableText(int uid) {
		// Each Integer is unboxed for the comparison with uid, so the test compares values, not
		// references. An empty list means nobody is muted.
		boolean disablet = false;
		int size = distext.size();
		for (int i = 0; i < size; i++) {
			if (distext.get(i) == uid) {
				disablet = true;
				break;
			}
		}
		return disablet;
	}

	/**
	 * 聊天里，各种系统消息的提示
	 */
	public void showSystemMsg(Object obj) {
		// Every room notice, including mute and kick-off texts, goes out as MSG_ID_SYSTEM_INFO
		// with the object as msg.obj.
		Message info = new Message();
		info.obj = obj;
		info.what = MessageId.MSG_ID_SYSTEM_INFO;
		MessageManager.getInstance().sendMessage(info);
	}
}
