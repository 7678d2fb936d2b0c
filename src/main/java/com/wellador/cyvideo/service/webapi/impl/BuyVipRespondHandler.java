/*
 * Maps this request's outcome onto MessageRespondHandler: REQUEST_BUY_VIP_SUCCESS with the body as
 * obj on success, otherwise REQUEST_FAIL.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class BuyVipRespondHandler extends MessageRespondHandler {

	public BuyVipRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_BUY_VIP_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
