package com.wellador.cyvideo.message;

import android.os.Message;

/**
 * 消息处理回调接口
 *
 */
public interface IMessageHandler {

	/**
	 * 当{@link MessageFilter}中的消息号{@link android.os.Message#what}注册成功后，当有消息需要处理时所触发的回调 </p>
	 * @param msg 需要处理的消息主
	 */
	void handleMessage(Message msg);
}
