/*
 * Posts UN_FOLLOW_ME_SUCCESS with the response text as obj to the given Handler, or REQUEST_FAIL
 * on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class UnFollowMeRespondHandler extends MessageRespondHandler {

	public UnFollowMeRespondHandler(Handler handler) {
		super(handler, RequestConstant.UN_FOLLOW_ME_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
