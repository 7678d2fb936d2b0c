/*
 * Pairs the given Handler with REQUEST_GET_BUSERINFO_SUCCESS and the shared REQUEST_FAIL code for
 * MessageRespondHandler.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class BUserInfoRespondHandler extends MessageRespondHandler {

	public BUserInfoRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_GET_BUSERINFO_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
