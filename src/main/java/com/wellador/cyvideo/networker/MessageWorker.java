/*
 * Sends protocol packets by writing their byte form to the NetTransportWorker given at
 * construction. The boolean that writeBuf returns is discarded here, unlike in Communication.
 */
package com.wellador.cyvideo.networker;

import com.wellador.cyvideo.protocol.Protocol;

public class MessageWorker
{
	protected NetTransportWorker netWorker;

	private final String TAG = MessageWorker.class.getSimpleName();

	@SuppressWarnings("unused")
	private boolean onWork = false;

	private final int MAX_QUEUE_SIZE = 100;

	protected MessageWorker(NetTransportWorker netWorker)
	{
		this.netWorker = netWorker;
		this.onWork = false;
	}

	public void sendPacket(Protocol packet)
	{
		this.netWorker.writeBuf(packet.toByteArray());
	}

}
