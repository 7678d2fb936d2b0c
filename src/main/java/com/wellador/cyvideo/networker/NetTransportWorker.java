/*
 * A caller sets the name, channel, listeners and address, then calls reConnect; each call starts a
 * fresh socket and thread, and only that thread reads. writeBuf may run on any thread and shares
 * with the reader only the output stream, guarded by writeLock, and the state flags. isClosed
 * tells a deliberate close from a drop, so close suppresses both the failure and the disconnect
 * callbacks.
 */
package com.wellador.cyvideo.networker;

import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.protocol.OpensslProxy;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One TCP connection with its own thread: it connects, reports connectResult, then reads frames
 * (u32 little-endian total length + the rest) and hands each one, less its length, to the receive
 * handler. On a channel other than 0 everything after the length is enciphered: OpensslProxy
 * encrypts what is written and decrypts what is read. onDisconnect follows a dropped socket, not
 * close().
 */
public class NetTransportWorker
{
	private static final String TAG = NetTransportWorker.class.getSimpleName();
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private String mName;
	/**
	 * Each frame reads this once into a local, so a change never mixes two channels within one
	 * frame.
	 */
	private volatile int mChannelId;
	private volatile ITransDataReceiveListener mReceiveHandler;
	private volatile Communication.IConnectListener mConnListener;
	private volatile Communication.IDisConnectListener mDisconnListener;
	private volatile SocketAddress mSocketAddress;
	private volatile Socket mSocket;
	private OutputStream mOut;
	private volatile boolean isWorking = false;
	private volatile boolean isConnected = false;
	private volatile boolean isClosed = false;
	/**
	 * Guards mOut, which the reader thread sets and writeBuf uses, and keeps each multi-frame
	 * write whole on the stream.
	 */
	private final Object writeLock = new Object();

	public NetTransportWorker(String name)
	{
		this.mName = name;
	}

	public void setChannelId(int channelId)
	{
		this.mChannelId = channelId;
	}

	public void setReceiveDataHandler(ITransDataReceiveListener receiveHandler)
	{
		this.mReceiveHandler = receiveHandler;
	}

	public void setConnectListener(Communication.IConnectListener connListener, Communication.IDisConnectListener disconnListener)
	{
		this.mConnListener = connListener;
		this.mDisconnListener = disconnListener;
	}

	public void setSocketAddress(SocketAddress socketAddress)
	{
		this.mSocketAddress = socketAddress;
	}

	/** From reConnect until the socket is closed or drops. */
	public boolean isWorking()
	{
		return isWorking;
	}

	public boolean isConnected()
	{
		return isConnected;
	}

	/** Connects to the socket address on a new thread, then reports connectResult there. */
	public void reConnect()
	{
		isWorking = true;
		isClosed = false;
		// reConnect does not close an earlier socket; close it first if one may still be open.
		final Socket socket = new Socket();
		mSocket = socket;
		new Thread(mName)
		{
			@Override
			public void run()
			{
				work(socket);
			}
		}.start();
	}

	private void work(Socket socket)
	{
		try
		{
			socket.connect(mSocketAddress, CONNECT_TIMEOUT);
			synchronized (writeLock)
			{
				mOut = socket.getOutputStream();
			}
		} catch (Exception e)
		{
			LogHelper.e(TAG, mName + " connect failed: " + e);
			isWorking = false;
			closeSocket(socket);
			if (!isClosed && mConnListener != null)
			{
				mConnListener.connectResult(false);
			}
			return;
		}
		// If close ran while connecting, the connection counts as not made and no result is
		// reported.
		isConnected = !isClosed;
		if (isConnected && mConnListener != null)
		{
			mConnListener.connectResult(true);
		}
		boolean dropped = false;
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			byte[] head = new byte[4];
			while (true)
			{
				in.readFully(head);
				// The length counts its own four bytes: a header of 0C 00 00 00 gives 12, so 8
				// bytes follow.
				byte[] packet = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt() - 4];
				in.readFully(packet);
				int channel = mChannelId;
				if (channel != 0)
				{
					// packet is handed on as it stands after decrypt, so decrypt has to work on it
					// in place.
					OpensslProxy.decrypt(packet, channel);
				}
				if (mReceiveHandler != null)
				{
					mReceiveHandler.messageReceive(packet);
				}
			}
		} catch (IOException e)
		{
			LogHelper.d(TAG, mName + " socket ended: " + e);
			// close() sets isClosed before closing the socket, so the exception that closing
			// causes here is not reported as a drop.
			dropped = !isClosed;
		} finally
		{
			isConnected = false;
			isWorking = false;
			closeSocket(socket);
		}
		if (dropped && mDisconnListener != null)
		{
			mDisconnListener.onDisconnect();
		}
	}

	/** Ends the connection without onDisconnect. */
	public void close()
	{
		isClosed = true;
		isConnected = false;
		isWorking = false;
		closeSocket(mSocket);
	}

	/**
	 * Writes whole frames; their lengths stay in clear. Returns false when not connected or the
	 * write fails.
	 */
	public boolean writeBuf(byte[] buf)
	{
		synchronized (writeLock)
		{
			// A write before connectResult(true), or after a drop or close, returns false without
			// touching the stream.
			if (!isConnected)
			{
				return false;
			}
			int channel = mChannelId;
			byte[] out = buf;
			if (channel != 0)
			{
				// A clone keeps the caller's array in clear. Frames are walked by their own
				// lengths: frames of 10 and 6 bytes have their bodies encrypted at offsets 4 and
				// 14, and the walk ends at 16.
				out = buf.clone();
				// A trailing run of fewer than four bytes is left as it is.
				for (int off = 0; off + 4 <= out.length; )
				{
					int len = ByteBuffer.wrap(out, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
					byte[] rest = new byte[len - 4];
					System.arraycopy(out, off + 4, rest, 0, rest.length);
					OpensslProxy.encrypt(rest, channel);
					System.arraycopy(rest, 0, out, off + 4, rest.length);
					off += len;
				}
			}
			try
			{
				mOut.write(out);
				mOut.flush();
				return true;
			} catch (IOException e)
			{
				LogHelper.w(TAG, mName + " write failed: " + e);
				return false;
			}
		}
	}

	private static void closeSocket(Socket socket)
	{
		try
		{
			if (socket != null)
			{
				// Closing also ends a blocked read on that socket with an IOException.
				socket.close();
			}
		} catch (IOException e)
		{
			LogHelper.w(TAG, "close: " + e);
		}
	}
}
