/*
 * Posts REQUEST_GOODSLIST_PRICE_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class RequestGoodsListHandler extends MessageRespondHandler {

	public RequestGoodsListHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_GOODSLIST_PRICE_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
