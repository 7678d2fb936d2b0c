package com.wellador.cyvideo.interfacelistener;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 表情选择回调
 *
 */
public interface IEmojiCallback {
	/**
	 * 选中表情
	 * @param emojicon 选中的表情对象
	 */
	void emoji(Emojicon emojicon);
	
	/**
	 * 删除表情
	 *
	 */
	void delEmoji();
}
