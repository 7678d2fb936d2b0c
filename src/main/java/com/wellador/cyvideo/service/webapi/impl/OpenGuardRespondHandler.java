/*
 * Posts REQUEST_OPEN_GUARD_IN_LIVE_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class OpenGuardRespondHandler extends MessageRespondHandler {

	public OpenGuardRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_OPEN_GUARD_IN_LIVE_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
