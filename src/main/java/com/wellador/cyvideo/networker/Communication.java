/*
 * Owns one NetTransportWorker at a time and drives connecting, reconnecting and sending over it.
 * connect stores the listeners and address, and creates the worker if there is none. reconnect
 * closes and drops the worker, then builds a new one from the stored settings. Methods that touch
 * the worker hold locker, except setChannelID and setReceiveDataHandler. The three-argument
 * sendPacket registers the reply listener with CYProtoHandler before writing.
 */
package com.wellador.cyvideo.networker;

import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.protocol.Protocol;

import java.net.SocketAddress;

public class Communication
{
	private static String TAG = Communication.class.getSimpleName();
	private Object syncObj = new Object(); // 同步锁
	/**
	 * True before the first connect and after any disconnect, and false once _connect has run.
	 */
	private boolean isActiveStop = true; // 是否主动停止网络连接
	private NetTransportWorker transportWorker;
	private Object locker = new Object();
	private SocketAddress mSocketAddress;
	private String mName;
	private int mChannel;
	private ITransDataReceiveListener mReceiveHandler;
	private IConnectListener mConnListener;
	private IDisConnectListener mDisconnListener;

	public Communication(String name)
	{
		this.mName = name;
	}

	private void _connect()
	{
		isActiveStop = false;
		if (transportWorker == null)
		{
			transportWorker = new NetTransportWorker(mName);
			transportWorker.setChannelId(mChannel);
			transportWorker.setReceiveDataHandler(mReceiveHandler);
		}
		// This replaces the handler set just above. After every connect, incoming data goes to
		// CYProtoHandler until setReceiveDataHandler is called again.
		transportWorker.setReceiveDataHandler(CYProtoHandler.getInstance());
		transportWorker.setConnectListener(mConnListener, mDisconnListener);
		transportWorker.setSocketAddress(mSocketAddress);
		// An existing worker that is still working only gets the new address and listeners; it is
		// not reconnected.
		if (!transportWorker.isWorking())
		{
			transportWorker.reConnect();
		}
	}

	public void connect(SocketAddress sa, IConnectListener connListener, IDisConnectListener disconnListener)
		{
			synchronized (locker)
			{
				this.mConnListener = connListener;
				this.mDisconnListener = disconnListener;
				this.mSocketAddress = sa;
				_connect();
			}
	}

	public void reconnect(){
		synchronized (locker)
		{	
			_disconnect();
			_connect();
		}
	}
	public boolean isConnected(){
		synchronized (locker)
		{	
			return transportWorker != null && transportWorker.isConnected();
		}
	}
	private void _disconnect()
	{
		isActiveStop = true;
		if (transportWorker != null)
		{
			transportWorker.close();
			transportWorker = null;
		}
	}

	public void disconnect()
	{
		synchronized (locker)
		{
			_disconnect();
		}
	}

	public boolean isActiveStop()
	{
		return isActiveStop;
	}

	public void setChannelID(int channel)
	{
		this.mChannel = channel;
		if (transportWorker != null)
		{
			transportWorker.setChannelId(mChannel);
		}
	}

	public void setReceiveDataHandler(ITransDataReceiveListener receiveHandler)
	{
		this.mReceiveHandler = receiveHandler;
		if (transportWorker != null)
		{
			transportWorker.setReceiveDataHandler(receiveHandler);
		}
	}

	public void sendPacket(Protocol packet)
	{
		synchronized (locker)
		{
			// With no connected worker the packet is dropped without a warning. Only a failed
			// write returns before the send log.
			if (transportWorker != null  && transportWorker.isConnected())
			{
				if (!transportWorker.writeBuf(packet.toByteArray()))
				{
					// if can't send packet, log the failure.
					LogHelper.w(TAG, "send packet fail!");
					return;
				}
			}
		}
		LogHelper.d(TAG, "send uri : " + packet.uri());
	}

	public void sendPacket(Protocol packet, int uri, IProtoListener listener)
	{
		// Uri 0 sends without registering. The listener is registered before sending, so an early
		// reply can still find it, and its timeout starts then.
		if (uri != 0)
		{
			CYProtoHandler.getInstance().RegisterRecListener(uri, listener);
			CYProtoHandler.getInstance().WaitReply(listener);
		}
		sendPacket(packet);
	}

	public interface IConnectListener
	{
		public void connectResult(boolean isConnect);
	}

	public interface IDisConnectListener
	{
		public void onDisconnect();
	}
}
