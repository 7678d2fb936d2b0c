/*
 * Holds server socket addresses fetched by a route request and hands them out one at a time.
 * getIps sends a PRouteLinkD through the Communication given to setCommunication. A reply with
 * rescode 200 replaces the list with one address per returned port, all on the single returned ip.
 * Any reply rewinds the index that getNext and getCurrent read.
 */
package com.wellador.cyvideo.networker;

import android.util.Log;

import com.wellador.cyvideo.interfacelistener.IRemoteRequestCallBack;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.model.login.LoginModel;
import com.wellador.cyvideo.protocol.Protocol;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AccessIps
{
	private static final String tag = AccessIps.class.getSimpleName();
	private Communication mCommunication;
	private List<SocketAddress> socketAddressList = new ArrayList<SocketAddress>();
	/**
	 * Position of the address the next getNext call returns. Each reply to getIps sets it back to
	 * 0.
	 */
	private int accessIpIndex = 0;

	public AccessIps()
	{

	}

	public void setCommunication(Communication communication)
	{
		mCommunication = communication;
	}

	/**
	 * Returns addresses in order, then null once the list is used up. For example, with two
	 * addresses it gives the first, then the second, then null until a reply resets the index.
	 */
	public SocketAddress getNext()
	{
		if (socketAddressList.size() == 0)
		{
			LogHelper.e(tag, "no socket address to connect !");
			return null;
		} else
		{
			if (accessIpIndex < socketAddressList.size())
			{
				return socketAddressList.get(accessIpIndex++);
			}
			return null;
		}
	}

	/**
	 * getNext post-increments, so this is the address the next getNext would return, not the one
	 * it last returned. It is null when the list is empty or used up.
	 */
	public SocketAddress getCurrent()
	{
		if (accessIpIndex > -1 && accessIpIndex < socketAddressList.size())
		{
			return socketAddressList.get(accessIpIndex);
		}
		return null;
	}

	public void getIps(final IRemoteRequestCallBack callback)
	{
		Protocol.PRouteLinkD pRouteLink = new Protocol.PRouteLinkD();
		pRouteLink.client_version = 200811040;
		pRouteLink.proto_version = 529539164;
		pRouteLink.type = 4;
		pRouteLink.pack();
		Log.d(LoginModel.LoginTAG, ("------发起获取IP地址请求----"));
		// The listener is registered by uri and unregisters itself on the first reply or the
		// timeout, so later replies with this uri do not reach it.
		mCommunication.sendPacket(pRouteLink, Protocol.PRouteLinkD.uri, new IProtoListener()
		{
			@Override
			public void handleProtoTimeout(long seqno)
			{
				Log.d(LoginModel.LoginTAG, ("------发起获取IP地址请求超时----"));
				CYProtoHandler.getInstance().UnregisterRecListener(this);
				callback.onResult(false);
			}

			@Override
			public void handleProto(long seqno, byte[] data)
			{
				LogHelper.d(tag, "receive pRouteLinkRes");
				// 重置用于获取网络地址的index
				accessIpIndex = 0;
				// 移除接收器
				CYProtoHandler.getInstance().UnregisterRecListener(this);

				// 开始获取数据
				Protocol.PRouteLinkDRes proto = new Protocol.PRouteLinkDRes();
				// A non-200 rescode keeps the previous addresses even though the index has already
				// been rewound above.
				proto.unpack(data);
				Log.d(LoginModel.LoginTAG, ("---发起获取IP地址请求---请求数据成功----"));
				if (proto.rescode() == 200)
				{// 请求数据成功
					Log.d(LoginModel.LoginTAG, ("------发起获取IP地址数据解析成功----002"));
					// 解析出服务器的链接地址集合
					socketAddressList.clear();
					for (int i = 0; i < proto.ports.size(); i++)
					{
						// & 0xFFFF reads the port as an unsigned 16-bit value, so a stored -7616
						// becomes 57920.
						SocketAddress sa = new InetSocketAddress(proto.ip, proto.ports.get(i) & 0xFFFF);
						// A reply replaces the addresses of the one before.
						socketAddressList.add(sa);
					}
					callback.onResult(true);
				} else
				{
					callback.onResult(false);
				}
			}
		});
	}

}
