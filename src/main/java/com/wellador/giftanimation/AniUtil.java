/*
 * Fixed sizes shared by the gift animation: the reference space, the gift view size and the view
 * pool size.
 */
package com.wellador.giftanimation;

public class AniUtil {
	
	/**
	 * 动画每页的Height/Width
	 */
	final static int AniHeight = 880;
	final static int AniWidth = 1242;
	
	/**
	 * 礼物尺寸
	 */
	final static int GiftviewSize = 50;
	
	/**
	 * 最大动画礼物数
	 */
	final static int MaxViewNum = 48;
}
