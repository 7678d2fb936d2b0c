package com.wellador.cyvideo.interfacelistener;

/**
 * 删除UGC的回调接口
 * 
 */
public interface IDeleteUGCCallBack {
	/**
	 * manager返回结果回调
	 * 
	 * @param isSuccess
	 *            true代表删除成功,false代表删除失败
	 */
	public void callback(boolean isSuccess);
}
