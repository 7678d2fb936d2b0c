package com.wellador.cyvideo.networker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginModel;
import com.wellador.cyvideo.utils.AndroidUtil;

/**
 * 检测网络连接的变化
 */
public class ConnectivityReceiver extends BroadcastReceiver
{

	public static final String TAG = ConnectivityReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		LogHelper.i(TAG, "net changed");
		// Online posts only CY_MSG_ID_NET_AVAILABLE. Offline first takes the login model offline,
		// then posts CY_MSG_ID_NET_UNAVAILABLE and shows a toast.
		if (AndroidUtil.isNetworkConnected(context))
		{
			LogHelper.d(TAG, "net is available");
			MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_NET_AVAILABLE);
		} else
		{
			LogHelper.d(TAG, "net is unavailable");
			LoginModel.getInstance().offline();
			MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_NET_UNAVAILABLE);
			Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does for a dropped socket what a network change does, on the main thread as a broadcast
	 * would: only the system may send CONNECTIVITY_ACTION.
	 */
	public static void onSocketDropped(final Context context)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		});
	}
}
