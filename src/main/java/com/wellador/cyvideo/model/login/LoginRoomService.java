/*
 * Android service that ties login to connectivity. onCreate registers a ConnectivityReceiver for
 * connectivity broadcasts and subscribes to CY_MSG_ID_NET_AVAILABLE, and loginRoom turns each such
 * message into at most one running login thread. onStartCommand records a room number used for
 * rejoining, onUnbind leaves the room and logs out, and onDestroy removes both registrations made
 * in onCreate. Bound clients reach the service instance through LoginRoomBinder.
 */
package com.wellador.cyvideo.model.login;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.wellador.cyvideo.handler.NetworkHandler;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.networker.ConnectivityReceiver;

/**
 * Starts a login whenever CY_MSG_ID_NET_AVAILABLE arrives, and triggers a reconnect and room rejoin
 * after the service is restarted with a room number.
 */
public class LoginRoomService extends Service implements IMessageHandler {
	private final LoginRoomBinder roomBinder = new LoginRoomBinder();
	/**
	 * Taken from the "roomNum" extra; stays 0 when the extra is absent.
	 */
	private int mRoomNum = 0;
	/**
	 * Lock for the check-and-set of LoginModel.isLogining in loginRoom.
	 */
	private Object syncObj = new Object();
	private ConnectivityReceiver netChangeReceiver;
	@Override
	public void onCreate() {
		super.onCreate();
		netChangeReceiver = new ConnectivityReceiver();
		registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		MessageFilter filter = new MessageFilter();
		filter.addMessageId(MessageId.CY_MSG_ID_NET_AVAILABLE);
		MessageManager.getInstance().registMessageHandler(this, filter);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return roomBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android may pass a null intent when it restarts a sticky service; mRoomNum then keeps
		// its current value.
		if (intent != null) {
			mRoomNum = intent.getIntExtra("roomNum", 0);
		}
		new NetworkHandler();
		Log.d("mService","---mRoomNum---onStartCommand---"+mRoomNum);
		// A positive room number, for example 12, sets RoomModel.mSid to 12 and isReConnection to
		// true, so the next successful login calls joinRoom(12).
		if (mRoomNum > 0) {
			LoginModel.getInstance().isReConnection = true;
			RoomModel.getInstance().mSid = mRoomNum;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Leaves the room before Logout closes the LBS and login connections and cancels the
		// heartbeat.
		RoomModel.getInstance().quitRoom();
		LoginModel.getInstance().Logout();
		Log.d("mService","---mRoomNum---onUnbind---"+mRoomNum);
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.d("mService","---mRoomNum---onDestroy---"+mRoomNum);
		MessageManager.getInstance().unregistMessageHandler(this);
		unregisterReceiver(netChangeReceiver);
		super.onDestroy();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		// CY_MSG_ID_NET_AVAILABLE is the only id registered in onCreate.
		case MessageId.CY_MSG_ID_NET_AVAILABLE:
				Log.d("mService","---mRoomNum---CY_MSG_ID_NET_AVAILABLE---"+mRoomNum);
				loginRoom();
				Log.v("mService", "---------handleMessage中发起链接-------");
			break;
		}
	}
	
	private void loginRoom() {
		// Skips the attempt while isLogining is set, which happens under the lock. login runs on
		// its own thread so handleMessage returns at once.
		synchronized(syncObj) {
			if(!LoginModel.getInstance().isLogining){
				Log.e("mService","---------实际执行----loging---");
				LoginModel.isLogining = true;
				new Thread(){
					@Override
					public void run() {
						LoginModel.getInstance().login(true);
					}
				}.start();
			}
		}
	}
		
	/**
     * 返回当前服务的实例
     */
    public class LoginRoomBinder extends Binder {
    	/**
    	 * Returns the outer service so a bound client can call it directly.
    	 */
    	public LoginRoomService getService() {
    		return LoginRoomService.this;
    	}
    }
}
