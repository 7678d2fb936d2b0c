/*
 * Callbacks for a protocol reply, or for a reply wait that timed out.
 */
package com.wellador.cyvideo.networker;

public interface IProtoListener
{
	void handleProtoTimeout(long seqno);

	void handleProto(long seqno, byte[] data);
}
