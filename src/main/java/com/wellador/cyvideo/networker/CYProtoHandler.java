/*
 * Routes incoming packets to listeners by the uri int at the head of each packet, and times out
 * requests that get no reply. Communication registers a listener by uri and calls WaitReply.
 * WaitReply stores a ProtoHolder under a fresh sequence number and posts its timeout runnable. A
 * matching packet first removes every held request of that listener, then calls its handleProto.
 * If the runnable fires first, it removes the holder and calls handleProtoTimeout. mProtoMap is
 * guarded by this instance's lock, and the listener list by the blocking queue itself.
 */
package com.wellador.cyvideo.networker;

import com.wellador.cyvideo.protocol.Unpack;
import com.wellador.cyvideo.utils.CyAsynThreadPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class CYProtoHandler implements ITransDataReceiveListener
{
	private static CYProtoHandler instance;

	// 协议序列号
	private long mSeqNo = 0;
	// 协议的超时时间
	private static final int PROTO_TIMEOUT = 1000 * 10;
	// 按序列号保存的Proto
	private HashMap<Long, ProtoHolder> mProtoMap = new HashMap<Long, CYProtoHandler.ProtoHolder>();
	// 按uri接收数据的监听器队列
	private LinkedBlockingQueue<ListenerHolder> mListnerList = new LinkedBlockingQueue<CYProtoHandler.ListenerHolder>();

	private Communication communication;

	private CYProtoHandler()
	{
	}

	/**
	 * True while a request with this sequence number has been neither answered nor timed out.
	 */
	public boolean exit(long seqNo)
	{
		synchronized (this)
		{
			return mProtoMap.containsKey(seqNo);
		}
	}

	public static CYProtoHandler getInstance()
	{
		if (instance == null)
		{
			instance = new CYProtoHandler();
		}
		return instance;
	}

	/** 清空所有的监听器 */
	public void ClearAllListner()
	{
		mListnerList.clear();
	}

	/**
	 * 注册接收的数据监听器
	 * 
	 * @param uri
	 *            对应协议的uri
	 * @param protoListener
	 *            监听器
	 */
	public void RegisterRecListener(int uri,IProtoListener protoListener)
	{
		Iterator<ListenerHolder> it = mListnerList.iterator();
		while (it.hasNext())
		{
			ListenerHolder listenerHolder = it.next();
			// Matches by identity. A listener that is already registered keeps its first uri, even
			// if another uri is passed now.
			if(listenerHolder.mListener == protoListener)
			{
				return;
			}
		}
		mListnerList.add(new ListenerHolder(uri, protoListener));

	}

	/**
	 * Holds a request whose reply goes to protoListener under a new sequence number: unless a
	 * reply reaches the listener within PROTO_TIMEOUT, its handleProtoTimeout runs once.
	 */
	public void WaitReply(IProtoListener protoListener)
	{
		synchronized (this)
		{
			// Pre-increment, so the first request gets sequence number 1.
			ProtoHolder protoHolder = new ProtoHolder(++mSeqNo, protoListener);
			mProtoMap.put(protoHolder.seq, protoHolder);
			// The runnable is not cancelled when a reply arrives. It later finds no holder in the
			// map and does nothing.
			CyAsynThreadPool.getInstance().postDelay(protoHolder.runnable, PROTO_TIMEOUT);
		}
	}

	/**
	 * 注销协议的监听器
	 * 
	 * @param protoListener
	 */
	public void UnregisterRecListener(IProtoListener protoListener)
	{
		Iterator<ListenerHolder> it = mListnerList.iterator();
		while (it.hasNext())
		{
			ListenerHolder listenerHolder = it.next();
			if (listenerHolder.mListener == protoListener)
			{
				// This removal is allowed while messageReceive is iterating the same queue,
				// because its iterators are weakly consistent. That is what lets a listener
				// unregister itself inside handleProto.
				it.remove();
			}
		}
		
	}

	@Override
	public void messageReceive(byte[] packet)
	{
		Unpack unpack = new Unpack(packet);
		// The uri is read from the packet head, but each matching listener gets the whole packet,
		// with sequence number 0.
		int uri = unpack.popInt();
		for (ListenerHolder listenerHolder : mListnerList)
		{
			if(listenerHolder.mUri == uri)
			{
				// A reply ends the wait of every request held for this listener.
				synchronized (this)
				{
					Iterator<ProtoHolder> it = mProtoMap.values().iterator();
					while (it.hasNext())
					{
						if (it.next().protoHandler == listenerHolder.mListener)
						{
							it.remove();
						}
					}
				}
				listenerHolder.mListener.handleProto(0, packet);
			}
		}
	}

	class ProtoHolder
	{
		public long seq;
		public ProtoTimeoutRunnable runnable;
		public IProtoListener protoHandler;

		public ProtoHolder(long seq, IProtoListener protoHandler)
		{
			this.seq = seq;
			this.protoHandler = protoHandler;
			this.runnable = new ProtoTimeoutRunnable(this.seq);
		}
	}

	class ProtoTimeoutRunnable implements Runnable
	{
		public long seq;

		public ProtoTimeoutRunnable(long seq)
		{
			this.seq = seq;
		}

		@Override
		public void run()
		{
			ProtoHolder protoHoler;
			synchronized (CYProtoHandler.this)
			{
				protoHoler = mProtoMap.remove(seq);
			}
			if (protoHoler != null)
			{
				protoHoler.protoHandler.handleProtoTimeout(seq);
			}

		}
	}
	class ListenerHolder
	{
		public int mUri;
		public IProtoListener mListener;
		public ListenerHolder(int uri,IProtoListener listener)
		{
			this.mUri = uri;
			this.mListener = listener;
		}
	}
}
