/*
 * Posts REQUEST_GET_CAR_IN_ME_SUCCESS with the response text to the given Handler, or REQUEST_FAIL
 * when the request fails.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class CarInMeRespondHandler extends MessageRespondHandler {

	public CarInMeRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_GET_CAR_IN_ME_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
