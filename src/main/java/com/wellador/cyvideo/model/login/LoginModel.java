/*
 * Runs the client login as a single shared instance. It connects to the LBS host to fetch access
 * addresses, connects the login socket to the first address, exchanges keys so that socket moves
 * onto LOGIN_CHANNEL, then sends a login packet. On success it hands the connection and uid to
 * RoomModel and starts a periodic keep-alive. Each stage reports through an
 * IRemoteRequestCallBack, so control passes through nested callbacks, and each failure those
 * callbacks see ends in a CY_MSG_ID_LOGIN_RESULT message. The static isLogining is shared with
 * LoginRoomService to keep attempts from overlapping, and isReConnection with RoomModel.mSid
 * decides whether a successful login also rejoins a room.
 */
package com.wellador.cyvideo.model.login;

import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.wellador.cyvideo.app.VideoApp;
import com.wellador.cyvideo.config.Config;
import com.wellador.cyvideo.interfacelistener.IRemoteRequestCallBack;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.SessionLbs;
import com.wellador.cyvideo.networker.AccessIps;
import com.wellador.cyvideo.networker.CYProtoHandler;
import com.wellador.cyvideo.networker.Communication;
import com.wellador.cyvideo.networker.ConnectivityReceiver;
import com.wellador.cyvideo.networker.IProtoListener;
import com.wellador.cyvideo.protocol.OpensslProxy;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.utils.CyAsynThreadPool;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.ScheduledFuture;

public class LoginModel {
	private static LoginModel model;
	/**
	 * 30*1000 = 30000, passed to runDelayThread as both its delay and its interval.
	 */
	private final int HeatBeatDuration = 30*1000;
	/**
	 * Set true by LoginRoomService.loginRoom before it starts a thread. It is cleared here when
	 * the login packet is sent, on each failure, and in online and offline.
	 */
	public static boolean isLogining = false;

	public final static String tag = "LoginModel";
	public static String LoginTAG = "playSequence";
	public static String jmKey;
	private Communication mLbsCommunication;	//LBS连接
	private Communication mLoginCommnnication;	//登录连接
	private AccessIps mAccessIps;
	private MyInfo myInfo;
	/**
	 * Set by LoginRoomService when it is restarted with a room number, and read after a successful
	 * login to decide whether to rejoin RoomModel.mSid.
	 */
	public static boolean isReConnection = false;
	/**
	 * Becomes true on a login reply with res 200 or on online(), and false on connection failures
	 * or offline().
	 */
	private boolean  isLogined = false;
	public String username = "";
	public String pwd = "";
	public int nRoomNum = 0;
	/**
	 * Null means no heartbeat is scheduled; startHeartbeat only schedules when it is null, so
	 * repeated successful logins do not stack timers.
	 */
	private ScheduledFuture<?> heatBeatScheduledFuture;
	/**
	 * Sent as msg.obj of CY_MSG_ID_LOGIN_RESULT; the login path here produces only SUCCEED,
	 * ACCOUNT_NOT_EXIST_OR_PASSWORD_ERROR and CANNOT_CONNECT.
	 */
	public enum LoginResult {
		SUCCEED,
		ACCOUNT_NOT_EXIST,
		PASSWORD_ERROR,
		ACCOUNT_NOT_EXIST_OR_PASSWORD_ERROR,
		CANNOT_CONNECT
	}

	/**
	 * One Communication per connection, named "lbs" and "login"; MyInfo's constructor loads the
	 * saved account from shared preferences.
	 */
	private LoginModel() {
		mLbsCommunication = new Communication("lbs");
		mLoginCommnnication = new Communication("login");
		mAccessIps = new AccessIps();
		myInfo = new MyInfo();
	}

	/**
	 * Created on first call; later calls return the same object, so every caller shares these
	 * connections, flags and the heartbeat.
	 */
	public static LoginModel getInstance() {
		if (model == null) {
			model = new LoginModel();
		}
		return model;
	}
	
	/**
	 * Closes both connections and cancels the heartbeat with interruption, unlike stopHeartbeat.
	 * clearAccout only blanks username and nick in memory, so hasAccountInfo then returns false.
	 */
	public void Logout() {
		if (mLbsCommunication != null) {
			mLbsCommunication.disconnect();
		}
		if (mLoginCommnnication != null) {
			mLoginCommnnication.disconnect();
		}
		if (heatBeatScheduledFuture != null) {
			heatBeatScheduledFuture.cancel(true);
			heatBeatScheduledFuture = null;
		}
		myInfo.clearAccout();
	}

	/**
	 * Chains getAccessIps, loginSocket (which includes exchengeKey) and the login packet; each
	 * stage only starts from the previous stage's success callback.
	 */
	public void login(boolean ba) {
		getAccessIps(new IRemoteRequestCallBack() {
			@Override
			public void onResult(boolean isSucceed) {
				if (isSucceed) {
					// Only one address from mAccessIps is tried per attempt; if none is returned,
					// the attempt ends as CANNOT_CONNECT.
					SocketAddress sa = mAccessIps.getNext();
					if (sa != null) {
						Log.d(LoginTAG, "------HostSocket发起链接----004");
						loginSocket(sa, new IRemoteRequestCallBack() {
							@Override
							public void onResult(boolean isSucceed) {
								if (isSucceed) {
									Log.d(LoginTAG, "------HostSocket发起链接成功----4.1");
									Protocol.PLogin3ByAccount loginData = new Protocol.PLogin3ByAccount();
									Log.d(LoginTAG, "------HostSocket发起匿名登录数据包----4.2");
									Log.i(LoginTAG, "------登录信息--4.3-++-if--"+username);
									loginData.ba = true;
									loginData.type = 1;
									loginData.version = 100;
									loginData.info = "123";
									Log.v(LoginTAG, "------登录信息--4.3-++--ba-"+loginData.ba+"--account->"+loginData.account);
									loginData.pack();
									// From here a new CY_MSG_ID_NET_AVAILABLE can start another
									// attempt even while this login reply is still pending.
									isLogining = false;
									// The listener waits for a PLoginRes reply; both the reply and
									// the timeout branch unregister it from CYProtoHandler first
									// so it does not stay registered.
									mLoginCommnnication.sendPacket(loginData, Protocol.PLoginRes.uri,new IProtoListener() {
										@Override
										public void handleProtoTimeout(long seqno) {
											Log.d(LoginTAG, "------HostSocket发起匿名登录数据包--超时--4.3");
											CYProtoHandler.getInstance().UnregisterRecListener(this);
											sendLoginResultMesg(LoginResult.CANNOT_CONNECT);
										}
										
										@Override
										public void handleProto(long seqno, byte[] data) {
											Log.d(LoginTAG, "------HostSocket发起匿名登录数据包--成功--4.3.2");
											CYProtoHandler.getInstance().UnregisterRecListener(this);
											Protocol.PLoginRes proto = new Protocol.PLoginRes();
											Log.e(LoginTAG, "------响应handleProto--4.3.3");
											proto.unpack(data);
											Log.e(LoginTAG, "------unpack后--4.3.3");
											// Two levels of result: rescode() other than 200 is
											// reported as CANNOT_CONNECT, while rescode 200 with
											// res other than 200 (say 404) is reported as
											// ACCOUNT_NOT_EXIST_OR_PASSWORD_ERROR.
											if (proto.rescode() == 200) {
												Log.e(LoginTAG, "------rescode == 200--4.3.3--"+proto.res);
												if (proto.res == 200) {
													Log.d(LoginTAG, "------HostSocket发起匿名登录数据包--解析数据成功--4.3.3");
													isLogined = true;
													// uid and the SessionLbs wrapping the login
													// connection are handed to RoomModel before SUCCEED
													// is posted, so handlers of that message see them
													// set.
													RoomModel.getInstance().setUID(proto.uid);
													RoomModel.getInstance().setSessionLbs(new SessionLbs(mLoginCommnnication));
													startHeartbeat();
													sendLoginResultMesg(LoginResult.SUCCEED);
													Log.d(LoginTAG, "------HostSocket发起匿名登录数据包--解析数据成功--4.3.3 ---mSid-"+RoomModel.mSid+"---"+isReConnection);
													// Rejoins only after a service restart that carried
													// a room number; for example roomNum 5 sets mSid to
													// 5 and isReConnection to true, so joinRoom(5) runs
													// here.
													if (RoomModel.mSid != 0 && isReConnection) {
														RoomModel.getInstance().joinRoom(RoomModel.mSid,VideoApp.instance.getApplicationContext());
													}
												} else {
													sendLoginResultMesg(LoginResult.ACCOUNT_NOT_EXIST_OR_PASSWORD_ERROR);
												}
												
											} else {
												sendLoginResultMesg(LoginResult.CANNOT_CONNECT);
											}
										}
									});
								} else {
									Log.d(LoginTAG, "------HostSocket发起链接失败----4.1.1");
									isLogining = false;
									isLogined = false;
									sendLoginResultMesg(LoginResult.CANNOT_CONNECT);
								}
							}
						});
					} else {
						isLogined = false;
						isLogining = false;
						sendLoginResultMesg(LoginResult.CANNOT_CONNECT);
					}
				} else {
					isLogined = false;
					isLogining = false;
					sendLoginResultMesg(LoginResult.CANNOT_CONNECT);
				}
			}
		});
	}
	
	/**
	 * Posts CY_MSG_ID_LOGIN_RESULT with the LoginResult in obj.
	 */
	private void sendLoginResultMesg(LoginResult result) {
		Message msg = new Message();
		msg.what = MessageId.CY_MSG_ID_LOGIN_RESULT;
		msg.obj = result;
		MessageManager.getInstance().sendMessage(msg);
	}
	
	/**
	 * Drops any existing LBS connection so each attempt starts fresh. The disconnect listener does
	 * what a network change does, so LoginRoomService hears
	 * CY_MSG_ID_NET_AVAILABLE and logs in again.
	 */
	private void getAccessIps(final IRemoteRequestCallBack callback) {
		if (mLbsCommunication.isConnected()) {
			mLbsCommunication.disconnect();
		}
		Log.d(LoginTAG, "------发起第一个链接--LBS----");
		// AccessIps reuses this connection to fetch the address list and calls callback itself;
		// setCommunication has to come before getIps.
		mLbsCommunication.connect(
				new InetSocketAddress(Config.getLoginLBSUrl(), Config.LoginLbsPort), new Communication.IConnectListener() {
					@Override
					public void connectResult(boolean isConnected) {
						if (isConnected) {
							Log.d(LoginTAG, "------LBS连接成功--LBS----001");
							mAccessIps.setCommunication(mLbsCommunication);
							mAccessIps.getIps(callback);
						} else {
							// A failed LBS connect reports false, and login turns it into
							// CANNOT_CONNECT.
							callback.onResult(false);
						}
					}
				}, new Communication.IDisConnectListener() {
					@Override
					public void onDisconnect() {
						LogHelper.e(tag, "mLbsCommunication connect error");
						Log.d(LoginTAG, "------LBS连接失败--LBS----");
						ConnectivityReceiver.onSocketDropped(VideoApp.instance.getApplicationContext());
					}
				});
	}

	/**
	 * A connect reports only after the key exchange, not when the socket connects; a failed connect
	 * reports false at once.
	 */
	private void loginSocket(SocketAddress sa, final IRemoteRequestCallBack callback) {
		// Any existing login connection is closed first, in the same way getAccessIps handles the
		// LBS connection.
		if (mLoginCommnnication.isConnected()) {
			mLoginCommnnication.disconnect();
		}
		mLoginCommnnication.connect(sa, new Communication.IConnectListener() {
					@Override
					public void connectResult(boolean isConnected) {
						if (isConnected) {
							Log.d(LoginTAG, "--LoginSocket链接成功--exchengeKey-------003");
							exchengeKey(callback);
						} else {
							callback.onResult(false);
						}
					}
				}, new Communication.IDisConnectListener() {
					@Override
					public void onDisconnect() {
						Log.d(LoginTAG, "--LoginSocket链接失败---------3.2");
						ConnectivityReceiver.onSocketDropped(VideoApp.instance.getApplicationContext());
					}
				});
	}

	/**
	 * publicKey (64 bytes) and eValue (1 byte) are filled in place by generateKey and sent as the
	 * local public key.
	 */
	public void exchengeKey(final IRemoteRequestCallBack callback) {
		byte[] publicKey = new byte[64];
		byte[] eValue = new byte[1];
		Log.d("jni_key", "-之前--generateKey--a->"+Base64.encodeToString(publicKey, Base64.DEFAULT)+"--b->"+Base64.encodeToString(eValue, Base64.DEFAULT));
		OpensslProxy.generateKey(publicKey, eValue,OpensslProxy.LOGIN_CHANNEL);
		Log.d("jni_key", "-之后--generateKey--a->"+Base64.encodeToString(publicKey, Base64.DEFAULT)+"--b->"+Base64.encodeToString(eValue, Base64.DEFAULT));
		Protocol.PExchangeKey exchengeKey = new Protocol.PExchangeKey();
		exchengeKey.publicKey = publicKey;
		exchengeKey.e = eValue;
		exchengeKey.pack();
		// The key exchange is sent on channel 0. The connection switches to LOGIN_CHANNEL only
		// after the server's session key has been installed.
		mLoginCommnnication.setChannelID(0);
		Log.d(LoginTAG, "--LoginSocket--exchengeKey----向服务器发送本地key---3.1.1");
		mLoginCommnnication.sendPacket(exchengeKey,
				Protocol.PExchangeKeyRes.uri, new IProtoListener() {
					@Override
					public void handleProtoTimeout(long seqno) {
						Log.d(LoginTAG, "--LoginSocket--exchengeKey----向服务器发送本地key超时---3.1.1.1");
						CYProtoHandler.getInstance().UnregisterRecListener(this);
						callback.onResult(false);
					}
					
					@Override
					public void handleProto(long seqno, byte[] data) {
						Log.d(LoginTAG, "--LoginSocket--exchengeKey----获取到服务器返回的key---3.1.1.2");
						CYProtoHandler.getInstance().UnregisterRecListener(this);
						Protocol.PExchangeKeyRes proto = new Protocol.PExchangeKeyRes();
						proto.unpack(data);
						if (proto.rescode() == 200) {
							Log.d(LoginTAG, "--LoginSocket--exchengeKey----获取到服务器返回的key-数据解析成功--4.1.1.3");
							Log.d("jni_key", "-之前--setencSessionKey--encSessionKey->"+Base64.encodeToString(proto.encSessionKey, Base64.DEFAULT));
							// The session key is installed for LOGIN_CHANNEL before the connection
							// switches channel and before callback(true) lets login send its
							// packet, so the login packet and heartbeats go out on that channel.
							OpensslProxy.setencSessionKey(proto.encSessionKey,OpensslProxy.LOGIN_CHANNEL);
							Log.d("jni_key", "-之后--setencSessionKey--encSessionKey->"+Base64.encodeToString(proto.encSessionKey, Base64.DEFAULT));
							mLoginCommnnication.setChannelID(OpensslProxy.LOGIN_CHANNEL);
							callback.onResult(true);
						} else {
							Log.d(LoginTAG, "--LoginSocket--exchengeKey----获取到服务器返回的key-数据解析失败--3.1.1.4");
							callback.onResult(false);
						}
					}
				});
	}
	
	public boolean hasAccountInfo() {
		return myInfo.hasAccountInfo();
	}
	
	public boolean isLogined() {
		return isLogined;
	}
	
	/**
	 * Marks the client logged in without running the login sequence, and posts CY_MSG_ID_ONLINE.
	 */
	public void online() {
		isLogining = false;
		isLogined = true;
		MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_ONLINE);
	}
	
	public void offline() {
		isLogining = false;
		isLogined = false;
	}
	
	/**
	 * cancel(false) lets a heartbeat send that is already running finish; nulling the future lets
	 * startHeartbeat schedule a new one.
	 */
	public void stopHeartbeat() {
		if (heatBeatScheduledFuture != null) {
			heatBeatScheduledFuture.cancel(false);
			heatBeatScheduledFuture = null;
		}
	}

	/**
	 * Each tick sends a PPlus packet on the login connection with no response listener, so no
	 * reply is awaited.
	 */
	public void startHeartbeat() {
		if (heatBeatScheduledFuture == null) {
			heatBeatScheduledFuture = CyAsynThreadPool.getInstance().runDelayThread(new Runnable() {
				@Override
				public void run() {
					Protocol.PPlus plus = new Protocol.PPlus();
					plus.pack();
					mLoginCommnnication.sendPacket(plus);
				}
			}, HeatBeatDuration, HeatBeatDuration);
		}
	}
}
