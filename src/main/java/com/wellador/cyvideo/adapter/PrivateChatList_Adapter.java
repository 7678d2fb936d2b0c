/*
 * Sets the inherited callback right after the parent constructor, before any row is drawn; note
 * that its argument order differs from the parent's constructor.
 */
package com.wellador.cyvideo.adapter;

import android.app.Activity;

import com.wellador.cyvideo.bean.ChatInfo;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;

import java.util.List;

/**
 * PrivateChatListAdapter with a callback: tapping the names opens a private chat.
 */
public class PrivateChatList_Adapter extends PrivateChatListAdapter {

	public PrivateChatList_Adapter(Activity context, List<ChatInfo> list, IViewPagerParentCallback callback, int singerId) {
		super(context, list, singerId);
		this.callback = callback;
	}
}
