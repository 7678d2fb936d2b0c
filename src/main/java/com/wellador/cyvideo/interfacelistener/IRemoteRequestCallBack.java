/*
 * Callback that receives only whether a remote request succeeded.
 */
package com.wellador.cyvideo.interfacelistener;

public interface IRemoteRequestCallBack
{
    void onResult(boolean isSuccess);
}
