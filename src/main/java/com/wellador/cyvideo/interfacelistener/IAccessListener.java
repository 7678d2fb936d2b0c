/*
 * Callback reporting whether an access check passed or failed.
 */
package com.wellador.cyvideo.interfacelistener;

public interface IAccessListener {
	/**
	 * 权限通过
	 */
	public void onAccessSuccess();

	/**
	 * 权限失败,例如用户需要登陆才能获取权限
	 */
	public void onAccessFail();
}
