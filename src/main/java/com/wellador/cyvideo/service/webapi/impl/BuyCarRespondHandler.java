/*
 * Passes the given Handler on with the buy-car success code and the shared REQUEST_FAIL code.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class BuyCarRespondHandler extends MessageRespondHandler {

	public BuyCarRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_BUY_CAR_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
