/*
 * Callback signalling that getting a pk opponent succeeded or timed out.
 */
package com.wellador.cyvideo.interfacelistener;

public interface IGetPkOpponent {
	
	public void success();
	
	public void timeOut();

}
