/*
 * Passes the given Handler on with the buy-guard success code and the shared REQUEST_FAIL code.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class BuyGuardRespondHandler extends MessageRespondHandler {

	public BuyGuardRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_BUY_GUARD_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
