/*
 * Asks the implementer to open a private chat for userId and nickName.
 */
package com.wellador.cyvideo.interfacelistener;

public interface IViewPagerParentCallback {
	public void goPrivateChatFragment(int userId, String nickName);
}
