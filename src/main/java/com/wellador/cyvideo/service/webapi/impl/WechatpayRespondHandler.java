/*
 * Sends REQUEST_WECHAT_BY_SERVICE_SUCCESS with the body, and on failure its own
 * REQUEST_WECHAT_BY_SERVICE_Fail instead of the shared REQUEST_FAIL.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class WechatpayRespondHandler extends MessageRespondHandler {

	public WechatpayRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_WECHAT_BY_SERVICE_SUCCESS, RequestConstant.REQUEST_WECHAT_BY_SERVICE_Fail);
	}
}
