/*
 * Receives raw packet bytes delivered by a transport worker.
 */
package com.wellador.cyvideo.networker;

/**
 * 传输数据接收处理接口
 * 
 */
public interface ITransDataReceiveListener
{
	void messageReceive(byte[] packet);
}
