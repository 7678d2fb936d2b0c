/*
 * Posts REQUEST_MALL_CAR_DATA_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class MallCarRespondHandler extends MessageRespondHandler {

	public MallCarRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_MALL_CAR_DATA_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
