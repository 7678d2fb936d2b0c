/*
 * Plain data holder for one live-room notice. Its public fields carry the background and VIP-level
 * resource ids, the avatar, rich-level and gift image URLs or decoded bitmaps, the nickname, the
 * text lines and the animation type.
 */
package com.wellador.cyvideo.view.animations.infos;

import android.graphics.Bitmap;

import com.wellador.cyvideo.view.animations.enums.LiveRoomAnimationType;

public class LiveRoomTooltipMessage {
	/**
	 * 弹幕背景资源ID
	 */
	public int mImgBkResId;
	/**
	 * 会员等级图标资源Id
	 */
	public int mImgVipLevelResId;
	/**
	 * 用户头像
	 */
	public String mImgHeaderUrl;
	/**
	 * 豪华等级
	 */
	public String mImgRichManLevelUrl;
	/**
	 * 用户头像图片
	 */
	public Bitmap mBmpUserHeader;
	/**
	 * 礼物名字
	 */
	public String mContentFoot;
	/**
	 * 用户昵称
	 */
	public String mUsernick;
	/**
	 * 中间说明文字
	 */
	public String mContent;
	/**
	 * 礼物图片位图
	 */
	public Bitmap mBmpGift;
	/**
	 * 礼物图片
	 */
	public String mImgGiftUrl;
	
	/**
	 * 通知类型
	 */
	public LiveRoomAnimationType mAnimationType;
}
