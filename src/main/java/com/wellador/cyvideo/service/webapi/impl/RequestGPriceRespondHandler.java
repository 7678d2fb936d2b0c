/*
 * Posts REQUEST_GUARD_PRICE_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class RequestGPriceRespondHandler extends MessageRespondHandler {

	public RequestGPriceRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_GUARD_PRICE_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
