/*
 * Sends REQUEST_WECHAT_PAY_STATUS_SUCCESS with the body, and on failure its own
 * REQUEST_WECHAT_PAY_STATUS_FAIL, so the receiver knows which request failed.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class WechatpayStatusRespondHandler extends MessageRespondHandler {

	public WechatpayStatusRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_WECHAT_PAY_STATUS_SUCCESS, RequestConstant.REQUEST_WECHAT_PAY_STATUS_FAIL);
	}
}
